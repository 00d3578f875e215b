/*
 * Implements ViewBinding around a single ConstrainLayoutFlingOut, which getRoot returns as the
 * root with its concrete type.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvevel.business.widget.ConstrainLayoutFlingOut;

public final class ActivityActModifyPhoneNumberPadBinding implements ViewBinding {
  @NonNull
  private ConstrainLayoutFlingOut rootView;

  @Override
  @NonNull
  public ConstrainLayoutFlingOut getRoot() {
    return rootView;
  }
}
