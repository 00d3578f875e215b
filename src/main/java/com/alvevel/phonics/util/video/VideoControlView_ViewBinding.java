/*
 * Finds VideoControlView's child views by id in a source view, assigns them to its fields, and
 * sends clicks on the close and play/pause buttons to its onClick. unbind nulls those fields and
 * removes both click listeners. If a view is missing or has the wrong type, the lookup fails, and
 * the field description passed in names the field.
 */
package com.alvevel.phonics.util.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;
import com.obvalia.daltenix.playlist.ui.PlayProgressView;

public class VideoControlView_ViewBinding implements Unbinder {
  private VideoControlView target;

  /**
   * The two clickable views are kept so that unbind can clear their listeners.
   */
  private View imgCloseView;

  private View imgPauseOrPlayView;

  @UiThread
  public VideoControlView_ViewBinding(final VideoControlView target, View source) {
    this.target = target;

    View view;
    // Uses findRequiredView and then castView, because the plain View is also needed to attach the
    // listener.
    view = Utils.findRequiredView(source, R.id.imgClose, "field 'imgClose' and method 'onClick'");
    target.imgClose = Utils.castView(view, R.id.imgClose, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both buttons call the same onClick, which branches on the view id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgPauseOrPlay, "field 'imgPauseOrPlay' and method 'onClick'");
    target.imgPauseOrPlay = Utils.castView(view, R.id.imgPauseOrPlay, "field 'imgPauseOrPlay'", ImageView.class);
    imgPauseOrPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.textCurrent = Utils.findRequiredViewAsType(source, R.id.textCurrent, "field 'textCurrent'", TextView.class);
    target.textDuration = Utils.findRequiredViewAsType(source, R.id.textDuration, "field 'textDuration'", TextView.class);
    target.pvProgress = Utils.findRequiredViewAsType(source, R.id.pvProgress, "field 'pvProgress'", PlayProgressView.class);
    target.vgPlayList = Utils.findRequiredViewAsType(source, R.id.vgPlayList, "field 'vgPlayList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoControlView target = this.target;
    if (target == null) {
      // target is nulled by the first unbind, so a second call throws.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imgClose = null;
    target.imgPauseOrPlay = null;
    target.textCurrent = null;
    target.textDuration = null;
    target.pvProgress = null;
    target.vgPlayList = null;

    // Removing the listeners drops the buttons' references to the control view.
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    imgPauseOrPlayView.setOnClickListener(null);
    imgPauseOrPlayView = null;
  }
}
