/*
 * View binding whose getRoot returns the stored LinearLayout root; it holds no references to child
 * views.
 */
package com.alvevel.phonics.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActMineContentv2PadBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
