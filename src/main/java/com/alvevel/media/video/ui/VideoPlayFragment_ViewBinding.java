/*
 * ButterKnife binding for VideoPlayFragment. The constructor fills the fragment's view fields from
 * the inflated layout, failing if any required id is missing or of the wrong type. It also routes
 * debounced clicks on the root view to onRootClick. unbind reverses this by clearing the fields
 * and the click listener.
 */
package com.alvevel.media.video.ui;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.LottieFixView;

import lib.media.core.R;

public class VideoPlayFragment_ViewBinding implements Unbinder {
    private VideoPlayFragment target;

    /**
     * The root view is kept separately so that unbind can remove its listener after the fragment's
     * field has been cleared.
     */
    private View clickableView;

    @UiThread
    public VideoPlayFragment_ViewBinding(final VideoPlayFragment target, android.view.View source) {
        this.target = target;

        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
        target.imvVideoMask = Utils.findRequiredViewAsType(source, R.id.imvVideoMask, "field 'imvVideoMask'", ImageView.class);
        target.imvLoading = Utils.findRequiredViewAsType(source, R.id.imvLoading, "field 'imvLoading'", LottieFixView.class);
        target.vgContainer = Utils.findRequiredViewAsType(source, R.id.vgContainer, "field 'vgContainer'", FrameLayout.class);
        target.rootView = Utils.findRequiredView(source, R.id.mediaRootView, "field 'rootView' and method 'onRootClick'");
        clickableView = target.rootView;
        clickableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.onRootClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        VideoPlayFragment target = this.target;
        // A second unbind fails, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.surfaceView = null;
        target.imvVideoMask = null;
        target.imvLoading = null;
        target.vgContainer = null;
        target.rootView = null;

        clickableView.setOnClickListener(null);
        clickableView = null;

    }
}
