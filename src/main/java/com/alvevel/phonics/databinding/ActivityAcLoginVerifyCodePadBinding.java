/*
 * Abstract data-binding base that the generated subclass builds from a bindings array of nine
 * views.
 */
package com.alvevel.phonics.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.alvevel.business.widget.ConstrainLayoutFlingOut;
import com.alvevel.phonics.account.account.InputPhoneNumberView;
import com.alvevel.phonics.base.view.BottomPracyView;
import com.alvevel.phonics.base.view.PhNavigationBar;

public abstract class ActivityAcLoginVerifyCodePadBinding extends ViewDataBinding {
  @NonNull
  public final ConstrainLayoutFlingOut rootLayout;

  /**
   * Parameters follow the order in which the subclass reads its bindings array; only rootLayout is
   * stored, and _localFieldCount goes to the base unchanged.
   */
  protected ActivityAcLoginVerifyCodePadBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView acInputPhoneError, InputPhoneNumberView acInputPhoneNumber,
      PhNavigationBar acInputPhoneNumberNav, TextView acInputPhoneToast,
      ConstrainLayoutFlingOut rootLayout, TextView txtLoginTitle, TextView txtPhoneNumberError,
      TextView txtPrivacyPolicy, BottomPracyView view5) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
