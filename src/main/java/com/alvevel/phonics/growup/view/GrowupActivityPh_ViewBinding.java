/*
 * Binds the four view fields of GrowupActivityPh from a root view and clears them again. The
 * constructor looks up each required view by id and casts it to the field's type. unbind nulls the
 * fields and drops the target, so a second unbind call throws.
 */
package com.alvevel.phonics.growup.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.StickyNavLayout;
import cn.cydevex.ui.widget.ViewPagerFixed;

import com.alvevel.business.widget.SimpleViewPagerIndicator;
import com.alvevel.phonics.base.view.PhBannerView;

public class GrowupActivityPh_ViewBinding implements Unbinder {
    private GrowupActivityPh target;

    @UiThread
    public GrowupActivityPh_ViewBinding(GrowupActivityPh target, View source) {
        this.target = target;
        // Each lookup fails with an error naming the field when the view is missing or has the
        // wrong type.
        target.viewpager = Utils.findRequiredViewAsType(source, 2131296809, "field 'viewpager'", ViewPagerFixed.class);
        target.phBannerView = Utils.findRequiredViewAsType(source, 2131296808, "field 'phBannerView'", PhBannerView.class);
        target.vpIndicator = Utils.findRequiredViewAsType(source, 2131296806, "field 'vpIndicator'", SimpleViewPagerIndicator.class);
        target.stickyNavLayout = Utils.findRequiredViewAsType(source, 2131297605, "field 'stickyNavLayout'", StickyNavLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GrowupActivityPh target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is cleared before its fields, so any later call sees the bindings as
            // gone.
            this.target = null;
            target.viewpager = null;
            target.phBannerView = null;
            target.vpIndicator = null;
            target.stickyNavLayout = null;
        }
    }
}
