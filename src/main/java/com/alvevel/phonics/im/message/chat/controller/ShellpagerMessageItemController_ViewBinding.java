/*
 * Connects the @BindView fields of ShellpagerMessageItemController to views inside its row and
 * clears them on unbind. ButterKnife.bind in the base controller constructor reaches this class
 * for a ShellpagerMessageItemController, so the fields are set before bindContent runs.
 */
package com.alvevel.phonics.im.message.chat.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;

public class ShellpagerMessageItemController_ViewBinding implements Unbinder {
  private ShellpagerMessageItemController target;

  @UiThread
  public ShellpagerMessageItemController_ViewBinding(ShellpagerMessageItemController target,
      View source) {
    this.target = target;

    // Each lookup is required, so a missing id makes ButterKnife's Utils fail with the field named
    // in the message rather than leave the field null.
    target.imgShellPager = Utils.findRequiredViewAsType(source, R.id.imgShellPager, "field 'imgShellPager'", ImageView.class);
    target.tvShellPagerTitle = Utils.findRequiredViewAsType(source, R.id.tvShellPagerTitle, "field 'tvShellPagerTitle'",
        TextView.class);
    target.tvShellPagerDesc = Utils.findRequiredViewAsType(source, R.id.tvShellPagerDesc, "field 'tvShellPagerDesc'",
        TextView.class);
    target.tvShellPagerFootTitle = Utils.findRequiredViewAsType(source, R.id.tvShellPagerFootTitle, "field 'tvShellPagerFootTitle'", TextView.class);
    target.vgShellPaper = Utils.findRequiredView(source, R.id.vgShellPaper, "field 'vgShellPaper'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target has already been cleared. @CallSuper requires any
    // override to call this method.
    ShellpagerMessageItemController target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imgShellPager = null;
    target.tvShellPagerTitle = null;
    target.tvShellPagerDesc = null;
    target.tvShellPagerFootTitle = null;
    target.vgShellPaper = null;
  }
}
