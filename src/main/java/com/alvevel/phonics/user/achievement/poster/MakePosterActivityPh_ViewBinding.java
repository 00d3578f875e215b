/*
 * Wires MakePosterActivityPh's views and click handlers from a root view and undoes the wiring in
 * unbind. The constructor assigns the three view fields and attaches debounced listeners: the
 * photo view triggers takePicture, and two other views trigger onBack and switchCamera. The
 * clicked views are kept so that unbind can remove their listeners.
 */
package com.alvevel.phonics.user.achievement.poster;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MakePosterActivityPh_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind uses null to detect a second call.
     */
    private MakePosterActivityPh target;
    private View photoView;
    private View backView;
    private View switchView;

    @UiThread
    public MakePosterActivityPh_ViewBinding(final MakePosterActivityPh target, View source) {
        this.target = target;
        // findRequiredView throws when the id is absent, and the quoted text names the field or
        // method in the message.
        target.imgPoster = Utils.findRequiredViewAsType(source, 2131296811, "field 'imgPoster'", ImageView.class);
        View view = Utils.findRequiredView(source, 2131296809, "field 'imgPhoto' and method 'takePicture'");
        target.imgPhoto = Utils.castView(view, 2131296809, "field 'imgPhoto'", ImageView.class);
        this.photoView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so quick taps do not fire
        // takePicture twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.takePicture();
            }
        });
        target.surfacePoster = Utils.findRequiredViewAsType(source, 2131297391, "field 'surfacePoster'", PosterSurfaceView.class);
        view = Utils.findRequiredView(source, 2131296778, "method 'onBack'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, 2131296823, "method 'switchCamera'");
        this.switchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchCamera();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Throws on a second call; otherwise it clears the target first, then nulls the activity's
        // fields and detaches each listener so the views no longer reference the activity.
        MakePosterActivityPh target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.imgPoster = null;
            target.imgPhoto = null;
            target.surfacePoster = null;
            this.photoView.setOnClickListener(null);
            this.photoView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.switchView.setOnClickListener(null);
            this.switchView = null;
        }
    }
}
