/*
 * ViewBinding whose root is a RelativeLayout, stored in one field and returned by getRoot.
 */
package com.alvevel.phonics.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TencentAiHomeworkTabBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
