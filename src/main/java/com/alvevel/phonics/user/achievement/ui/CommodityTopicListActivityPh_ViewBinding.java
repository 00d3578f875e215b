/*
 * Binds the topic list activity's title bar field to the CommodityTitleView in its layout, and
 * clears that field on unbind. The lookup fails if the view is missing or has another type. A
 * second unbind throws.
 */
package com.alvevel.phonics.user.achievement.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class CommodityTopicListActivityPh_ViewBinding implements Unbinder {
  private CommodityTopicListActivityPh target;

  @UiThread
  public CommodityTopicListActivityPh_ViewBinding(CommodityTopicListActivityPh target,
      View source) {
    this.target = target;

    target.viewTitle = Utils.findRequiredViewAsType(source, 2131297095, "field 'viewTitle'", CommodityTitleView.class);
  }

  @Override
  public void unbind() {
    CommodityTopicListActivityPh target = this.target;
    // A cleared target means the binding has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTitle = null;
  }
}
