/*
 * View binding whose root is a ConstrainLayoutFlingOut; getRoot returns the stored field, and no
 * child views are kept here.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvevel.business.widget.ConstrainLayoutFlingOut;

public final class ActivityAcInputPhoneNumberBinding implements ViewBinding {
  @NonNull
  private ConstrainLayoutFlingOut rootView;

  @Override
  @NonNull
  public ConstrainLayoutFlingOut getRoot() {
    return rootView;
  }
}
