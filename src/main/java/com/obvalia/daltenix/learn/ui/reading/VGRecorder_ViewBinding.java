/*
 * ButterKnife binder for VGRecorder: the constructor looks up six child views by id in source and
 * assigns them to the panel's fields, and unbind clears them again. findRequiredViewAsType throws
 * when a view is missing or of another type, naming the field in its message.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvalia.daltenix.learn.ui.common.AudioWithScoreButton;
import com.obvalia.daltenix.learn.ui.common.AudioWithoutScoreButton;
import com.obvalia.daltenix.learn.ui.common.StarsView;

import app.ids.ResourceIds;

public class VGRecorder_ViewBinding implements Unbinder {
    private VGRecorder target;

    @UiThread
    public VGRecorder_ViewBinding(VGRecorder target, View source) {
        this.target = target;

        target.btnRecord = Utils.findRequiredViewAsType(source, ResourceIds.btnRecord, "field 'btnRecord'", RecordButton.class);
        target.btnAudioOrigin = Utils.findRequiredViewAsType(source, ResourceIds.btnAudioOrigin, "field 'btnAudioOrigin'", AudioWithoutScoreButton.class);
        target.btnAudioMy = Utils.findRequiredViewAsType(source, ResourceIds.btnAudioMy, "field 'btnAudioMy'", AudioWithScoreButton.class);
        target.imgAvatar = Utils.findRequiredViewAsType(source, ResourceIds.img_avatar, "field 'imgAvatar'", ImageView.class);
        target.starsView = Utils.findRequiredViewAsType(source, ResourceIds.starsView, "field 'starsView'", StarsView.class);
        target.imgBubble = Utils.findRequiredViewAsType(source, ResourceIds.img_bubble, "field 'imgBubble'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        VGRecorder target = this.target;

        // A second unbind throws, because the first call drops the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The reference is cleared before the fields, so this binder no longer holds the panel.
        this.target = null;
        target.btnRecord = null;
        target.btnAudioOrigin = null;
        target.btnAudioMy = null;
        target.imgAvatar = null;
        target.starsView = null;
        target.imgBubble = null;
    }
}
