/*
 * Exposes the ConstraintLayout held in rootView as the root view required by the ViewBinding
 * interface.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DlgCreatePodcastBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
