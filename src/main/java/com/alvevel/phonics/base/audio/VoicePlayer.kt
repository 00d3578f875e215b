package com.alvevel.phonics.base.audio

/**
 * The MediaPlayer-backed audio player, under the name the voice and test screens use.
 */
typealias VoicePlayer = MediaPlayerAudioPlayer
