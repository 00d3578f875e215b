/*
 * Binds the navBar view into the activity's viewTitle field on construction and clears it on
 * unbind; findRequiredViewAsType fails if the view is missing or of another type, and a second
 * unbind throws.
 */
package com.alvevel.commodity.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.module.res.Ids;

public class CommodityTopicListActivity_ViewBinding implements Unbinder {
  private CommodityTopicListActivity target;

  @UiThread
  public CommodityTopicListActivity_ViewBinding(CommodityTopicListActivity target, View source) {
    this.target = target;

    target.viewTitle = butterknife.internal.Utils.findRequiredViewAsType(source, Ids.navBar, "field 'viewTitle'", CommodityTitleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommodityTopicListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the guard.
    this.target = null;

    target.viewTitle = null;
  }
}
