/*
 * Binds the CommonControlView fields to views in its inflated layout and wires click handling. The
 * constructor looks up each required view and casts it to the field's type. For the close,
 * play/pause and full-screen views it also installs a debounced listener that calls the target's
 * onClick. unbind reverses this: it nulls the fields, detaches the listeners and refuses to run
 * twice.
 */
package com.alvevel.media.video.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.media.video.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommonControlView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks a binding that has already been undone.
   */
  private CommonControlView target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View viewClose;

  private View viewPauseOrPlay;

  private View viewFullScreen;

  @UiThread
  public CommonControlView_ViewBinding(final CommonControlView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClick'");
    target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    viewClose = view;
    // The listener is debounced, so a repeat click that arrives before the first has been handled
    // is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_pauseOrPlay, "field 'imgPauseOrPlay' and method 'onClick'");
    target.imgPauseOrPlay = Utils.castView(view, R.id.img_pauseOrPlay, "field 'imgPauseOrPlay'", ImageView.class);
    viewPauseOrPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textCurrent = Utils.findRequiredViewAsType(source, R.id.text_current, "field 'textCurrent'", TextView.class);
    target.textDuration = Utils.findRequiredViewAsType(source, R.id.text_duration, "field 'textDuration'", TextView.class);
    target.pvProgress = Utils.findRequiredViewAsType(source, R.id.pv_progress, "field 'pvProgress'", PlayProgressView.class);
    view = Utils.findRequiredView(source, R.id.iv_fullscreen, "field 'imgFullScreen' and method 'onClick'");
    target.imgFullScreen = Utils.castView(view, R.id.iv_fullscreen, "field 'imgFullScreen'", ImageView.class);
    viewFullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vgBackground = Utils.findRequiredView(source, R.id.vgBackground, "field 'vgBackground'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonControlView target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imgClose = null;
    target.imgPauseOrPlay = null;
    target.textCurrent = null;
    target.textDuration = null;
    target.pvProgress = null;
    target.imgFullScreen = null;
    target.vgBackground = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewPauseOrPlay.setOnClickListener(null);
    viewPauseOrPlay = null;
    viewFullScreen.setOnClickListener(null);
    viewFullScreen = null;
  }
}
