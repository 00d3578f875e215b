/*
 * Exposes the ScrollView held in rootView as this view binding's root through the ViewBinding
 * contract.
 */
package com.alvevel.phonics.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BaseViewScreenShotBottomBinding implements ViewBinding {
  @NonNull
  private ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
