/*
 * Abstract data-binding base whose constructor takes four TextViews, a PhNavigationBar, a
 * VerifyCodeView and the root layout in a fixed order, but keeps only rootLayout.
 */
package com.alvevel.phonics.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.alvevel.business.widget.ConstrainLayoutFlingOut;
import com.alvevel.phonics.account.account.VerifyCodeView;
import com.alvevel.phonics.base.view.PhNavigationBar;

public abstract class ActivityAcInputVerifyCodeBinding extends ViewDataBinding {
  @NonNull
  public final ConstrainLayoutFlingOut rootLayout;

  protected ActivityAcInputVerifyCodeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnPhCancel, PhNavigationBar navBar,
      ConstrainLayoutFlingOut rootLayout, TextView tvPhCode1, TextView tvPhCode2,
      TextView tvPhCode3, VerifyCodeView vcPhCode) {
    // ViewDataBinding receives the root view and local field count before rootLayout is stored;
    // subclasses must pass views in this parameter order.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
