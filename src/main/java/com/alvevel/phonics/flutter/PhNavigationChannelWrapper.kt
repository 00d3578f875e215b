/*
 * Holds one app-wide Flutter NavigationChannel; initChannel must run before navigationChannel is
 * read, or the lateinit access throws.
 */
package com.alvevel.phonics.flutter

import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.systemchannels.NavigationChannel

object PhNavigationChannelWrapper {
    lateinit var navigationChannel: NavigationChannel

    fun initChannel(dartExecutor: DartExecutor) {
        navigationChannel = NavigationChannel(dartExecutor)
    }
}
