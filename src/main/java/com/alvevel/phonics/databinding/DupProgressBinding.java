/*
 * Exposes the plain View held in rootView as this binding's root through the ViewBinding contract.
 */
package com.alvevel.phonics.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DupProgressBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
