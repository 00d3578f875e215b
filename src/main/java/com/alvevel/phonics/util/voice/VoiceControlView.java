package com.alvevel.phonics.util.voice;

import android.content.Context;
import android.util.AttributeSet;

/** The voice player of a voice moment: its audio, length and how often it was played. */
public class VoiceControlView extends VoicePlayView {
    public VoiceControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudio(String audioUrl, long durationSeconds) {
        setVoice(audioUrl, durationSeconds);
    }

    public void setPlayCount(int playCount) {
        setContentDescription(getDurationSeconds() + "\" " + playCount);
    }
}
