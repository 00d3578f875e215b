/*
 * Injects the three InterpretGuideView image fields in the constructor by looking up each resource
 * id under the source view, with Butter Knife failing on a missing or mistyped view. unbind nulls
 * those fields after clearing its own target, so a second unbind throws instead of running again.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.ids.ResourceIds;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class InterpretGuideView_ViewBinding implements Unbinder {
  private InterpretGuideView target;

  @UiThread
  public InterpretGuideView_ViewBinding(InterpretGuideView target, View source) {
    this.target = target;

    target.imgText = Utils.findRequiredViewAsType(source, ResourceIds.img_text, "field 'imgText'", ImageView.class);
    target.imgFish = Utils.findRequiredViewAsType(source, ResourceIds.img_fish, "field 'imgFish'", LottieAnimationView.class);
    target.imgHand = Utils.findRequiredViewAsType(source, ResourceIds.img_hand, "field 'imgHand'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterpretGuideView target = this.target;
    // The target is cleared just below, which makes this check throw on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgText = null;
    target.imgFish = null;
    target.imgHand = null;
  }
}
