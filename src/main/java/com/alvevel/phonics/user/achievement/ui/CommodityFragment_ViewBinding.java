/*
 * Binds the commodity fragment's grid and background image fields to views in its inflated layout,
 * and clears both fields on unbind. Each lookup fails instead of returning null when a view is
 * missing or has the wrong type. unbind can run only once; a second call throws.
 */
package com.alvevel.phonics.user.achievement.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.queryview.QueryGridView;

public class CommodityFragment_ViewBinding implements Unbinder {
  private CommodityFragment target;

  @UiThread
  public CommodityFragment_ViewBinding(CommodityFragment target, View source) {
    this.target = target;

    target.gvCommodity = Utils.findRequiredViewAsType(source, 2131296724, "field 'gvCommodity'", QueryGridView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, 2131297032, "field 'mBackground'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommodityFragment target = this.target;
    // The null target is what marks the binding as already released, which is why the field is
    // cleared before the view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvCommodity = null;
    target.mBackground = null;
  }
}
