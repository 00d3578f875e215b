/*
 * Fills ShellpaperNoticeItemHolder's bound fields from a row view and clears them again. The
 * constructor looks each view up by id with findRequiredViewAsType, which throws if the view is
 * missing or of another type; unbind nulls the fields and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.alvevel.phonics.im.message.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;

public class ShellpaperNoticeItemHolder_ViewBinding implements Unbinder {

  private ShellpaperNoticeItemHolder target;

  @UiThread
  public ShellpaperNoticeItemHolder_ViewBinding(ShellpaperNoticeItemHolder target, View source) {
    this.target = target;

    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", ImageView.class);
    target.textTips = Utils.findRequiredViewAsType(source, R.id.text_tips, "field 'textTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShellpaperNoticeItemHolder target;
    if ((target = this.target) == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcon = null;
    target.textTips = null;
  }
}
