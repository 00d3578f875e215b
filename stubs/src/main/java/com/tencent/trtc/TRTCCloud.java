// Stand-in for the TRTC/LiteAV real-time voice SDK (not served by any registry). There is no
// voice service here: enterRoom reports failure (onEnterRoom(-1)) to the listeners on the main
// thread, exitRoom reports onExitRoom(0); every call is recorded for tests to read.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.device.TXDeviceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TRTCCloud {
    public static final long ENTER_ROOM_FAILED = -1;
    private static TRTCCloud instance;

    /** Calls made, oldest first ("enterRoom room user", "sendCustomCmdMsg 2 ...", ...). */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<TRTCCloudListener> listeners = new CopyOnWriteArrayList<>();
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private TRTCCloudListener.TRTCAudioFrameListener audioFrameListener;
    private boolean inRoom;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCloud();
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void addListener(TRTCCloudListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void removeListener(TRTCCloudListener listener) {
        listeners.remove(listener);
    }

    public void callExperimentalAPI(String json) {
        calls.add("callExperimentalAPI " + json);
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        calls.add("enterRoom " + (params == null ? null : params.strRoomId + " " + params.userId) + " " + scene);
        main.post(() -> {
            for (TRTCCloudListener l : listeners) l.onEnterRoom(ENTER_ROOM_FAILED);
        });
    }

    public void exitRoom() {
        calls.add("exitRoom");
        inRoom = false;
        main.post(() -> {
            for (TRTCCloudListener l : listeners) l.onExitRoom(0);
        });
    }

    public void setAudioPlayoutVolume(int volume) {
        calls.add("setAudioPlayoutVolume " + volume);
    }

    public void startLocalAudio(int quality) {
        calls.add("startLocalAudio " + quality);
    }

    public void stopLocalAudio() {
        calls.add("stopLocalAudio");
    }

    public void muteLocalAudio(boolean mute) {
        calls.add("muteLocalAudio " + mute);
    }

    public void enableAudioVolumeEvaluation(boolean enable, TRTCCloudDef.TRTCAudioVolumeEvaluateParams params) {
        calls.add("enableAudioVolumeEvaluation " + enable);
    }

    /** Not in a room, so nothing is sent: false. */
    public boolean sendCustomCmdMsg(int cmdId, byte[] data, boolean reliable, boolean ordered) {
        calls.add("sendCustomCmdMsg " + cmdId + " " + new String(data, java.nio.charset.StandardCharsets.UTF_8));
        return inRoom;
    }

    public void setAudioFrameListener(TRTCCloudListener.TRTCAudioFrameListener listener) {
        audioFrameListener = listener;
    }
}
