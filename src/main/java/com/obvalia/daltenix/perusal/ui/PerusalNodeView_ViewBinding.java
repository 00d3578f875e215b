/*
 * Fills the four view fields of PerusalNodeView by id when ButterKnife.bind runs, and sets them
 * back to null on unbind.
 */
package com.obvalia.daltenix.perusal.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.ids.ResourceIds;

public class PerusalNodeView_ViewBinding implements Unbinder {
    private PerusalNodeView target;

    @UiThread
    public PerusalNodeView_ViewBinding(PerusalNodeView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the view tree or has another type, so the
        // layout must contain all four views.
        target.textScore = Utils.findRequiredViewAsType(source, ResourceIds.text_score, "field 'textScore'", TextView.class);
        target.textTitle = Utils.findRequiredViewAsType(source, ResourceIds.text_title, "field 'textTitle'", TextView.class);
        target.imgNode = Utils.findRequiredViewAsType(source, ResourceIds.img_node, "field 'imgNode'", ImageView.class);
        target.imgScore = Utils.findRequiredViewAsType(source, ResourceIds.img_score, "field 'imgScore'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PerusalNodeView target = this.target;
        // A second unbind fails, because target is cleared on the first call before the fields
        // are.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textScore = null;
        target.textTitle = null;
        target.imgNode = null;
        target.imgScore = null;
    }
}
