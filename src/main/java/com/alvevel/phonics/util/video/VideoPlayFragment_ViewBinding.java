/*
 * Butter Knife binding for VideoPlayFragment. The constructor looks up each required view in the
 * inflated layout, assigns it to the fragment's fields, and attaches a debounced click on the root
 * that calls onRootClick. unbind clears those fields and the listener, and calling it a second
 * time throws.
 */
package com.alvevel.phonics.util.video;

import androidx.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.alvevel.phonics.R;

public class VideoPlayFragment_ViewBinding<T extends VideoPlayFragment> implements Unbinder {
    protected T target;

    private View rootClickView;

    @UiThread
    public VideoPlayFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has the wrong type, and the quoted
        // field name goes into the error message.
        target.surfaceView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
        target.imvVideoMask = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imvVideoMask, "field 'imvVideoMask'", ImageView.class);
        target.imvLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imvLoading, "field 'imvLoading'", ImageView.class);
        target.vgController = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vgController, "field 'vgController'", VideoControlView.class);
        View root = butterknife.internal.Utils.findRequiredView(source, R.id.rootView, "field 'rootView' and method 'onRootClick'");
        target.rootView = root;
        rootClickView = root;
        // DebouncingOnClickListener ignores rapid repeat clicks, so onRootClick runs once per
        // burst.
        rootClickView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRootClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.surfaceView = null;
        target.imvVideoMask = null;
        target.imvLoading = null;
        target.vgController = null;
        target.rootView = null;

        // Removing the listener drops the root view's reference back to the fragment.
        rootClickView.setOnClickListener(null);
        rootClickView = null;

        this.target = null;
    }
}
