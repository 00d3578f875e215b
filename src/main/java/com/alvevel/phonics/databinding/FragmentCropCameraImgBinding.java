/*
 * Exposes the ConstraintLayout held in rootView as this view binding's root, as the ViewBinding
 * interface requires.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentCropCameraImgBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
