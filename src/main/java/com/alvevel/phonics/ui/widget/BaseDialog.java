package com.alvevel.phonics.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A dialog laid over the activity's content as a view. The activity finds them among its root's
 * children: it lays them out again when the screen turns and dismisses the topmost on back.
 */
public abstract class BaseDialog extends FrameLayout {

    public BaseDialog(Context context) {
        super(context);
    }

    public abstract void dismiss();

    public void refreshLayout() {
        requestLayout();
    }
}
