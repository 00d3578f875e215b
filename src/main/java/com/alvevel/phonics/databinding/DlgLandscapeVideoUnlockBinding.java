/*
 * Exposes the LandscapeUnlockVideoDlg view stored in rootView as this binding's root, as the
 * ViewBinding interface requires.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvevel.phonics.productaudioplay.video.LandscapeUnlockVideoDlg;

public final class DlgLandscapeVideoUnlockBinding implements ViewBinding {
  @NonNull
  private LandscapeUnlockVideoDlg rootView;

  @Override
  @NonNull
  public LandscapeUnlockVideoDlg getRoot() {
    return rootView;
  }
}
