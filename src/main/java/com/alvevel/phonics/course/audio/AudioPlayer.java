/*
 * Plays one audio clip at a time through a single MediaPlayer kept in a static field. play
 * releases any current player, builds a new one for the Uri and prepares it asynchronously;
 * onPrepared starts playback, and onPlaybackComplete releases the player and then notifies the
 * caller. stop releases the player early, so that clip's callback is never called. playPath parses
 * a string into a Uri before handing it to play.
 */
package com.alvevel.phonics.course.audio;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalia.utils.ContextHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 播放器
 */
public final class AudioPlayer {

  /**
   * Shared by every call; only the newest player is kept here.
   */
  @SuppressLint("StaticFieldLeak")
  @Nullable private static MediaPlayer player;

  @NotNull public static final AudioPlayer INSTANCE;

  public interface PlayCallback {
    void onComplete();
  }

  static {
    AudioPlayer instance = new AudioPlayer();
    INSTANCE = instance;
  }

  private AudioPlayer() {
  }

  /**
   * Starts whatever player the field holds, not the mp argument, so a player replaced before it
   * was prepared is not started.
   */
  private static final void onPrepared(MediaPlayer mp) {
    MediaPlayer mediaPlayer = player;
    if (mediaPlayer != null) {
      mediaPlayer.start();
    }
  }

  public final void play(@Nullable Uri fileUri, @Nullable final PlayCallback callback) {
    try {
      if (fileUri == null) {
        return;
      }
      // Releasing the old player first cuts off its clip, and that clip's completion callback
      // never fires.
      MediaPlayer mediaPlayer = player;
      if (mediaPlayer != null) {
        mediaPlayer.release();
      }

      player = new MediaPlayer();
      if (player != null) {
        player.setDataSource(ContextHolder.getContext(), fileUri);
      }
      if (player != null) {
        player.setOnCompletionListener(
            (mp) -> onPlaybackComplete(callback, mp));
      }
      if (player != null) {
        player.setOnPreparedListener(
            (mp) -> onPrepared(mp));
      }
      if (player != null) {
        // Returns at once; playback begins later in onPrepared.
        player.prepareAsync();
      }
    } catch (Throwable thrown) {
      // Checked exceptions such as IOException from setDataSource reach the caller unwrapped,
      // without a throws clause.
      throw sneakyThrow(thrown);
    }
  }

  public final void playPath(@Nullable String filePath, @Nullable PlayCallback callback) {
    if (TextUtils.isEmpty(filePath)) {
      return;
    }

    Uri uri = Uri.parse(filePath);
    play(uri, callback);
  }

  /**
   * The field is cleared before the callback runs, so a callback that starts another clip gets a
   * fresh player.
   */
  private static final void onPlaybackComplete(PlayCallback callback, MediaPlayer mp) {
    if (player != null) {
      player.release();
    }
    player = null;
    if (callback != null) {
      callback.onComplete();
    }
  }

  public final void stop() {
    if (player != null) {
      player.release();
    }
    player = null;
  }

  /**
   * 不包装地重新抛出受检异常
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked, so thrown leaves as it is; the return type only lets callers write
    // throw.
    throw (T) thrown;
  }
}
