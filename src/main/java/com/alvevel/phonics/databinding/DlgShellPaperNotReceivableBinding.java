/*
 * Exposes the ShellPaperNotReceivableDlg view held in rootView as this binding's root, satisfying
 * the ViewBinding contract.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvevel.phonics.im.shellpager.ui.ShellPaperNotReceivableDlg;

public final class DlgShellPaperNotReceivableBinding implements ViewBinding {
  @NonNull
  private ShellPaperNotReceivableDlg rootView;

  @Override
  @NonNull
  public ShellPaperNotReceivableDlg getRoot() {
    return rootView;
  }
}
