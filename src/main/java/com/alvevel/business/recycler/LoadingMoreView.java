/*
 * Base class for loading-more footer views. Every state method is empty, so a subclass overrides
 * only the states it displays.
 */
package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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

    public void showLoading() {
    }

    public void showNoMore() {
    }

    public void showError() {
    }

    public void showEmpty() {
    }

    public void hideAll() {
    }

    public void setErrorClickListener(View.OnClickListener onClickListener) {
    }
}
