/*
 * Binds the fragment's two view fields for ButterKnife: the constructor finds each required view
 * by id in the inflated layout and assigns it, and unbind clears both fields and the target, so a
 * second unbind throws IllegalStateException.
 */
package com.alvevel.commodity.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.queryview.QueryGridView;

import app.module.res.Ids;

public class CommodityFragment_ViewBinding implements Unbinder {
    private CommodityFragment target;

    @UiThread
    public CommodityFragment_ViewBinding(CommodityFragment target, View source) {
        this.target = target;

        // The quoted field name is used in the failure when the id is missing.
        target.gvCommodity = Utils.findRequiredViewAsType(source, Ids.id_stickynavlayout_innerscrollview, "field 'gvCommodity'", QueryGridView.class);
        target.mBackground = Utils.findRequiredViewAsType(source, Ids.mBackGround, "field 'mBackground'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommodityFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.gvCommodity = null;
        target.mBackground = null;
    }
}
