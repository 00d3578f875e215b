/*
 * Injects view references into a DalteNixFragment and releases them later. The constructor looks
 * up eight views under the given source view by resource id and writes each, cast to its expected
 * type, into a field of the target. Butter Knife's required lookup fails when a view is missing or
 * of another type. unbind hands the views back by nulling the same fields.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.ids.ResourceIds;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the eight DalteNixFragment fields by id; unbind clears them and may run only once.
 */
public class DalteNixFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; the null value is what marks the bindings
   * as cleared.
   */
  private DalteNixFragment target;

  @UiThread
  public DalteNixFragment_ViewBinding(DalteNixFragment target, View source) {
    this.target = target;

    // The quoted field description only feeds the error message Butter Knife raises when this id
    // is absent from the source layout.
    target.viewPager = Utils.findRequiredViewAsType(source, ResourceIds.viewPager, "field 'viewPager'", FlipperViewPager.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, ResourceIds.tvTitle, "field 'tvTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, ResourceIds.imvBack, "field 'imvBack'", ImageView.class);
    target.imgClose = Utils.findRequiredViewAsType(source, ResourceIds.img_close, "field 'imgClose'", ImageView.class);
    target.imgControl = Utils.findRequiredViewAsType(source, ResourceIds.imvControl, "field 'imgControl'", ImageView.class);
    target.tvPageCount = Utils.findRequiredViewAsType(source, ResourceIds.tvPageCount, "field 'tvPageCount'", TextView.class);
    target.imgAd = Utils.findRequiredViewAsType(source, ResourceIds.img_ad, "field 'imgAd'", ImageView.class);
    target.progressView = Utils.findRequiredViewAsType(source, ResourceIds.progress_view, "field 'progressView'", PagesProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later unbind call hits the
    // null check above and throws.
    this.target = null;

    // Clearing the fields stops the fragment from keeping the view tree reachable after its views
    // are gone.
    target.viewPager = null;
    target.tvTitle = null;
    target.imvBack = null;
    target.imgClose = null;
    target.imgControl = null;
    target.tvPageCount = null;
    target.imgAd = null;
    target.progressView = null;
  }
}
