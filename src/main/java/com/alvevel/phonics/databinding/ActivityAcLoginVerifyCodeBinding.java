/*
 * Abstract data-binding base whose constructor takes five TextViews, an InputPhoneNumberView, a
 * PhNavigationBar, a BottomPracyView and the root layout in a fixed order. It stores only
 * rootLayout as a public field; the other views are accepted and not kept.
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

public abstract class ActivityAcLoginVerifyCodeBinding extends ViewDataBinding {
  @NonNull
  public final ConstrainLayoutFlingOut rootLayout;

  protected ActivityAcLoginVerifyCodeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnGetVerifyCode, InputPhoneNumberView inpLoginPhoneNumber,
      PhNavigationBar navBar, TextView registAgreeLinkPrivate,
      ConstrainLayoutFlingOut rootLayout, TextView tvVerifyTip, TextView tvVerifyType,
      TextView tvVerifyWx, BottomPracyView wxPhVerifyCodeProtocol) {
    // ViewDataBinding receives the root view and local field count first, and only then is the
    // root layout assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
