/*
 * Keeps the PlaylistPlayer running as a foreground service shown by the play notification.
 * startPlayService starts it as a plain service before Android O and as a foreground service from
 * O on. onCreate promotes the service with notification id 100, or reports and stops itself when
 * there is no notification, then registers a receiver for the notification's buttons. The receiver
 * maps button ids to previous, prepare current, next and reset, and a cancel action stops the
 * service; onDestroy resets the player, cancels the notification and unregisters the receiver.
 */
package com.obvalia.daltenix.playlist.controller;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import app.http.log.NativeReporter;

public class ProductAudioPlayService extends Service {
  private PlaylistPlayer player;
  private ActionReceiver actionReceiver;
  private void registerActionReceiver() {
    // 处理播放栏按钮事件
    actionReceiver = new ActionReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("action_cancel_notify");
    intentFilter.addAction("action_button");
    // From API 33, receivers registered at runtime for non-system broadcasts must declare whether
    // they are exported; RECEIVER_NOT_EXPORTED limits this one to the app's own broadcasts.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(actionReceiver, intentFilter, null, null, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(actionReceiver, intentFilter,null, null);
    }
  }

  public static void startPlayService(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      context.startService(new Intent(context, ProductAudioPlayService.class));
    } else {
      try {
        // From O a started foreground service must call startForeground soon after starting, which
        // onCreate does. An exception here, such as a background-start restriction, is ignored and
        // the service does not start.
        context.startForegroundService(new Intent(context, ProductAudioPlayService.class));
      } catch (Exception e) {}
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    player = PlaylistPlayer.getInstance();
    Notification notification = PlayNotification.getInstance().getNotification();
    if (notification != null) {
      startForeground(100, notification);
    } else {
      NativeReporter.report("foreground-service", "notification null");
      stopForeground(true);
      stopSelf();
    }
    // The receiver is registered even after stopSelf, so onDestroy always has a receiver to
    // unregister.
    registerActionReceiver();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    player.reset();
    PlayNotification.getInstance().cancelNotification();
    unregisterReceiver(actionReceiver);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  private class ActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("action_button".equals(action)) {
        // An intent without the extra reads as 0 and is handled as the previous button.
        int buttonId = intent.getIntExtra("intent_button_id_tag", 0);
        switch (buttonId) {
          case 0:
            player.playPrevious(true);
            break;
          case 1:
            player.prepareCurrent();
            break;
          case 2:
            player.playNext(true);
            break;
          case 3:
            player.reset();
            PlayNotification.getInstance().cancelNotification();
            break;
        }
      } else if ("action_cancel_notify".equals(action)) {
        // stopSelf leads to onDestroy, which resets the player and cancels the notification.
        stopSelf();
      }
    }
  }
}
