/*
 * Exposes the ScrollView stored in rootView as the root view required by the ViewBinding interface
 * for this binding.
 */
package com.alvevel.phonics.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BaseViewScreenShotBottomHorizontalBinding implements ViewBinding {
  @NonNull
  private ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
