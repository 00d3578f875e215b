/*
 * Exposes the QrPayDlg view held in rootView as this binding's root through the ViewBinding
 * contract.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvevel.phonics.util.pay.QrPayDlg;

public final class DlgQrPayBinding implements ViewBinding {
  @NonNull
  private QrPayDlg rootView;

  @Override
  @NonNull
  public QrPayDlg getRoot() {
    return rootView;
  }
}
