/*
 * Binds the page fragment's twelve view fields from its root view by resource id, including the
 * pager, title, page counter, progress bar and web view container, and clears them on unbind. The
 * fragment exposes imvBack to the activity, which forwards its own back click through it.
 */
package com.obvalia.daltenix.learn.ui.click;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.obvalia.daltenix.learn.ui.common.PagesProgressView;

import app.ids.ResourceIds;

public class DalteNixClickListenerFragment_ViewBinding implements Unbinder {
  private DalteNixClickListenerFragment target;

  @UiThread
  public DalteNixClickListenerFragment_ViewBinding(DalteNixClickListenerFragment target,
      View source) {
    // Holds the fragment until unbind, which uses it to null every bound field.
    this.target = target;

    // Each lookup fails when its id is missing from the layout or the view does not match the
    // declared type; the quoted field name appears in that error.
    target.viewPager = Utils.findRequiredViewAsType(source, ResourceIds.viewPager, "field 'viewPager'", ViewPagerFixed.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, ResourceIds.tvTitle, "field 'tvTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, ResourceIds.imvBack, "field 'imvBack'", ImageView.class);
    target.imgClose = Utils.findRequiredViewAsType(source, ResourceIds.img_close, "field 'imgClose'", ImageView.class);
    target.imgControl = Utils.findRequiredViewAsType(source, ResourceIds.imvControl, "field 'imgControl'", ImageView.class);
    target.tvPageCount = Utils.findRequiredViewAsType(source, ResourceIds.tvPageCount, "field 'tvPageCount'", TextView.class);
    target.imgAd = Utils.findRequiredViewAsType(source, ResourceIds.img_ad, "field 'imgAd'", ImageView.class);
    target.progressView = Utils.findRequiredViewAsType(source, ResourceIds.progress_view, "field 'progressView'", PagesProgressView.class);
    target.clWebViewContainer = Utils.findRequiredViewAsType(source, ResourceIds.clWebViewContainer, "field 'clWebViewContainer'", ConstraintLayout.class);
    // The click-to-read web view must be a ClickListenerWebView, or the cast check fails.
    target.wvClickRead = Utils.findRequiredViewAsType(source, ResourceIds.wvClickRead, "field 'wvClickRead'", ClickListenerWebView.class);
    // Both spacers are bound as plain Views, so their types are not checked.
    target.vSpace = Utils.findRequiredView(source, ResourceIds.vSpace, "field 'vSpace'");
    target.vSpace2 = Utils.findRequiredView(source, ResourceIds.vSpace2, "field 'vSpace2'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixClickListenerFragment target = this.target;
    // Calling unbind twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tvTitle = null;
    // After unbind the activity's forwarding back listener finds imvBack null and does nothing.
    target.imvBack = null;
    target.imgClose = null;
    target.imgControl = null;
    target.tvPageCount = null;
    target.imgAd = null;
    target.progressView = null;
    target.clWebViewContainer = null;
    target.wvClickRead = null;
    target.vSpace = null;
    target.vSpace2 = null;
  }
}
