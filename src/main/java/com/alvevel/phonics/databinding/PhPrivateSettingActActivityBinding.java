/*
 * Declares the data-binding base for a private settings layout: three public PrivateItemView
 * fields, a bottom RelativeLayout and a bindable PrivateSettingViewModel that subclasses read
 * while binding. A concrete subclass passes the inflated views to the protected constructor.
 */
package com.alvevel.phonics.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.alvevel.phonics.base.view.PhNavigationBar;
import com.alvevel.phonics.base.view.PrivateItemView;
import com.alvevel.phonics.setting.viewmodel.PrivateSettingViewModel;

public abstract class PhPrivateSettingActActivityBinding extends ViewDataBinding {
  @NonNull
  public final PrivateItemView albumPermissionItem;

  @NonNull
  public final RelativeLayout bottomContainer;

  @NonNull
  public final PrivateItemView cameraPermissionItem;

  @NonNull
  public final PrivateItemView micPermissionItem;

  @Bindable
  protected PrivateSettingViewModel mViewModel;

  protected PhPrivateSettingActActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView bottom, LinearLayout bottomLayout, PrivateItemView camera,
      PhNavigationBar navigationBar, PrivateItemView album, RelativeLayout bottomContainer,
      PrivateItemView microphone) {
    // ViewDataBinding receives the component, root and local field count; the count sets how many
    // observables the subclass can register.
    super(_bindingComponent, _root, _localFieldCount);
    this.albumPermissionItem = album;
    this.bottomContainer = bottomContainer;
    this.cameraPermissionItem = microphone;
    this.micPermissionItem = camera;
  }
}
