/*
 * Implements ViewBinding whose whole layout is a single TextView, returned by getRoot.
 */
package com.alvevel.phonics.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GrowupTagTvBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
