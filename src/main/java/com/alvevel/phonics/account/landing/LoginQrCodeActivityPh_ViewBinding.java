/*
 * Wires LoginQrCodeActivityPh's two ImageView fields to their views in the layout and clears them
 * again when the binding is released.
 */
package com.alvevel.phonics.account.landing;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;

public class LoginQrCodeActivityPh_ViewBinding implements Unbinder {
  private LoginQrCodeActivityPh target;

  @UiThread
  public LoginQrCodeActivityPh_ViewBinding(LoginQrCodeActivityPh target, View source) {
    this.target = target;

    // ButterKnife throws here if the view is missing or is not an ImageView, so a broken layout
    // fails at bind time.
    target.imgCode = Utils.findRequiredViewAsType(source, R.id.imgCode, "field 'imgCode'", ImageView.class);
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.imgBg, "field 'imgBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginQrCodeActivityPh target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCode = null;
    target.imgBg = null;
  }
}
