/*
 * Fills VideoPlayListAdapter.ViewHolder's cover, duration, mask and lock fields from an item view,
 * and unbind nulls them again. No listeners are set here; the adapter attaches the cover click in
 * onBindViewHolder.
 */
package com.alvevel.phonics.util.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.view.PhCornerImageView;

public class VideoPlayListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoPlayListAdapter.ViewHolder target;

  /**
   * source is the holder that receives the fields, and self is the item view that is searched.
   */
  @UiThread
  public VideoPlayListAdapter$ViewHolder_ViewBinding(VideoPlayListAdapter.ViewHolder source,
      View self) {
    this.target = source;

    source.imgCover = Utils.findRequiredViewAsType(self, R.id.imgCover, "field 'imgCover'", PhCornerImageView.class);
    source.textDuration = Utils.findRequiredViewAsType(self, R.id.textDuration, "field 'textDuration'", TextView.class);
    source.viewMask = Utils.findRequiredView(self, R.id.viewMask, "field 'viewMask'");
    source.imgLock = Utils.findRequiredViewAsType(self, R.id.imgLock, "field 'imgLock'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayListAdapter.ViewHolder target = this.target;
    // target is cleared by the first unbind, so a second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imgCover = null;
    target.textDuration = null;
    target.viewMask = null;
    target.imgLock = null;
  }
}
