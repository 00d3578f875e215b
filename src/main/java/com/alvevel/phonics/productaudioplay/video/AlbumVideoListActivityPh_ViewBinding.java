/*
 * Butter Knife binding for the activity: the constructor looks up the required QueryGridView by id
 * and assigns it to qgVideos, and unbind clears that field.
 */
package com.alvevel.phonics.productaudioplay.video;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.queryview.QueryGridView;

public class AlbumVideoListActivityPh_ViewBinding implements Unbinder {
  private AlbumVideoListActivityPh target;

  @UiThread
  public AlbumVideoListActivityPh_ViewBinding(AlbumVideoListActivityPh target, View source) {
    this.target = target;

    target.qgVideos = Utils.findRequiredViewAsType(source, 2131297424, "field 'qgVideos'", QueryGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumVideoListActivityPh target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qgVideos = null;
  }
}
