/*
 * Implements ViewBinding whose root is an ExConstraintLayout, returned unchanged by getRoot; no
 * children are bound.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.cydevex.ad.track.ExConstraintLayout;

public final class ItemHomeRecommend2Binding implements ViewBinding {
  @NonNull
  private ExConstraintLayout rootView;

  @Override
  @NonNull
  public ExConstraintLayout getRoot() {
    return rootView;
  }
}
