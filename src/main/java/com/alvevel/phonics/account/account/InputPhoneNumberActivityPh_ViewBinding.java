/*
 * Binds InputPhoneNumberActivityPh's views from a root view and routes clicks on the confirm, QQ
 * and WeChat buttons to the activity's onClick through debouncing listeners. The constructor looks
 * up every view and fails when one is missing. It keeps the clickable views so that unbind can
 * later clear their listeners along with the activity's fields. unbind may run only once; a second
 * call throws.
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

public class InputPhoneNumberActivityPh_ViewBinding implements Unbinder {
  private InputPhoneNumberActivityPh target;

  private View confirmView;

  @UiThread
  public InputPhoneNumberActivityPh_ViewBinding(final InputPhoneNumberActivityPh activity,
      View source) {
    target = activity;

    activity.vInputPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneInput, "field 'vInputPhoneNumber'", InputPhoneNumberView.class);
    View view;
    // The description names the field and method and is used in the error when the view is absent.
    view = Utils.findRequiredView(source, R.id.buttonConfirm, "field 'textConfirm' and method 'onClick'");
    activity.textConfirm = Utils.castView(view, R.id.buttonConfirm, "field 'textConfirm'", TextView.class);
    // Kept apart from the activity field because unbind nulls that field before detaching the
    // listener.
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    activity.vgThirdLogin = Utils.findRequiredView(source, R.id.vgLoginThird, "field 'vgThirdLogin'");
    view = Utils.findRequiredView(source, R.id.buttonQQ, "method 'onClick'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonWeiXin, "method 'onClick'");
    weChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    InputPhoneNumberActivityPh target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.vInputPhoneNumber = null;
    target.textConfirm = null;
    target.vgThirdLogin = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    weChatView.setOnClickListener(null);
    weChatView = null;
  }

  /**
   * Declared after their use but assigned in the constructor like confirmView, so unbind can
   * detach their listeners.
   */
  private View qqView;

  private View weChatView;
}
