/*
 * Binds the nine views of a recommend row holder by resource id. A required view that is missing
 * or of the wrong type fails with a message naming the field, and unbind sets each field back to
 * null.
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

public class VideoRecommendListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoRecommendListAdapter.ViewHolder target;

  /**
   * Runs on the UI thread; the target is kept so that unbind can later clear the same holder.
   */
  @UiThread
  public VideoRecommendListAdapter$ViewHolder_ViewBinding(VideoRecommendListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.textAd = Utils.findRequiredViewAsType(source, R.id.text_ad, "field 'textAd'", TextView.class);
    target.textMore = Utils.findRequiredViewAsType(source, R.id.text_more, "field 'textMore'", TextView.class);
    target.imgCoverOne = Utils.findRequiredViewAsType(source, R.id.img_cover_one, "field 'imgCoverOne'", PhCornerImageView.class);
    target.imgCoverTwo = Utils.findRequiredViewAsType(source, R.id.img_cover_two, "field 'imgCoverTwo'", PhCornerImageView.class);
    target.imgLockOne = Utils.findRequiredViewAsType(source, R.id.img_lock_one, "field 'imgLockOne'", ImageView.class);
    target.imgLockTwo = Utils.findRequiredViewAsType(source, R.id.img_lock_two, "field 'imgLockTwo'", ImageView.class);
    target.tvWathchNumOne = Utils.findRequiredViewAsType(source, R.id.tv_watch_count_one, "field 'tvWathchNumOne'", TextView.class);
    target.tvWathchNumTwo = Utils.findRequiredViewAsType(source, R.id.tv_watch_count_two, "field 'tvWathchNumTwo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoRecommendListAdapter.ViewHolder target = this.target;
    // A second unbind throws because the first one set target to null, so each binding may be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.textAd = null;
    target.textMore = null;
    target.imgCoverOne = null;
    target.imgCoverTwo = null;
    target.imgLockOne = null;
    target.imgLockTwo = null;
    target.tvWathchNumOne = null;
    target.tvWathchNumTwo = null;
  }
}
