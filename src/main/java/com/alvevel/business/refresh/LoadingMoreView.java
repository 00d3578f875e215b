/*
 * A RelativeLayout footer view with the three standard view constructors. Its showEmpty and
 * setErrorClickListener are empty bodies for subclasses to fill.
 */
package com.alvevel.business.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LoadingMoreView extends RelativeLayout {
    public LoadingMoreView(Context context) {
        super(context);
    }

    public LoadingMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showEmpty() {
        
    }

    public void setErrorClickListener(OnClickListener errorClickListener) {
        
    }
}
