/*
 * Binds ModifyPasswordActivity's password field, title and tips text by id, and routes the back
 * and confirm views to onBack and trySubmit through debouncing listeners. unbind nulls the fields,
 * detaches both listeners, and throws if called a second time.
 */
package com.alvevel.phonics.account.account;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;

public class ModifyPasswordActivity_ViewBinding<T extends ModifyPasswordActivity> implements Unbinder {
  protected T target;

  private View viewImgBack;

  private View viewTextConfirm;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.textDesc = Utils.findRequiredViewAsType(source, R.id.text_tips, "field 'textDesc'", TextView.class);
    // img_back and text_confirm have no field in the activity; the references kept here let unbind
    // remove their listeners.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBack'");
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_confirm, "method 'trySubmit'");
    viewTextConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.trySubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled below, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPassword = null;
    target.textTitle = null;
    target.textDesc = null;

    this.target = null;

    viewImgBack.setOnClickListener(null);
    viewImgBack = null;

    viewTextConfirm.setOnClickListener(null);
    viewTextConfirm = null;
  }
}
