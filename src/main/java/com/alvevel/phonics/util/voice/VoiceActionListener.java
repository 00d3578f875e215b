/*
 * Receives each play action a voice view reports, together with that view.
 */
package com.alvevel.phonics.util.voice;

/**
 * 语音播放回调接口
 */
public interface VoiceActionListener {
    void onAction(VoicePlayerCallback itemView, VoicePlayAction action);
}
