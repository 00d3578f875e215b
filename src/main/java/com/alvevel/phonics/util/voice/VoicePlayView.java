package com.alvevel.phonics.util.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.alvevel.phonics.R;

import cn.cydevex.web.PlayState;
import cn.cydevex.web.WebUtils;

/**
 * A voice message in a list: the play control of {@link VoiceSimpleControlView} for one audio
 * address, with its length in seconds shown beside it.
 */
public class VoicePlayView extends VoiceSimpleControlView {

    private long durationSeconds;
    private final TextView infoText;

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoText = (TextView) LayoutInflater.from(context).inflate(R.layout.vw_voice_play_info, this, false);
        addView(infoText);
    }

    public void setVoice(String audioUrl, long durationSeconds) {
        this.durationSeconds = durationSeconds;
        setData(audioUrl);
        setInfo(durationSeconds + "\"");
    }

    /** Shows the text beside the play button (and says it to accessibility services). */
    protected void setInfo(String text) {
        infoText.setText(text);
        setContentDescription(text);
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
