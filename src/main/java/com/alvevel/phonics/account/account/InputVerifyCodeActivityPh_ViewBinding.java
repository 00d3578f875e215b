/*
 * Fills the five view fields of InputVerifyCodeActivityPh from the given root view, checking that
 * each id exists and has the expected type. unbind sets the fields back to null and throws if it
 * is called a second time.
 */
package com.alvevel.phonics.account.account;

import com.alvevel.phonics.R;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.phonics.account.TextVerifyCodeView;
import com.alvevel.phonics.base.view.InputView;

public class InputVerifyCodeActivityPh_ViewBinding implements Unbinder {
  private InputVerifyCodeActivityPh target;

  @UiThread
  public InputVerifyCodeActivityPh_ViewBinding(InputVerifyCodeActivityPh target, View source) {
    this.target = target;

    // The text names the field in the exception raised when the id is missing or the view has a
    // different type.
    target.textDesc = Utils.findRequiredViewAsType(source, R.id.textDesc, "field 'textDesc'", TextView.class);
    target.inputImageCode = Utils.findRequiredViewAsType(source, R.id.inputImageCode, "field 'inputImageCode'", InputView.class);
    target.inputTextCode = Utils.findRequiredViewAsType(source, R.id.inputTextCode, "field 'inputTextCode'", TextVerifyCodeView.class);
    target.textConfirm = Utils.findRequiredViewAsType(source, R.id.textConfirm, "field 'textConfirm'", TextView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target has been set to null.
    InputVerifyCodeActivityPh target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textDesc = null;
    target.inputImageCode = null;
    target.inputTextCode = null;
    target.textConfirm = null;
    target.textTitle = null;
  }
}
