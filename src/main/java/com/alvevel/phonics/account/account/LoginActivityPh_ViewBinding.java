/*
 * Fills LoginActivityPh's @BindView fields from the inflated layout and sends clicks on the
 * confirm, forget, QQ and WeChat views to its onClick through debouncing listeners. Each
 * click-bound view is also kept in a field so unbind can detach its listener. unbind nulls the
 * activity's fields and may run only once.
 */
package com.alvevel.phonics.account.account;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.view.BottomPracyView;
import com.alvevel.phonics.base.view.InputView;
import com.alvevel.phonics.base.view.PhNavigationBar;

public class LoginActivityPh_ViewBinding implements Unbinder {
  private LoginActivityPh target;

  /**
   * These four views are held only so unbind can remove their click listeners.
   */
  private View confirmView;

  private View forgetView;

  private View qqLoginView;

  private View weChatLoginView;

  @UiThread
  public LoginActivityPh_ViewBinding(final LoginActivityPh target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type throws; the description string names the field in
    // that error.
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.ipt_phone, "field 'inputPhone'", InputPhoneNumberView.class);
    target.inputPassword = Utils.findRequiredViewAsType(source, R.id.ipt_password, "field 'inputPassword'", InputView.class);
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigation_bar, "field 'navigationBar'", PhNavigationBar.class);
    // textConfirm is both a field and a click source, so one lookup serves both and the view is
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.textConfirm, "field 'textConfirm' and method 'onClick'");
    target.textConfirm = Utils.castView(view, R.id.textConfirm, "field 'textConfirm'", TextView.class);
    confirmView = view;
    // The debouncing listener filters out rapid repeated clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = Utils.findRequiredView(source, R.id.textForget, "field 'textForget' and method 'onClick'");
    target.textForget = Utils.castView(view, R.id.textForget, "field 'textForget'", TextView.class);
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.vgThirdLogin = Utils.findRequiredView(source, R.id.vg_third_login, "field 'vgThirdLogin'");
    target.text_to_code_act = Utils.findRequiredView(source, R.id.text_to_code_act, "field 'text_to_code_act'");
    target.vg_agreement = Utils.findRequiredViewAsType(source, R.id.vg_agreement, "field 'vg_agreement'", BottomPracyView.class);
    // qqLogin and weChatLogin are bound for clicks only and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.qqLogin, "method 'onClick'");
    qqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weChatLogin, "method 'onClick'");
    weChatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivityPh target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputPhone = null;
    target.inputPassword = null;
    target.navigationBar = null;
    target.textConfirm = null;
    target.textForget = null;
    target.textTitle = null;
    target.vgThirdLogin = null;
    target.text_to_code_act = null;
    target.vg_agreement = null;

    // Removing the listeners drops the views' references back to the activity.
    confirmView.setOnClickListener(null);
    confirmView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;
    qqLoginView.setOnClickListener(null);
    qqLoginView = null;
    weChatLoginView.setOnClickListener(null);
    weChatLoginView = null;
  }
}
