/*
 * Binds SetPasswordActivity's three annotated fields to views in the given layout and routes
 * clicks on the back and confirm views to onBack and onSubmit. A missing or mistyped view makes
 * its lookup throw with a message naming the field or method. unbind clears the fields and both
 * listeners, and a second call throws IllegalStateException.
 */
package com.alvevel.phonics.account.account;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;

public class SetPasswordActivity_ViewBinding<T extends SetPasswordActivity> implements Unbinder {
    protected T target;

    /**
     * These two views are kept only so that unbind can detach their click listeners; neither is a
     * field of the activity.
     */
    private View viewImgBack;

    private View viewTextConfirm;

    @UiThread
    public SetPasswordActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        target.textTips = Utils.findRequiredViewAsType(source, R.id.text_tips, "field 'textTips'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onBack'");
        viewImgBack = view;
        // The debouncing listener drops a quick repeat click, so one double tap does not run the
        // handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_confirm, "method 'onSubmit'");
        viewTextConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through as onSubmit's argument.
                target.onSubmit(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etPassword = null;
        target.textTitle = null;
        target.textTips = null;

        // Detaching both listeners stops a later click from reaching an activity whose view fields
        // are now null.
        viewImgBack.setOnClickListener(null);
        viewImgBack = null;
        viewTextConfirm.setOnClickListener(null);
        viewTextConfirm = null;

        this.target = null;
    }
}
