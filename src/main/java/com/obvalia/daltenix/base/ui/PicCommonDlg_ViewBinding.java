/*
 * ButterKnife binding that fills PicCommonDlg's four annotated view fields from the inflated
 * layout and clears them again on unbind.
 */
package com.obvalia.daltenix.base.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import app.ids.ResourceIds;

public class PicCommonDlg_ViewBinding implements Unbinder {
    private PicCommonDlg target;

    @UiThread
    public PicCommonDlg_ViewBinding(PicCommonDlg target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the view is missing or of
        // another type.
        target.imgBg = Utils.findRequiredViewAsType(source, ResourceIds.img_bg, "field 'imgBg'", LottieAnimationView.class);
        target.bookview = Utils.findRequiredViewAsType(source, ResourceIds.bookview, "field 'bookview'", BookView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, ResourceIds.tv_desc, "field 'tvDesc'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, ResourceIds.tv_title, "field 'tvTitle'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PicCommonDlg target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are null, the null checks on imgBg in PicCommonDlg's lifecycle methods skip
        // the view.
        target.imgBg = null;
        target.bookview = null;
        target.tvDesc = null;
        target.tvTitle = null;
    }
}
