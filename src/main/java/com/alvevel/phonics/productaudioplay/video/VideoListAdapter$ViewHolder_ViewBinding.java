/*
 * Binds the six views of a video list cell to the VideoListAdapter.ViewHolder fields by id. Each
 * view must exist with the expected type, otherwise the lookup throws. unbind clears all six
 * fields and may run only once.
 */
package com.alvevel.phonics.productaudioplay.video;

import com.alvevel.phonics.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.phonics.base.view.PhCornerImageView;

public class VideoListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoListAdapter.ViewHolder holder;

  @UiThread
  public VideoListAdapter$ViewHolder_ViewBinding(VideoListAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // imgBg and imgCover are looked up as PhCornerImageView. The item layout must declare them
    // with that type, or the lookup fails at bind time.
    holder.imgBg = Utils.findRequiredViewAsType(source, R.id.imgBg, "field 'imgBg'", PhCornerImageView.class);
    holder.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", PhCornerImageView.class);
    holder.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    holder.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    holder.textDuration = Utils.findRequiredViewAsType(source, R.id.textDuration, "field 'textDuration'", TextView.class);
    holder.textWatchNum = Utils.findRequiredViewAsType(source, R.id.textWatchNum, "field 'textWatchNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoListAdapter.ViewHolder holder = this.holder;
    // The holder reference is cleared before the fields, so a repeated unbind fails at once.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.imgBg = null;
    holder.imgCover = null;
    holder.textTitle = null;
    holder.imgIcon = null;
    holder.textDuration = null;
    holder.textWatchNum = null;
  }
}
