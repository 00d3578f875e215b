/*
 * The five states an AudioPlayer reports through getState and its listener.
 */
package com.alvevel.phonics.base.audio;

/**
 * 播放器状态，播放、暂停、停止、空闲
 */
public enum PlayerState {
	Idle,
	Preparing,
	Playing,
	Pause,
	Stop
}
