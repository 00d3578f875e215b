/*
 * Assigns VipBookTopicListHeader's view fields from its inflated layout by resource id, and clears
 * them again on unbind. Every lookup uses ButterKnife's required-view helpers, which throw if an
 * id is absent or the view has the wrong type. The header fields must stay non-private because
 * they are assigned directly here.
 */
package com.obvalia.daltenix.vip.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import app.ids.ResourceIds;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VipBookTopicListHeader_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private VipBookTopicListHeader target;

  /**
   * Binds twelve of the header's views; all must exist in the source layout.
   */
  @UiThread
  public VipBookTopicListHeader_ViewBinding(VipBookTopicListHeader target, View source) {
    this.target = target;

    target.imgBanner = Utils.findRequiredViewAsType(source, ResourceIds.img_banner, "field 'imgBanner'", ImageView.class);
    target.vgVip = Utils.findRequiredView(source, ResourceIds.vg_vip, "field 'vgVip'");
    target.textVipButton = Utils.findRequiredViewAsType(source, ResourceIds.text_vip_button, "field 'textVipButton'", LightTextview.class);
    target.imgAvator = Utils.findRequiredViewAsType(source, ResourceIds.img_avator, "field 'imgAvator'", ImageView.class);
    target.textVipDesc = Utils.findRequiredViewAsType(source, ResourceIds.text_vip_desc, "field 'textVipDesc'", TextView.class);
    target.vgVipWithRemind = Utils.findRequiredView(source, ResourceIds.vg_vip_with_remind, "field 'vgVipWithRemind'");
    target.textVipButtonWithRemind = Utils.findRequiredViewAsType(source, ResourceIds.text_vip_button_with_remind, "field 'textVipButtonWithRemind'", LightTextview.class);
    target.imgAvatorWithRemind = Utils.findRequiredViewAsType(source, ResourceIds.img_avator_with_remind, "field 'imgAvatorWithRemind'", ImageView.class);
    target.textVipDescWithRemind = Utils.findRequiredViewAsType(source, ResourceIds.text_vip_desc_with_remind, "field 'textVipDescWithRemind'", TextView.class);
    target.textVipRemind = Utils.findRequiredViewAsType(source, ResourceIds.text_vip_remind, "field 'textVipRemind'", TextView.class);
    target.vgVipContainer = Utils.findRequiredViewAsType(source, ResourceIds.vg_vip_container, "field 'vgVipContainer'", CardView.class);
    target.viewDivider = Utils.findRequiredView(source, ResourceIds.view_divider, "field 'viewDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VipBookTopicListHeader target = this.target;
    // A second unbind fails fast instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, header methods such as showVip and hideAllVip, which use these fields without
    // null checks, would throw.
    target.imgBanner = null;
    target.vgVip = null;
    target.textVipButton = null;
    target.imgAvator = null;
    target.textVipDesc = null;
    target.vgVipWithRemind = null;
    target.textVipButtonWithRemind = null;
    target.imgAvatorWithRemind = null;
    target.textVipDescWithRemind = null;
    target.textVipRemind = null;
    target.vgVipContainer = null;
    target.viewDivider = null;
  }
}
