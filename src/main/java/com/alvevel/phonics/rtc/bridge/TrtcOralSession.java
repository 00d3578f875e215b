/*
 * Runs one AI voice conversation over TRTC. startConversation asks the server to start a task and,
 * on success, enters a TRTC audio-call room with the returned room id, user id and signature; if
 * setCloseBeforeRoom(true) was called meanwhile, the task is stopped instead. Setters such as
 * setExtraParams, setTurnDetection and setClientId shape that request, so they must run before it.
 * In the room, text and acknowledgements go to receiverId as custom command messages, captured mic
 * frames feed the attached AudioRecorder, and optional background music loops. exitRoom tears down
 * the shared TRTC instance and stops the server task, only once and only after a room was entered.
 */
package com.alvevel.phonics.rtc.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.cydevex.web.WebUtils2;

import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.base.w.OnlineConfigManager;
import com.alvevel.phonics.rtc.model.AiConversationInfo;
import com.google.gson.Gson;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import app.net.ApiHost;
import app.http.client.HttpTask;
import app.core.route.RouteParams;
import app.analytics.ReportManager;
import app.media.ScreenUtils2;

import com.obvalia.utils.AppContextHolder;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrtcOralSession {
    private Activity activity;
    private TRTCCloudListener trtcListener;
    private String receiverId;
    private AiConversationInfo conversationInfo;
    private JSONObject extraParams;
    private TRTCCloud trtcCloud;
    private boolean useTurnDetection;
    private boolean highVolume;
    private Runnable onStartFailed;
    /**
     * When true as the start response arrives, the room is not entered and the new task is
     * stopped.
     */
    private boolean closeBeforeRoom;
    private int scene;
    /**
     * Latency markers and errors reported to analytics; cleared by each startConversation.
     */
    private Map<String, Object> timings = new HashMap<>();
    private boolean exited;
    private boolean roomEntered;
    private String clientId;
    private String bgMusicUrl;
    private boolean musicPlaying;
    private String tag;
    /**
     * Held so initTrtc can attach the frame listener once trtcCloud exists.
     */
    private AudioRecorder recognizer;
    private boolean micMuted;

    public TrtcOralSession(Activity activity, int scene, TRTCCloudListener listener) {
        this(activity, scene, true, listener);
    }

    public TrtcOralSession(Activity activity, int scene, boolean highVolume, TRTCCloudListener listener) {
        this.activity = activity;
        this.trtcListener = listener;
        // Scene values of zero or below fall back to 18.
        this.scene = scene > 0 ? scene : 18;
        this.highVolume = highVolume;
    }

    /**
     * Result is ignored; stopping is best effort.
     */
    private void stopTask(String taskId) {
        JSONObject arg = new JSONObject();
        try {
            arg.put("task_id", taskId);
            arg.put("sdk_app_id", getSdkAppId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkConfig.createRequest("/aicourse/ai/conversation/stop", arg, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {

            }
        });
    }

    /**
     * The AI denoise settings apply only when the online config flag is on; the mute mode and
     * media volume type are set on every init.
     */
    private void configureAudio() {
        String key = "android_enableAIDenoise";
        if (OnlineConfigManager.getInstance().getBoolean(key, false)) {
            trtcCloud.callExperimentalAPI("{\"api\":\"enableAIDenoise\",\"params\":{\"enable\":true}}");
            trtcCloud.callExperimentalAPI("{\"api\":\"setPrivateConfig\",\"params\":{\"configs\":[{\"key\":\"Liteav.Audio.common.ans.version\",\"default\":\"0\",\"value\":\"4\"}]}}");
            trtcCloud.callExperimentalAPI("{\"api\":\"setPrivateConfig\",\"params\":{\"configs\":[{\"key\":\"Liteav.Audio.common.disable.microphone.snr.selection\",\"default\":\"0\",\"value\":\"1\"}]}}");
            trtcCloud.callExperimentalAPI("{\"api\":\"setPrivateConfig\",\"params\":{\"configs\":[{\"key\":\"Liteav.Audio.common.ains.near.field.threshold\",\"default\":\"50\",\"value\":\"10\"}]}}");
            trtcCloud.callExperimentalAPI("{\"api\":\"setAudioAINSStyle\",\"params\":{\"style\":4}}");
            trtcCloud.callExperimentalAPI("{\"api\":\"enableAudioAGC\",\"params\":{\"enable\":0}}");
        }
        trtcCloud.callExperimentalAPI("{\"api\":\"setLocalAudioMuteMode\",\"params\":{\"mode\":0}}");
        trtcCloud.getDeviceManager().setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia);
    }

    private void enterRoom(AiConversationInfo info) {
        // Set before anything else so exitRoom runs its teardown once a join has begun.
        roomEntered = true;
        initTrtc();
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = Integer.parseInt(getSdkAppId());
        params.strRoomId = info.getRoom_id_str();
        params.userId = info.getUser_id();
        params.userSig = info.getUser_sig();
        trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        // bgMusicUrl comes from the oral_audio_bg key taken out in setExtraParams.
        if (!TextUtils.isEmpty(bgMusicUrl)) {
            playBgMusic(bgMusicUrl);
        }
    }

    /**
     * Creates the shared instance and its listeners only once, but audio setup repeats on every
     * call.
     */
    private void initTrtc() {
        if (trtcCloud == null) {
            trtcCloud = TRTCCloud.sharedInstance(activity.getBaseContext());
            trtcCloud.addListener(trtcListener);
            trtcCloud.addListener(new TRTCCloudListener() {
                @Override
                public void onEnterRoom(long l) {
                    super.onEnterRoom(l);
                    timings.put("onEnterRoom", System.currentTimeMillis());
                    ReportManager.reportWithParams(AppContextHolder.getContext(), "TenAi", "enterRoom", timings);
                }
            });
        }
        configureAudio();
        // Playout volume 150 when highVolume, else 100.
        trtcCloud.setAudioPlayoutVolume(highVolume ? 150 : 100);
        trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
        TRTCCloudDef.TRTCAudioVolumeEvaluateParams params = new TRTCCloudDef.TRTCAudioVolumeEvaluateParams();
        trtcCloud.enableAudioVolumeEvaluation(true, params);
        // Re-attaches the recorder, since a setRecognizer call made before trtcCloud existed only
        // stored it.
        setRecognizer(recognizer);
    }

    private String getSdkAppId() {
        return ApiHost.isOnline() ? "YOUR_ONLINE_SDK_APP_ID" : "YOUR_TEST_SDK_APP_ID";
    }

    private void playBgMusic(String url) {
        try {
            // Music id 10000 is reused by toggleMusic to pause and resume this track; loopCount
            // 20000 keeps it repeating.
            TXAudioEffectManager.AudioMusicParam param = new TXAudioEffectManager.AudioMusicParam(10000, url);
            param.loopCount = 20000;
            trtcCloud.getAudioEffectManager().startPlayMusic(param);
            musicPlaying = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setTurnDetection(boolean value) {
        this.useTurnDetection = value;
    }

    public void setClientId(String val) {
        this.clientId = val;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    /**
     * An empty image sends the text alone; otherwise the image is pre-synced and the text is sent
     * once that request finishes, whatever its result.
     */
    public void sendImage(String image, final String text) {
        if (TextUtils.isEmpty(image)) {
            sendTextMsg(text);
            return;
        }
        JSONObject arg = new JSONObject();
        try {
            arg.put("scene", scene);
            arg.put("mtype", 3);
            arg.put("to_role_id", 3);
            JSONObject content = new JSONObject();
            content.put("imgUrl", image);
            arg.put("content", content.toString());
        } catch (Exception ex) {

        }
        NetworkConfig.createRequest("/aicourse/ai/robot/im/pre-sync-chat", arg, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                sendTextMsg(text);
            }
        });
    }

    /**
     * Returns false when no music URL was configured; if trtcCloud is null the exception is caught
     * and the unchanged state is returned.
     */
    public boolean toggleMusic() {
        try {
            if (TextUtils.isEmpty(bgMusicUrl)) {
                return false;
            }
            if (musicPlaying) {
                trtcCloud.getAudioEffectManager().pausePlayMusic(10000);
                musicPlaying = false;
            } else {
                trtcCloud.getAudioEffectManager().resumePlayMusic(10000);
                musicPlaying = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return musicPlaying;
    }

    /**
     * Only flips the state while a TRTC instance exists; otherwise returns the current value
     * unchanged.
     */
    public boolean toggleMute() {
        if (trtcCloud != null) {
            micMuted = !micMuted;
            trtcCloud.muteLocalAudio(micMuted);
        }
        return micMuted;
    }

    /**
     * Type 20001 acknowledgement with no message text; skipped before the room is set up or
     * without a receiver.
     */
    public void sendAckCmd() {
        if (trtcCloud == null || TextUtils.isEmpty(receiverId)) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("type", 20001);
            message.put("sender", conversationInfo.getUser_id());
            JSONArray array = new JSONArray();
            array.put(receiverId);
            message.put("receiver", array);
            JSONObject payload = new JSONObject();
            payload.put("id", ScreenUtils2.createId(activity.getBaseContext()));
            payload.put("timestamp", System.currentTimeMillis());
            message.put("payload", payload);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Custom command id 2, sent with the reliable and ordered flags set.
        trtcCloud.sendCustomCmdMsg(2, message.toString().getBytes(StandardCharsets.UTF_8), true, true);
    }

    /**
     * Safe to call before the room exists: the recognizer is stored and the frame listener is
     * attached later by initTrtc.
     */
    public void setRecognizer(AudioRecorder recognizer) {
        this.recognizer = recognizer;
        if (trtcCloud == null) {
            return;
        }
        trtcCloud.setAudioFrameListener(new TRTCCloudListener.TRTCAudioFrameListener() {
            @Override
            public void onCapturedAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
                // The field is read on each frame, so a replaced recognizer takes effect without a
                // new listener.
                if (TrtcOralSession.this.recognizer != null) {
                    TrtcOralSession.this.recognizer.writeAudio(trtcAudioFrame.data);
                }
            }

            @Override
            public void onLocalProcessedAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

            }

            @Override
            public void onRemoteUserAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame, String s) {

            }

            @Override
            public void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

            }

            @Override
            public void onMixedAllAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

            }

            @Override
            public void onVoiceEarMonitorAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

            }
        });
    }

    /**
     * Runs only once and only after enterRoom started.
     */
    public void exitRoom() {
        Log.i("rtc_log", exited+ "==exitRoom===" + roomEntered);
        if (exited)
            return;
        if (!roomEntered)
            return;
        exited = true;
        if (trtcCloud != null) {
            trtcCloud.stopLocalAudio();
            trtcCloud.muteLocalAudio(true);
            trtcCloud.exitRoom();
            trtcCloud.removeListener(trtcListener);
            // Nulling the instance turns later sends, mutes and acks into no-ops.
            trtcCloud = null;
            TRTCCloud.destroySharedInstance();
        }
        if (conversationInfo != null) {
            if (TextUtils.isEmpty(conversationInfo.getTask_id())) {
                ReportManager.reportWithTag(AppContextHolder.getContext(), "TenAi", "endTaskIdNull");
            }
            // stopTask is called even when the task id is empty, after reporting it.
            stopTask(conversationInfo.getTask_id());
        }
    }

    public String getTag() {
        return tag;
    }

    public String getTaskId() {
        if (conversationInfo != null) {
            return conversationInfo.getTask_id();
        }
        return null;
    }

    /**
     * Extra text sent with a state change to the web page: the running task id, or "" before the
     * conversation has started.
     */
    public String getStateExtra() {
        String taskId = getTaskId();
        return taskId == null ? "" : taskId;
    }

    public boolean isExited() {
        return exited;
    }

    public boolean isRoomEntered() {
        return roomEntered;
    }

    /**
     * Type 20000 message carrying the text; dropped when the room is not set up or no receiver is
     * set, and each send reports success or failure.
     */
    public void sendTextMsg(String text) {
        if (trtcCloud != null) {
            if (TextUtils.isEmpty(receiverId)) {
                return;
            }
            JSONObject message = new JSONObject();
            try {
                message.put("type", 20000);
                message.put("sender", conversationInfo.getUser_id());
                JSONArray array = new JSONArray();
                array.put(receiverId);
                message.put("receiver", array);
                JSONObject payload = new JSONObject();
                payload.put("id", ScreenUtils2.createId(activity.getBaseContext()));
                payload.put("timestamp", System.currentTimeMillis());
                payload.put("message", text);
                message.put("payload", payload);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            boolean succ = trtcCloud.sendCustomCmdMsg(2, message.toString().getBytes(StandardCharsets.UTF_8), true, true);
            ReportManager.reportWithTag(AppContextHolder.getContext(), "TenAi", "send_msg_" + (succ ? "succ" : "fail"));
        }
    }

    /**
     * Builds the start request from the scene, turn detection, client id and extra params, then
     * either enters the room or stops the task, depending on closeBeforeRoom at the time the
     * response arrives.
     */
    public void startConversation(WebUtils2.ActionCallback cb) {
        timings.clear();
        long start = System.currentTimeMillis();
        timings.put("postEnterRoom", start);
        timings.put("scene", scene);
        JSONObject arg = new JSONObject();
        try {
            arg.put("scene", scene);
            arg.put("sdk_app_id", getSdkAppId());
            arg.put("to_role_id", 3);
            if (!TextUtils.isEmpty(clientId)) {
                arg.put("client_id", clientId);
            }
            if (useTurnDetection) {
                JSONObject detectConf = new JSONObject();
                detectConf.put("turn_detection_mode", 1);
                arg.put("rtc_conf", detectConf);
            }
            if (extraParams != null) {
                Iterator<String> iterator = extraParams.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // The scene field always wins over a scene key in extra params.
                    if (TextUtils.equals("scene", key)) {
                        continue;
                    }
                    arg.put(key, extraParams.opt(key));
                }
                // A non-empty user welcome message disables the model's own welcome and is itself
                // left out of the request.
                if (!TextUtils.isEmpty(extraParams.optString("user_send_welcome_msg"))) {
                    arg.put("disable_llm_welcome_msg", true);
                    arg.remove("user_send_welcome_msg");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkConfig.createRequest("/aicourse/ai/conversation/start", arg, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    try {
                        JSONObject ent = task.response.data.optJSONObject("ent");
                        // A success with an empty ent does nothing, and onStartFailed is not
                        // called.
                        if (ent != null && ent.length() > 0) {
                            conversationInfo = new Gson().fromJson(ent.toString(), AiConversationInfo.class);
                            if (TextUtils.isEmpty(conversationInfo.getTask_id())) {
                                ReportManager.reportWithTag(AppContextHolder.getContext(), "TenAi", "startTaskIdNull");
                            }
                            long end = System.currentTimeMillis();
                            timings.put("conversationStartTime", end - start);
                            timings.put("rtcEnterRoomStart", System.currentTimeMillis());
                            if (!closeBeforeRoom) {
                                if (cb != null) {
                                    // The callback receives the server entity plus sdk_app_id
                                    // before the room is entered.
                                    ent.put("sdk_app_id", getSdkAppId());
                                    RouteParams params = RouteParams.fromJson(ent);
                                    cb.onResult(params);
                                }
                                enterRoom(conversationInfo);
                            } else {
                                stopTask(conversationInfo.getTask_id());
                                if (onStartFailed != null) {
                                    onStartFailed.run();
                                }
                                timings.put("closeBeforeEnterRoom", System.currentTimeMillis());
                                ReportManager.reportWithParams(AppContextHolder.getContext(), "TenAi", "closeBeforeEnterRoom", timings);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.i("rtc_log", "=conversation/start error==");
                        if (onStartFailed != null) {
                            onStartFailed.run();
                        }
                        try {
                            timings.put("error", ex.getMessage());
                            ReportManager.reportWithParams(AppContextHolder.getContext(), "TenAi", "error", timings);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } else {
                    Log.i("rtc_log", "=conversation/start error2==");
                    if (onStartFailed != null) {
                        onStartFailed.run();
                    }
                    try {
                        timings.put("error", task.response.getDetails());
                        ReportManager.reportWithParams(AppContextHolder.getContext(), "TenAi", "error", timings);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setCloseBeforeRoom(boolean closeBeforeRoom) {
        this.closeBeforeRoom = closeBeforeRoom;
    }

    public void setOnStartFailed(Runnable onStartFailed) {
        this.onStartFailed = onStartFailed;
    }

    /**
     * Takes oral_audio_bg out of the caller's object so it is not sent to the server; a missing
     * key gives an empty URL and no music.
     */
    public void setExtraParams(JSONObject val) {
        extraParams = val;
        if (extraParams != null) {
            String key = "oral_audio_bg";
            bgMusicUrl = extraParams.optString(key, "");
            extraParams.remove(key);
        }
    }
}
