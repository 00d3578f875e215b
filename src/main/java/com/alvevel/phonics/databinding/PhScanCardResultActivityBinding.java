/*
 * Declares the data-binding base for a scan-card result layout, exposing the corner image, content
 * layout and title text as public fields. It also holds a bindable ScanCardResultViewModel for
 * subclasses. A concrete subclass supplies the inflated views through the protected constructor.
 */
package com.alvevel.phonics.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.alvevel.phonics.base.view.CornerImageView2;
import com.alvevel.phonics.base.view.EReadingAudioWithoutScoreButton;
import com.alvevel.phonics.base.view.EReadingMyAudioButton;
import com.alvevel.phonics.base.view.EReadingRecordButton;
import com.alvevel.phonics.base.view.PhNavigationBar;
import com.alvevel.phonics.scancard.ScanCardResultViewModel;

public abstract class PhScanCardResultActivityBinding extends ViewDataBinding {
  @NonNull
  public final CornerImageView2 cornerImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @Bindable
  protected ScanCardResultViewModel mViewModel;

  protected PhScanCardResultActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EReadingMyAudioButton audioButton,
      EReadingAudioWithoutScoreButton audioButtonWithout, EReadingRecordButton readButton,
      CornerImageView2 img, PhNavigationBar navigationBar, ConstraintLayout layout,
      TextView titleText, ConstraintLayout topContainer) {
    // ViewDataBinding receives the component, root and local field count; then img, layout and
    // titleText are stored in the public fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.cornerImage = img;
    this.contentLayout = layout;
    this.titleText = titleText;
  }
}
