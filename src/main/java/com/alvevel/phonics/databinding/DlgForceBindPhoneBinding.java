/*
 * Exposes the ForceBindPhoneDlg view held in rootView as this binding's root, satisfying the
 * ViewBinding contract.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvevel.phonics.account.ForceBindPhoneDlg;

public final class DlgForceBindPhoneBinding implements ViewBinding {
  @NonNull
  private ForceBindPhoneDlg rootView;

  @Override
  @NonNull
  public ForceBindPhoneDlg getRoot() {
    return rootView;
  }
}
