/*
 * Binds a MomentsAdapter.NormalViewHolder to the views in one inflated row and later releases
 * them. The constructor looks up each view by its resource id under the given root and stores it
 * in the matching holder field. unbind clears those fields and can run once per binding.
 */
package com.alvevel.phonics.growup.view;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.PictureView;

import com.alvevel.business.widget.NameWithVipTextView;
import com.alvevel.phonics.R;
import com.alvevel.phonics.base.view.PhCornerImageView;
import com.alvevel.phonics.util.voice.VoiceSimpleControlView;

public class MomentsAdapter$NormalViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields were filled. It is set to null on the first unbind, which is how a
     * second unbind is detected.
     */
    private MomentsAdapter.NormalViewHolder target;

    @UiThread
    public MomentsAdapter$NormalViewHolder_ViewBinding(MomentsAdapter.NormalViewHolder target, View view) {
        this.target = target;
        target.vgAvatar = Utils.findRequiredView(view, R.id.vgAvatar, "field 'vgAvatar'");
        target.pvAvatar = Utils.findRequiredViewAsType(view, R.id.pvAvatar, "field 'pvAvatar'", PictureView.class);
        target.imvFlag = Utils.findRequiredViewAsType(view, R.id.imv_flag, "field 'imvFlag'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(view, R.id.tvName, "field 'tvName'", NameWithVipTextView.class);
        target.tvFollow = Utils.findRequiredViewAsType(view, R.id.tvFollow, "field 'tvFollow'", TextView.class);
        target.tvActivity = Utils.findRequiredViewAsType(view, R.id.tvActivity, "field 'tvActivity'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(view, R.id.tvStatus, "field 'tvStatus'", TextView.class);
        target.tvCreateTime = Utils.findRequiredViewAsType(view, R.id.tvCreateTime, "field 'tvCreateTime'", TextView.class);
        target.tvCreateTime2 = Utils.findRequiredViewAsType(view, R.id.tvCreateTime2, "field 'tvCreateTime2'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(view, R.id.tvContent, "field 'tvContent'", TextView.class);
        // The field name and the resource id differ here (vgPodcast is bound to vgPodcastLayout),
        // and also for imvVideoPhoto, which is bound to imvVideo.
        target.vgPodcast = Utils.findRequiredView(view, R.id.vgPodcastLayout, "field 'vgPodcast'");
        target.vgVideo = Utils.findRequiredView(view, R.id.vgVideo, "field 'vgVideo'");
        target.imvVideoPhoto = Utils.findRequiredViewAsType(view, R.id.imvVideo, "field 'imvVideoPhoto'", PhCornerImageView.class);
        target.imvPlay = Utils.findRequiredViewAsType(view, R.id.imvPlay, "field 'imvPlay'", ImageView.class);
        target.tvListenCountAndLength = Utils.findRequiredViewAsType(view, R.id.tvListenCountAndLength, "field 'tvListenCountAndLength'", TextView.class);
        target.vgAudio = Utils.findRequiredView(view, R.id.vgAudio, "field 'vgAudio'");
        target.pvImage = Utils.findRequiredViewAsType(view, R.id.pvImage, "field 'pvImage'", PictureView.class);
        target.viewVoicePlay = Utils.findRequiredViewAsType(view, R.id.viewVoicePlay, "field 'viewVoicePlay'", VoiceSimpleControlView.class);
        target.tvMediaContent = Utils.findRequiredViewAsType(view, R.id.tvMediaContent, "field 'tvMediaContent'", TextView.class);
        target.lvPhotos = Utils.findRequiredViewAsType(view, R.id.lvPhotos, "field 'lvPhotos'", GridView.class);
        target.vgSocial = Utils.findRequiredView(view, R.id.vgSocial, "field 'vgSocial'");
        target.divider = Utils.findRequiredView(view, R.id.divider, "field 'divider'");
        target.tvLikeCount = Utils.findRequiredViewAsType(view, R.id.tvLikeCount, "field 'tvLikeCount'", TextView.class);
        target.tvReplyCount = Utils.findRequiredViewAsType(view, R.id.tvReplyCount, "field 'tvReplyCount'", TextView.class);
        target.tvShare = Utils.findRequiredViewAsType(view, R.id.tvShare, "field 'tvShare'", TextView.class);
        target.vgRefresh = Utils.findRequiredView(view, R.id.vgRefresh, "field 'vgRefresh'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy lets the field be nulled first, while the holder's view fields are still
        // cleared through the copy.
        MomentsAdapter.NormalViewHolder target = this.target;
        if (target != null) {
            // Clearing target before the field resets makes any later unbind fall through to the
            // exception below.
            this.target = null;
            target.vgAvatar = null;
            target.pvAvatar = null;
            target.imvFlag = null;
            target.tvName = null;
            target.tvFollow = null;
            target.tvActivity = null;
            target.tvStatus = null;
            target.tvCreateTime = null;
            target.tvCreateTime2 = null;
            target.tvContent = null;
            target.vgPodcast = null;
            target.vgVideo = null;
            target.imvVideoPhoto = null;
            target.imvPlay = null;
            target.tvListenCountAndLength = null;
            target.vgAudio = null;
            target.pvImage = null;
            target.viewVoicePlay = null;
            target.tvMediaContent = null;
            target.lvPhotos = null;
            target.vgSocial = null;
            target.divider = null;
            target.tvLikeCount = null;
            target.tvReplyCount = null;
            target.tvShare = null;
            target.vgRefresh = null;
            return;
        }
        // Reached only when unbind runs again on the same binding.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
