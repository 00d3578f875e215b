package com.alvevel.phonics.util.voice;

/**
 * 语音播放回调item标签
 */
public interface VoicePlayerCallback {
}
