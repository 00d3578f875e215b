/*
 * Connects ModifyPhoneNumberActivity's annotated fields to views in the given layout and wires
 * clicks on the confirm view to submit. Each lookup throws with a message naming the field if the
 * view is missing or has the wrong type. unbind reverses this once, and a second call throws
 * IllegalStateException.
 */
package com.alvevel.phonics.account.account;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;

public class ModifyPhoneNumberActivity_ViewBinding<T extends ModifyPhoneNumberActivity> implements Unbinder {
    protected T target;

    private View viewTextConfirm;

    @UiThread
    public ModifyPhoneNumberActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The confirm view is both a field and a click target, so it is also kept in
        // viewTextConfirm so that unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.text_confirm, "field 'textConfirm' and method 'submit'");
        target.textConfirm = Utils.castView(view, R.id.text_confirm, "field 'textConfirm'", TextView.class);
        viewTextConfirm = view;
        // The debouncing listener drops a quick repeat click, so a double tap does not call submit
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
        target.vInputPhoneNumber = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'vInputPhoneNumber'", InputPhoneNumberView.class);
        target.passwordInputView = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'passwordInputView'", PasswordInputView.class);
        target.textDesc = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'textDesc'", TextView.class);
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.textConfirm = null;
        target.vInputPhoneNumber = null;
        target.passwordInputView = null;
        target.textDesc = null;
        target.textTitle = null;

        // Clearing the listener stops a late click from calling submit on a target whose view
        // fields are now null.
        viewTextConfirm.setOnClickListener(null);
        viewTextConfirm = null;

        this.target = null;
    }
}
