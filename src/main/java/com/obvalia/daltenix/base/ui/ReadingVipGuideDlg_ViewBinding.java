/*
 * Wires ReadingVipGuideDlg's confirm and cancel views to the same target.click through debouncing
 * listeners, so rapid repeat taps are filtered. unbind undoes that wiring and may run only once.
 */
package com.obvalia.daltenix.base.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.ids.ResourceIds;

public class ReadingVipGuideDlg_ViewBinding implements Unbinder {
    private ReadingVipGuideDlg target;

    private View confirmView;
    private View cancelView;

    @UiThread
    public ReadingVipGuideDlg_ViewBinding(final ReadingVipGuideDlg target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, so the dialog layout must contain both
        // views.
        view = Utils.findRequiredView(source, ResourceIds.text_confirm, "method 'click'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, ResourceIds.text_cancel, "method 'click'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind fails here, before it can touch views that were already set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Removing the listeners drops the references to the dialog that the anonymous classes
        // hold.
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
