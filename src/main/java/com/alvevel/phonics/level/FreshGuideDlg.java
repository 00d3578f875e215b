package com.alvevel.phonics.level;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root view of the new-user level guide dialog (layout dlg_fresh_guide; DlgFreshGuideBinding's
 * root).
 */
public class FreshGuideDlg extends FrameLayout {

    public FreshGuideDlg(Context context) {
        super(context);
    }

    public FreshGuideDlg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
