/*
 * Exposes the UnlockVideoDlg view stored in rootView as this binding's root, as the ViewBinding
 * interface requires.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvevel.phonics.productaudioplay.video.UnlockVideoDlg;

public final class DlgVideoUnlockBinding implements ViewBinding {
  @NonNull
  private UnlockVideoDlg rootView;

  @Override
  @NonNull
  public UnlockVideoDlg getRoot() {
    return rootView;
  }
}
