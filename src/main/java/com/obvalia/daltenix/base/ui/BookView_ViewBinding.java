/*
 * ButterKnife binding for BookView. The constructor looks up the four child views in source by id
 * and assigns them to the target's fields, and unbind clears them again.
 */
package com.obvalia.daltenix.base.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.business.widget.CornerImageView;

import app.modules.daltenix.R;

public class BookView_ViewBinding implements Unbinder {
  private BookView target;

  @UiThread
  public BookView_ViewBinding(BookView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has a different type, so a
    // layout mismatch fails at bind time.
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", BookCornerImageView.class);
    target.img_vip = Utils.findRequiredViewAsType(source, R.id.img_vip, "field 'img_vip'", CornerImageView.class);
    target.img_read = Utils.findRequiredViewAsType(source, R.id.img_read, "field 'img_read'", CornerImageView.class);
    target.imgMask = Utils.findRequiredViewAsType(source, R.id.img_mask, "field 'imgMask'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookView target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCover = null;
    target.img_vip = null;
    target.img_read = null;
    target.imgMask = null;
  }
}
