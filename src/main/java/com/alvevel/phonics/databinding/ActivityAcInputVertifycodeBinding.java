/*
 * View binding whose root is a RelativeLayoutFlingOut; getRoot returns the stored rootView field,
 * and no other views are kept.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.cydevex.ui.widget.RelativeLayoutFlingOut;

public final class ActivityAcInputVertifycodeBinding implements ViewBinding {
  @NonNull
  private RelativeLayoutFlingOut rootView;

  @Override
  @NonNull
  public RelativeLayoutFlingOut getRoot() {
    return rootView;
  }
}
