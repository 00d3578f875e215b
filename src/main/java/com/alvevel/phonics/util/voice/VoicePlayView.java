package com.alvevel.phonics.util.voice;

import android.content.Context;
import android.util.AttributeSet;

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
}
