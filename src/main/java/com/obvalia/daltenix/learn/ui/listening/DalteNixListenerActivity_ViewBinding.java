/*
 * Connects the activity's view fields to the inflated layout: the constructor looks up each view
 * by id and casts it, and unbind later sets those fields back to null. unbind can succeed only
 * once per binding.
 */
package com.obvalia.daltenix.learn.ui.listening;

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

/**
 * Binds the five annotated views of DalteNixListenerActivity from the source view by their
 * resource ids.
 */
public class DalteNixListenerActivity_ViewBinding implements Unbinder {
  private DalteNixListenerActivity target;

  @UiThread
  public DalteNixListenerActivity_ViewBinding(DalteNixListenerActivity target, View source) {
    this.target = target;

    target.btnAudioListen = Utils.findRequiredViewAsType(source, ResourceIds.btnAudioListen, "field 'btnAudioListen'", AudioWithoutScoreButton.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, ResourceIds.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.btnAudioMy = Utils.findRequiredViewAsType(source, ResourceIds.btnAudioMy, "field 'btnAudioMy'", AudioWithScoreButton.class);
    target.starsView = Utils.findRequiredViewAsType(source, ResourceIds.starsView, "field 'starsView'", StarsView.class);
    target.imgAdListen = Utils.findRequiredViewAsType(source, ResourceIds.img_ad_listen, "field 'imgAdListen'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixListenerActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAudioListen = null;
    target.imgAvatar = null;
    target.btnAudioMy = null;
    target.starsView = null;
    target.imgAdListen = null;
  }
}
