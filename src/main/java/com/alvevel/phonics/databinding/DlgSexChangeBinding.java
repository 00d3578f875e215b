/*
 * Exposes the SexChangeDlg view held in rootView as this binding's root through the ViewBinding
 * contract.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvevel.phonics.user.SexChangeDlg;

public final class DlgSexChangeBinding implements ViewBinding {
  @NonNull
  private SexChangeDlg rootView;

  @Override
  @NonNull
  public SexChangeDlg getRoot() {
    return rootView;
  }
}
