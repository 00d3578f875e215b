/*
 * Connects the activity's annotated view fields to views in the inflated layout and wires
 * text_confirm clicks to submit through a debouncing listener. unbind clears those fields and the
 * click listener. A second unbind throws IllegalStateException, so it is called once per binding.
 */
package com.alvevel.phonics.account.account;

import com.alvevel.phonics.R;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ModifyPhoneNumberActivityPh_ViewBinding implements Unbinder {
  private ModifyPhoneNumberActivityPh target;

  private View textConfirmView;

  @UiThread
  public ModifyPhoneNumberActivityPh_ViewBinding(final ModifyPhoneNumberActivityPh target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when text_confirm is absent. The view is kept so that unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.text_confirm, "field 'textConfirm' and method 'submit'");
    target.textConfirm = Utils.castView(view, R.id.text_confirm, "field 'textConfirm'", TextView.class);
    textConfirmView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run submit
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.submit();
      }
    });
    // Each lookup fails fast if the id is missing or the view has a different type.
    target.vInputPhoneNumber = Utils.findRequiredViewAsType(source, R.id.v_input_phone_number, "field 'vInputPhoneNumber'", InputPhoneNumberView.class);
    target.passwordInputView = Utils.findRequiredViewAsType(source, R.id.v_password_input_view, "field 'passwordInputView'", PasswordInputView.class);
    target.textDesc = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'textDesc'", TextView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPhoneNumberActivityPh target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind hits the check above.
    this.target = null;

    target.textConfirm = null;
    target.vInputPhoneNumber = null;
    target.passwordInputView = null;
    target.textDesc = null;
    target.textTitle = null;

    textConfirmView.setOnClickListener(null);
    textConfirmView = null;
  }
}
