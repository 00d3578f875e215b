/*
 * Wires both dialog buttons, found by id, to PictureReadingCloseDlg.click, and lets unbind detach
 * them again.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.ids.ResourceIds;

public class PictureReadingCloseDlg_ViewBinding implements Unbinder {
  private PictureReadingCloseDlg target;

  private View leftButton;

  private View rightButton;

  @UiThread
  public PictureReadingCloseDlg_ViewBinding(final PictureReadingCloseDlg target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, ResourceIds.text_left, "method 'click'");
    leftButton = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap reaches click only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, ResourceIds.text_right, "method 'click'");
    rightButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clears the target first, so a second call throws before the listeners are touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    leftButton.setOnClickListener(null);
    leftButton = null;
    rightButton.setOnClickListener(null);
    rightButton = null;
  }
}
