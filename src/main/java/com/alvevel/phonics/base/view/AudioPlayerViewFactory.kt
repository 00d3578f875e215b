/*
 * Creates an AudioPlayerViewHelper through its declared one-argument constructor by reflection,
 * making that constructor accessible first, and returns null if any exception is thrown.
 */
@file:JvmName("AudioPlayerViewFactory")

package com.alvevel.phonics.base.view

import com.obvalia.daltenix.learn.ui.common.AudioPlayerViewHelper
import com.obvalia.daltenix.learn.ui.common.ReadingButtonHost

fun createAudioPlayerViewHelper(btn: ReadingButtonHost): AudioPlayerViewHelper? {
    return try {
        val constructor = AudioPlayerViewHelper::class.java.getDeclaredConstructor(ReadingButtonHost::class.java)
        constructor.isAccessible = true
        constructor.newInstance(btn)
    } catch (e: Exception) {
        null
    }
}
