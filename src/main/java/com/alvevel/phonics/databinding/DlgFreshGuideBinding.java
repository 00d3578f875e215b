/*
 * Exposes the FreshGuideDlg view held in rootView as this binding's root through the ViewBinding
 * contract.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvevel.phonics.level.FreshGuideDlg;

public final class DlgFreshGuideBinding implements ViewBinding {
  @NonNull
  private FreshGuideDlg rootView;

  @Override
  @NonNull
  public FreshGuideDlg getRoot() {
    return rootView;
  }
}
