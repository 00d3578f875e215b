/*
 * Connects the end-page fragment to its inflated layout. The constructor looks up each required
 * view by id, casts it to the field's type and stores it in the fragment, and attaches debouncing
 * click listeners that call clickCollect and clickShare. unbind undoes this by clearing every
 * field and removing both listeners, and it may run only once.
 */
package com.obvalia.daltenix.learn.ui.end;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.business.widget.NameWithVipTextView;
import com.obvalia.daltenix.base.ui.BookView;

import lib.module.picturebook.R;

public class DalteNixEndPageFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null means the bindings have already been released.
   */
  private DalteNixEndPageFragment target;

  /**
   * Kept only so unbind can remove the click listener from the collect view.
   */
  private View collectView;

  /**
   * Kept only so unbind can remove the click listener from the share view.
   */
  private View shareView;

  @UiThread
  public DalteNixEndPageFragment_ViewBinding(DalteNixEndPageFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is missing or the view
    // has a different type.
    target.imgBgPublish = Utils.findRequiredViewAsType(source, R.id.img_bg_publish, "field 'imgBgPublish'", ImageView.class);
    target.publishScoreView = Utils.findRequiredViewAsType(source, R.id.img_score, "field 'publishScoreView'", PublishScoreView.class);
    target.textScoreDesc = Utils.findRequiredViewAsType(source, R.id.text_score_desc, "field 'textScoreDesc'", TextView.class);
    target.textNoScoreDesc = Utils.findRequiredViewAsType(source, R.id.text_no_score_desc, "field 'textNoScoreDesc'", TextView.class);
    target.imgBgTop = Utils.findRequiredViewAsType(source, R.id.img_bg_top, "field 'imgBgTop'", ImageView.class);
    target.imgBgBottom = Utils.findRequiredViewAsType(source, R.id.img_bg_bottom, "field 'imgBgBottom'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_collect, "field 'imgCollect' and method 'clickCollect'");
    target.imgCollect = Utils.castView(view, R.id.img_collect, "field 'imgCollect'", ImageView.class);
    collectView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap does not send two
    // collect requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCollect();
      }
    });
    target.bookView = Utils.findRequiredViewAsType(source, R.id.bookView, "field 'bookView'", BookView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_share, "field 'imgShare' and method 'clickShare'");
    target.imgShare = Utils.castView(view, R.id.img_share, "field 'imgShare'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
    target.bookDetailShareTop = Utils.findRequiredViewAsType(source, R.id.book_detail_share_top, "field 'bookDetailShareTop'", TextView.class);
    target.textRead = Utils.findRequiredViewAsType(source, R.id.text_read, "field 'textRead'", AdTextView.class);
    target.textReadVip = Utils.findRequiredViewAsType(source, R.id.text_read_vip, "field 'textReadVip'", TextView.class);
    target.textReadBreakThrough = Utils.findRequiredViewAsType(source, R.id.text_read_breakthrough, "field 'textReadBreakThrough'", TextView.class);
    target.vgRecommend = Utils.findRequiredViewAsType(source, R.id.vgRecommend, "field 'vgRecommend'", VGRecommend.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.textScore = Utils.findRequiredViewAsType(source, R.id.text_score, "field 'textScore'", ScoreTextView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", NameWithVipTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixEndPageFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment's checks on imgBgBottom, imgCollect and
    // bookDetailShareTop detect released views.
    target.imgBgPublish = null;
    target.publishScoreView = null;
    target.textScoreDesc = null;
    target.textNoScoreDesc = null;
    target.imgBgTop = null;
    target.imgBgBottom = null;
    target.imgCollect = null;
    target.bookView = null;
    target.tvLevel = null;
    target.imgShare = null;
    target.bookDetailShareTop = null;
    target.textRead = null;
    target.textReadVip = null;
    target.textReadBreakThrough = null;
    target.vgRecommend = null;
    target.imgAvatar = null;
    target.textScore = null;
    target.textName = null;

    // Removing the listeners drops the references from these views back to the fragment.
    collectView.setOnClickListener(null);
    collectView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
