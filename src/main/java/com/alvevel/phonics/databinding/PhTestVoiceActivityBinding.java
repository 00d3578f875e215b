/*
 * Base of the voice test screen's binding. It exposes the root RelativeLayout and keeps the
 * bindable TestVoiceViewModel in mViewModel, protected so subclasses can read it.
 */
package com.alvevel.phonics.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.alvevel.phonics.base.view.PhNavigationBar;
import com.alvevel.phonics.debug.viewmodel.TestVoiceViewModel;

public abstract class PhTestVoiceActivityBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @Bindable
  protected TestVoiceViewModel mViewModel;

  protected PhTestVoiceActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout actModeKeepEntranceAd, PhNavigationBar navigationBar, RelativeLayout rootLayout) {
    // The layout and navigation bar arguments are not stored; only rootLayout is kept.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
