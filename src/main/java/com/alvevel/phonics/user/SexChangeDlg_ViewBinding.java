/*
 * Wires SexChangeDlg's five clickable views to its click method. The constructor looks up each
 * required view by id in source and attaches a debouncing listener that forwards the tapped view
 * to target.click. unbind removes those listeners and drops every reference, so the dialog is no
 * longer reachable through this object.
 */
package com.alvevel.phonics.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;

public class SexChangeDlg_ViewBinding implements Unbinder {
    private SexChangeDlg target;

    private View maleIconView;
    private View maleTextView;
    private View femaleIconView;
    private View femaleTextView;
    private View confirmView;

    @UiThread
    public SexChangeDlg_ViewBinding(SexChangeDlg target, View source) {
        this.target = target;

        // The string passed here is the description used when the lookup reports a missing view.
        // Each of the five lookups is followed by the same forwarding listener.
        maleIconView = Utils.findRequiredView(source, R.id.imgbtnMale, "method 'click'");
        maleIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });

        maleTextView = Utils.findRequiredView(source, R.id.tvMale, "method 'click'");
        maleTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });

        femaleIconView = Utils.findRequiredView(source, R.id.imgbtnFemale, "method 'click'");
        femaleIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });

        femaleTextView = Utils.findRequiredView(source, R.id.tvFemale, "method 'click'");
        femaleTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });

        confirmView = Utils.findRequiredView(source, R.id.btnConfirm, "method 'click'");
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target serves as the bound flag, so a second unbind call throws instead of acting on
        // views that are already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Listeners are removed before the references are nulled, so the views stop calling back
        // into the dialog.
        maleIconView.setOnClickListener(null);
        maleIconView = null;
        maleTextView.setOnClickListener(null);
        maleTextView = null;
        femaleIconView.setOnClickListener(null);
        femaleIconView = null;
        femaleTextView.setOnClickListener(null);
        femaleTextView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
