/*
 * Exposes the RelativeLayoutFlingOut widget held in rootView as this view binding's root,
 * satisfying the ViewBinding contract.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.cydevex.ui.widget.RelativeLayoutFlingOut;

public final class ActivityStudentListBinding implements ViewBinding {
  @NonNull
  private RelativeLayoutFlingOut rootView;

  @Override
  @NonNull
  public RelativeLayoutFlingOut getRoot() {
    return rootView;
  }
}
