/*
 * Base of the test input-text screen's binding. It exposes the root LinearLayout and keeps the
 * bindable TestInputViewModel that the Impl subclass reads.
 */
package com.alvevel.phonics.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.alvevel.phonics.base.view.PhNavigationBar;
import com.alvevel.phonics.debug.viewmodel.TestInputViewModel;

public abstract class PhTestInputTextActActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Set through setViewModel and read on each bind and by the inverse text listener.
   */
  @Bindable
  protected TestInputViewModel viewModel;

  protected PhTestInputTextActActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout actModeKeepEntranceAd,
      PhNavigationBar navigationBar, LinearLayout rootLayout) {
    // The local field count sizes the base class's observer slots; the subclass passes 1.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
