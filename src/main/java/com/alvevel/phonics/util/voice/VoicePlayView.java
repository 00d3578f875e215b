package com.alvevel.phonics.util.voice;

import android.content.Context;
import android.util.AttributeSet;

import cn.cydevex.web.PlayState;
import cn.cydevex.web.WebUtils;

/**
 * A voice message in a list: the play control of {@link VoiceSimpleControlView} for one audio
 * address, with its length in seconds.
 */
public class VoicePlayView extends VoiceSimpleControlView {

    private long durationSeconds;

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVoice(String audioUrl, long durationSeconds) {
        this.durationSeconds = durationSeconds;
        setData(audioUrl);
        setContentDescription(durationSeconds + "\"");
    }

    public long getDurationSeconds() {
        return durationSeconds;
    }

    /**
     * True while the shared player is preparing or playing this view's audio.
     */
    public boolean isVoicePlaying() {
        WebUtils player = WebUtils.getInstance();
        return (player.getStatus() == PlayState.kPlaying || player.getStatus() == PlayState.kPreparing)
                && getUriTag() != null && getUriTag().equals(player.getCurrentUri());
    }

    /**
     * Starts this view's audio on the shared player, as a tap on the play button does.
     */
    public void play() {
        WebUtils player = WebUtils.getInstance();
        player.addListener(getUriTag(), this);
        player.play(getContext(), getUriTag());
    }
}
