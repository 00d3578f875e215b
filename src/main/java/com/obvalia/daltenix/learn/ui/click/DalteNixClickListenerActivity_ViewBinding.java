/*
 * Binds the listening activity's eight view fields from a source view by resource id, casting each
 * to its declared type, and clears them again on unbind.
 */
package com.obvalia.daltenix.learn.ui.click;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvalia.daltenix.learn.ui.common.AudioWithScoreButton;
import com.obvalia.daltenix.learn.ui.common.AudioWithoutScoreButton;
import com.obvalia.daltenix.learn.ui.common.StarsView;

import app.ids.ResourceIds;

public class DalteNixClickListenerActivity_ViewBinding implements Unbinder {
  private DalteNixClickListenerActivity target;

  @UiThread
  public DalteNixClickListenerActivity_ViewBinding(DalteNixClickListenerActivity target,
      View source) {
    // Keeps the target so that unbind can null the same fields later.
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has the wrong type; the
    // quoted text names the field in that error.
    target.btnAudioListen = Utils.findRequiredViewAsType(source, ResourceIds.btnAudioListen, "field 'btnAudioListen'", AudioWithoutScoreButton.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, ResourceIds.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.btnAudioMy = Utils.findRequiredViewAsType(source, ResourceIds.btnAudioMy, "field 'btnAudioMy'", AudioWithScoreButton.class);
    target.starsView = Utils.findRequiredViewAsType(source, ResourceIds.starsView, "field 'starsView'", StarsView.class);
    target.imgClose = Utils.findRequiredViewAsType(source, ResourceIds.img_close, "field 'imgClose'", ImageView.class);
    target.imgAd = Utils.findRequiredViewAsType(source, ResourceIds.img_ad, "field 'imgAd'", ImageView.class);
    // The overlay is bound as a plain View, so no cast is checked.
    target.viewEventIntercept = Utils.findRequiredView(source, ResourceIds.viewEventIntercept, "field 'viewEventIntercept'");
    target.imvBack = Utils.findRequiredViewAsType(source, ResourceIds.imvBack, "field 'imvBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixClickListenerActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAudioListen = null;
    target.imgAvatar = null;
    target.btnAudioMy = null;
    target.starsView = null;
    target.imgClose = null;
    target.imgAd = null;
    target.viewEventIntercept = null;
    target.imvBack = null;
  }
}
