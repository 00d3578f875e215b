/*
 * Implements ViewBinding for a layout rooted in an ExRelativeLayout, which getRoot hands back as
 * stored.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.cydevex.ad.track.ExRelativeLayout;

public final class PhMeAdvertiseItemBinding implements ViewBinding {
  @NonNull
  private ExRelativeLayout rootView;

  @Override
  @NonNull
  public ExRelativeLayout getRoot() {
    return rootView;
  }
}
