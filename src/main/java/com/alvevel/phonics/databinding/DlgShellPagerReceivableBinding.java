/*
 * Exposes the ShellPaperReceivableDlg view stored in rootView as this binding's root, as the
 * ViewBinding interface requires.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvevel.phonics.im.shellpager.ui.ShellPaperReceivableDlg;

public final class DlgShellPagerReceivableBinding implements ViewBinding {
  @NonNull
  private ShellPaperReceivableDlg rootView;

  @Override
  @NonNull
  public ShellPaperReceivableDlg getRoot() {
    return rootView;
  }
}
