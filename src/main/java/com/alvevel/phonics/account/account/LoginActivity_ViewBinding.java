/*
 * Wires LoginActivity's layout to its fields and clicks. The constructor looks up each view by id,
 * assigns it to the target's field, and gives the four clickable views a listener that forwards to
 * onClick; unbind later clears all of it. A view missing from the layout, or of the wrong type,
 * makes the lookup fail during construction. The binder keeps its own references to the clickable
 * views so unbind can detach their listeners after the target's fields are gone.
 */
package com.alvevel.phonics.account.account;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.view.InputView;
import com.alvevel.business.widget.NavigatorBarV2;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View viewTextConfirm;

  private View viewTextForget;

  private View viewImgQq;

  private View viewImgWx;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'inputPhone'", InputPhoneNumberView.class);
    target.inputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'inputPassword'", InputView.class);
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigator_bar, "field 'navigationBar'", NavigatorBarV2.class);
    view = Utils.findRequiredView(source, R.id.text_confirm, "field 'textConfirm' and method 'onClick'");
    target.textConfirm = Utils.castView(view, R.id.text_confirm, "field 'textConfirm'", TextView.class);
    viewTextConfirm = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap on
    // confirm starts one login; it forwards the View so onClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_forget, "field 'textForget' and method 'onClick'");
    target.textForget = Utils.castView(view, R.id.text_forget, "field 'textForget'", TextView.class);
    viewTextForget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.vgThirdLogin = Utils.findRequiredView(source, R.id.vg_third_login, "field 'vgThirdLogin'");
    // img_qq and img_wx have no field in the activity, so only the reference kept here lets unbind
    // reach their listeners.
    view = Utils.findRequiredView(source, R.id.img_qq, "method 'onClick'");
    viewImgQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_wx, "method 'onClick'");
    viewImgWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled below, so a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inputPhone = null;
    target.inputPassword = null;
    target.navigationBar = null;
    target.textConfirm = null;
    target.textForget = null;
    target.textTitle = null;
    target.vgThirdLogin = null;

    this.target = null;

    viewTextConfirm.setOnClickListener(null);
    viewTextConfirm = null;

    viewTextForget.setOnClickListener(null);
    viewTextForget = null;

    viewImgQq.setOnClickListener(null);
    viewImgQq = null;

    viewImgWx.setOnClickListener(null);
    viewImgWx = null;
  }
}
