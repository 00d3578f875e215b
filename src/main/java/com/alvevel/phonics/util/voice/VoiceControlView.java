package com.alvevel.phonics.util.voice;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import com.alvevel.phonics.R;

/**
 * The voice player of a voice moment: its audio, and how often it was played with its length, shown
 * as a video moment shows them.
 */
public class VoiceControlView extends VoicePlayView {
    public VoiceControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudio(String audioUrl, long durationSeconds) {
        setVoice(audioUrl, durationSeconds);
    }

    public void setPlayCount(int playCount) {
        setInfo(getContext().getString(R.string.moment_play_with_duration, playCount,
                DateUtils.formatElapsedTime(getDurationSeconds())));
    }
}
