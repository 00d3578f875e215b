/*
 * Declares the data-binding base for a screenshot layout, keeping the title, subtitle and footer
 * text views and the screenshot image as final public references. A generated subclass looks the
 * views up and passes them to the protected constructor. That constructor hands the component,
 * root and local field count to ViewDataBinding and stores the text and image views.
 */
package com.alvevel.phonics.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseActivityScreenShotBinding extends ViewDataBinding {
  @NonNull
  public final TextView footerText;

  @NonNull
  public final ImageView screenshotImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  protected BaseActivityScreenShotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView footerText, TextView subtitleText, ImageView screenshotImage,
      LinearLayout footerLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.footerText = footerText;
    this.subtitleText = subtitleText;
    this.screenshotImage = screenshotImage;
    this.titleText = titleText;
  }
}
