/*
 * Butter Knife binding that fills LoginQrCodeActivity's two ImageView fields from a root view and
 * clears them on unbind.
 */
package com.alvevel.phonics.account.landing;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;

public class LoginQrCodeActivity_ViewBinding<T extends LoginQrCodeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginQrCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong type, naming the
    // field in the message.
    target.imgCode = Utils.findRequiredViewAsType(source, R.id.img_code, "field 'imgCode'", ImageView.class);
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgCode = null;
    target.imgBg = null;

    this.target = null;
  }
}
