package com.alvevel.phonics.util.voice;

/**
 * kContinue means playback resumed from a non-zero position.
 */
public enum VoicePlayAction {
    kStart,//开始播放
    kPause,//暂停播放
    kContinue,//继续播放
    kStop,//结束播放
}
