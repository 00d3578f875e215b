/*
 * Base of the open-act test screen's binding. It exposes the root LinearLayout, and its subclass
 * passes zero observable slots.
 */
package com.alvevel.phonics.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.alvevel.phonics.base.view.PhNavigationBar;

public abstract class PhTestOpenActActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  protected PhTestOpenActActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout actModeKeepEntranceAd,
      PhNavigationBar navigationBar, LinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    // Only the root is kept; the other two views reach the constructor without being stored.
    this.rootLayout = rootLayout;
  }
}
