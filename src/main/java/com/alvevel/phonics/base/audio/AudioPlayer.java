/*
 * Contract for a URI-based audio player: callers register a state listener, call play with a URI,
 * then control it with start, pause, stop, reset and release, and read PlayerState back.
 */
package com.alvevel.phonics.base.audio;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface AudioPlayer {
	// loads the companion instance when the interface is initialized
	boolean INITIALIZED = initialize();

	/**
	 * Reading Instance.INSTANCE forces the nested class to load; the returned true only fills
	 * INITIALIZED.
	 */
	static boolean initialize() {
		Instance instance = Instance.INSTANCE;
		return true;
	}

	public final class Instance {
		static final Instance INSTANCE = new Instance();

		private Instance() {
		}
	}

	void setStateListener(@NotNull Function1<? super PlayerState, Unit> listener);

	void play(@NotNull Uri uri, int play_at);

	void start();

	void release();

	@NotNull
	PlayerState getState();

	boolean isPlaying();

	void pause();

	void stop();

	void reset();
}
