package com.alvevel.phonics.base.audio

/**
 * The ExoPlayer-backed audio player, for streamed audio.
 */
typealias StreamPlayer = ExoAudioPlayer
