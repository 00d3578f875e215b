/*
 * Declares the data-binding base for the horizontal screenshot layout, holding the title, subtitle
 * and footer text views and the screenshot image as final public fields. A generated subclass
 * looks the views up and calls the protected constructor. That constructor forwards the component,
 * root and local field count to ViewDataBinding before storing the text and image views.
 */
package com.alvevel.phonics.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseActivityScreenShotHorizontalBinding extends ViewDataBinding {
  @NonNull
  public final TextView footerText;

  @NonNull
  public final ImageView screenshotImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  protected BaseActivityScreenShotHorizontalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView footerText, TextView subtitleText, ImageView screenshotImage,
      LinearLayout footerLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.footerText = footerText;
    this.subtitleText = subtitleText;
    this.screenshotImage = screenshotImage;
    this.titleText = titleText;
  }
}
