/*
 * Exposes the RelativeLayout held in rootView as this view binding's root through the ViewBinding
 * contract.
 */
package com.alvevel.phonics.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogToyVideoPlayBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
