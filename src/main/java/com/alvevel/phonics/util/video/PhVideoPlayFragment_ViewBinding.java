/*
 * Assigns PhVideoPlayFragment's view fields from a source view and sends clicks on the root view
 * to onRootClick. unbind clears those fields and the click listener.
 */
package com.alvevel.phonics.util.video;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;

public class PhVideoPlayFragment_ViewBinding implements Unbinder {
  private PhVideoPlayFragment target;

  /**
   * Kept so that unbind can remove the click listener set here.
   */
  private View rootClickView;

  @UiThread
  public PhVideoPlayFragment_ViewBinding(final PhVideoPlayFragment target, View source) {
    this.target = target;

    View view;
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    target.imvVideoMask = Utils.findRequiredViewAsType(source, R.id.imvVideoMask, "field 'imvVideoMask'", ImageView.class);
    target.imvLoading = Utils.findRequiredViewAsType(source, R.id.imvLoading, "field 'imvLoading'", ImageView.class);
    target.vgController = Utils.findRequiredViewAsType(source, R.id.vgController, "field 'vgController'", VideoControlView.class);
    view = Utils.findRequiredView(source, R.id.rootView, "field 'rootView' and method 'onRootClick'");
    target.rootView = view;
    rootClickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRootClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhVideoPlayFragment target = this.target;
    if (target == null) {
      // target is nulled by the first unbind, so a second call throws.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.surfaceView = null;
    target.imvVideoMask = null;
    target.imvLoading = null;
    target.vgController = null;
    target.rootView = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    rootClickView.setOnClickListener(null);
    rootClickView = null;
  }
}
