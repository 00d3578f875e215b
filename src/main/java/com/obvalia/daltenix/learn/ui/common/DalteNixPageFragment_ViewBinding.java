/*
 * Binds the four view fields of DalteNixPageFragment to views found by id in the inflated layout,
 * and sets them back to null on unbind. Butterknife's required lookups fail with an error naming
 * the field when an id is missing or, for the typed lookups, when the view has the wrong type. The
 * fragment gets this object from ButterKnife.bind in onCreateView and calls unbind in
 * onDestroyView.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.ids.ResourceIds;

public class DalteNixPageFragment_ViewBinding implements Unbinder {
  private DalteNixPageFragment target;

  @UiThread
  public DalteNixPageFragment_ViewBinding(DalteNixPageFragment target, View source) {
    this.target = target;

    target.imvPage = Utils.findRequiredViewAsType(source, ResourceIds.imvPage, "field 'imvPage'", ImageView.class);
    target.tvText = Utils.findRequiredViewAsType(source, ResourceIds.tvText, "field 'tvText'", ReadingStaticTextView.class);
    target.vgText = Utils.findRequiredView(source, ResourceIds.vgText, "field 'vgText'");
    target.vgImageContainer = Utils.findRequiredViewAsType(source, ResourceIds.vg_container, "field 'vgImageContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixPageFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvPage = null;
    target.tvText = null;
    target.vgText = null;
    target.vgImageContainer = null;
  }
}
