/*
 * Gives out an AudioPlayer for a given Activity and has its own release call.
 */
package com.alvevel.phonics.base.audio;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

public interface PlayerProvider {
	@NotNull
	AudioPlayer obtainPlayer(@NotNull Activity activity);

	void release();
}
