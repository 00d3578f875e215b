/*
 * Implements ViewBinding by returning the stored FrameLayout root; it binds no child views.
 */
package com.alvevel.phonics.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PhFragmentVideoPlayerBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
