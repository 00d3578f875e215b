/*
 * Holds the playback logic shared by the reading buttons and leaves all drawing to a
 * ReadingButtonHost. Clicks toggle between play and stop on the shared WebUtils player. The
 * player's statuses come back as host calls: enableButton while uncached audio prepares,
 * showButton once playing, and disableButton plus hideButton on idle or stop. Pause stores the
 * player position, and the next play seeks to it.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.cydevex.web.PlayerStatus;
import cn.cydevex.web.WebUtils;
import cn.cydevex.web.WebUtils2;

import lib.core.util.MediaManager;
import com.obvalia.utils.Logger;

public class AudioPlayerViewHelper implements WebUtils2.StatusListener {
  private boolean mStarted = false;
  /**
   * 音频当前播放的位置(进度)
   */
  private int mCurrentPosition;
  /**
   * 是否是用户手动暂停或播放歌曲, 以此来标识播放器状态改到kIdle的原因
   */
  private boolean mUserTriggered = false;
  private AudioStatusListener mAudioStatusListener;

  private ReadingButtonHost mAudioButton;
  private String mAudioUrl;
  private Handler mHandler;
  private boolean isPrepared;

  AudioPlayerViewHelper(ReadingButtonHost view) {
    // Listener callbacks for idle statuses go through the main looper's queue.
    mHandler = new Handler(Looper.getMainLooper());
    mAudioButton = view;
  }

  /**
   * Static, so one setting covers every helper; when it is true, an idle status restarts playback
   * instead of notifying the listener.
   */
  private static boolean sIgnoreIdleStatus;

  public static void setIgnoreIdleStatus(boolean ignoreIdleStatus) {
    sIgnoreIdleStatus = ignoreIdleStatus;
  }

  /**
   * 只需要addListener
   */
  private void registerListener() {
    if (!TextUtils.isEmpty(mAudioUrl)) {
      WebUtils.getInstance().addListener(mAudioUrl, this);
    }
  }

  private void stopAllAnimations() {
    mAudioButton.disableButton();
    mAudioButton.hideButton();
  }

  /**
   * True unless play has used up the stored position. The field starts at 0, so this is true
   * before the first play, and pause fills it again.
   */
  public boolean canResume() {
    return mCurrentPosition != -1;
  }

  public boolean hasAudio() {
    return !TextUtils.isEmpty(mAudioUrl);
  }

  public void init() {
    registerListener();

  }

  public boolean isStart() {
    return mStarted;
  }

  public void onClick(ReadingButtonHost host, Context context) {
    if (TextUtils.isEmpty(mAudioUrl)) {
      return;
    }

    if (context == null) {
      return;
    }
    if (mAudioStatusListener != null) {
      // The listener sees mStarted as it was before the toggle.
      mAudioStatusListener.onBeforeToggle(host, mStarted);
    }
    if (mStarted) {
      stop();
    } else {
      play(context);
    }
  }

  @Override
  public void onStatusChanged(PlayerStatus status) {
    Logger.log("cccc:onStatusChanged:" + status);
    if (status == PlayerStatus.kIdle) {

      stopAllAnimations();

      mStarted = false;
      // Captured now because play and stop clear mUserTriggered right after their player call;
      // both of them set it, so an idle status raised inside either one reports true.
      final boolean triggered = mUserTriggered;
      if (!sIgnoreIdleStatus) {
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            if (mAudioStatusListener != null) {
              mAudioStatusListener.onPlayFinished(mAudioButton, triggered);
            }
          }
        });
      } else {
        if (mAudioButton != null) {
          // Restarts the same URL with the host's context, which makes playback loop.
          play(mAudioButton.getButtonContext());
        }
      }

    } else if (status == PlayerStatus.kPreparing) {
      if (!MediaManager.getInstance().isCached(mAudioUrl)) {
        mAudioButton.enableButton();
      }
    } else if (status == PlayerStatus.kPlaying) {
      // Once playback has reached kPlaying this stays true, and it lets pause read a position.
      isPrepared = true;
      mAudioButton.showButton();
    }
  }

  public void pause() {
    if (isPrepared && mStarted) {
      // The position is read only after playback has actually started; otherwise the stored value
      // is left as it is.
      mCurrentPosition = WebUtils.getInstance().getPosition();
    }
    stop();
  }

  public void play(Context context) {
    if (TextUtils.isEmpty(mAudioUrl)) {
      return;
    }
    if (context == null) {
      return;
    }
    mStarted = true;
    // Marks any status raised by the player calls below as caused by the user.
    mUserTriggered = true;
    WebUtils.getInstance().addListener(mAudioUrl, this);
    WebUtils.getInstance().play(context, mAudioUrl);
    if (mCurrentPosition != -1) {
      WebUtils.getInstance().seek(mCurrentPosition);
      mCurrentPosition = -1;
    }
    mUserTriggered = false;
  }

  /**
   * 取消 Listener 监听.
   */
  public void release() {
    unRegisterListener();
  }

  public void setAudioStatusListener(AudioStatusListener audioStatusListener) {
    mAudioStatusListener = audioStatusListener;
  }

  public void setAudioUrl(String audioUrl) {
    // The URL is formatted before the comparison; a different URL drops the listener registered
    // for the old one.
    String url = WebUtils.formatUrl(audioUrl);
    if (!TextUtils.isEmpty(mAudioUrl) && !mAudioUrl.equals(url)) {
      unRegisterListener();
    }
    mAudioUrl = url;
  }

  public void stop() {
    stopAllAnimations();

    mStarted = false;
    mUserTriggered = true;
    WebUtils.getInstance().stop();
    mUserTriggered = false;
  }

  /**
   * 解除 Listener 监听.
   */
  public void unRegisterListener() {
    WebUtils.getInstance().removeListener(mAudioUrl, this);
  }

  public interface AudioStatusListener {
    /**
     * 准备播放 or 准备停止
     */
    void onBeforeToggle(ReadingButtonHost host, boolean isPlaying);

    /**
     * 音频播放结束
     */
    void onPlayFinished(ReadingButtonHost host, boolean actionByUser);

  }

}
