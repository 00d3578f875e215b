/*
 * Connects a SetFilterDialog to its layout. The constructor stores the input field into the dialog
 * and attaches debouncing click listeners that call onAdd and onComplete; unbind undoes this.
 * findRequiredView throws when an id is missing from source, and names the field or method in the
 * message.
 */
package com.alvevel.business.util;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.business.core.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SetFilterDialog_ViewBinding implements Unbinder {
    private SetFilterDialog target;

    /**
     * Kept so that unbind can remove the click listeners it attached.
     */
    private View addView, completeView;

    @UiThread
    public SetFilterDialog_ViewBinding(SetFilterDialog target, View source) {
        this.target = target;

        View view;
        target.editText = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'editText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tvAdd, "method 'onAdd'");
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAdd();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvComplete, "method 'onComplete'");
        completeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onComplete();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind finds target null and throws IllegalStateException, so the bindings are
        // cleared exactly once.
        SetFilterDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the field drops the dialog's reference to the bound EditText.
        target.editText = null;

        addView.setOnClickListener(null);
        addView = null;
        completeView.setOnClickListener(null);
        completeView = null;
    }
}
