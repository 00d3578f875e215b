/*
 * Runs one voice conversation with a robot in an RTC room and mirrors its progress to the web page
 * through RtcWebBridge. start builds a TrtcOralSession whose listener turns custom command
 * messages into page states, raw AI messages and a speaking animation. It also reads the
 * only-robot-speak and welcome-message options from the extra JSON. stopSession handles three
 * phases: the SDK reports the room as entered, only this class's own flag says so, or entry is not
 * finished yet. In the last case closePending makes onEnterRoom leave at once. Page states pass
 * through setState, which drops repeats.
 */
package com.alvevel.phonics.rtc.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.cydevex.web.WebUtils2;

import com.alvevel.phonics.R;
import com.alvevel.phonics.netcheck.NetQualityMonitor;
import com.alvevel.phonics.netcheck.RemoteConfigs;
import com.alvevel.phonics.ui.widget.AnimHelperOwner;
import com.alvevel.phonics.ui.widget.faceu.FaceuManager;
import com.alvevel.phonics.ui.widget.faceu.SpeakingIndicator;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.obvalia.utils.AppContextHolder;

import app.analytics.ReportManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class RtcSession {
    private Activity activity;
    private RtcWebBridge bridge;
    private TrtcOralSession trtcClient;
    private AnimHelperOwner animView;
    private SpeakingIndicator animHelper;
    private String welcomeMsg;
    private boolean enteredRoom;
    private boolean welcomeSent = false;
    private boolean onlyRobotSpeak = false;
    private boolean closePending;
    /**
     * Starts at -1 so the first setState call always reaches the page.
     */
    private int lastState = -1;

    public RtcSession(Activity activity, RtcWebBridge bridge) {
        this.activity = activity;
        this.bridge = bridge;
    }


    /**
     * Keeps looking up the view until it is found, then caches the view and its helper. animHelper
     * stays null while the view is missing, and a lookup exception is only logged.
     */
    private AnimHelperOwner getAnimView() {
        try {
            if (animView == null) {
                animView = activity.findViewById(R.id.animView1);
                if (animView != null) {
                    animHelper = animView.getAnimHelper();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return animView;
    }


    private void forwardAiMessage(String msg) {
        bridge.sendAiMessage(msg);
    }

    /**
     * Deduplicates on the state number alone: setState(3, "a") followed by setState(3, "b") sends
     * only the first to the page.
     */
    private void setState(int newState, String ext) {
        if (lastState != newState) {
            bridge.setAiState2(newState, ext);
            lastState = newState;
        }
    }

    /**
     * Both start and stop do nothing in only-robot-speak mode.
     */
    private void startAnimation() {
        if (onlyRobotSpeak) {
            return;
        }
        getAnimView();
        if (animHelper != null) {
            animHelper.start();
        }
    }

    private void stopAnimation() {
        if (onlyRobotSpeak) {
            return;
        }
        getAnimView();
        if (animHelper != null) {
            animHelper.stop();
        }
    }

    public void interruptRobot() {
        if (trtcClient != null) {
            trtcClient.sendAckCmd();
        }
    }

    /**
     * Returns early once the client reports it has exited, which makes repeat calls harmless.
     * Otherwise the animation stops and the page gets state 0 before the room is left or the close
     * is deferred.
     */
    public void stopSession() {
        if (trtcClient.isExited()) {
            return;
        }
        stopAnimation();
        setState(0, "");
        if (trtcClient.isRoomEntered()) {
            trtcClient.exitRoom();
            ReportManager.reportWithTag(AppContextHolder.getContext(), "webRtc", "exitRTC_isSdkEnterRoom");
        } else if (enteredRoom) {
            if (trtcClient != null) {
                trtcClient.exitRoom();
            }
            enteredRoom = false;
            ReportManager.reportWithTag(AppContextHolder.getContext(), "webRtc", "exitRTC_isEnterRoom");
        } else {
            if (trtcClient != null) {
                trtcClient.setCloseBeforeRoom(true);
            }
            closePending = true;
            ReportManager.reportWithTag(AppContextHolder.getContext(), "webRtc", "exitRTC_isCloseBeforeEnterRoom");
        }
    }

	public String getTaskId(){
		if (trtcClient != null) {
			return trtcClient.getTaskId();
		}
		return  null;
	}
    public void sendMessage(String msg) {
        if (trtcClient != null) {
            trtcClient.sendTextMsg(msg);
        }
    }

    public void start(int scene, JSONObject extra, final WebUtils2.ActionCallback callback) {
        trtcClient = new TrtcOralSession(activity, scene, RemoteConfigs.isAnticadenceEnabled(), new TRTCCloudListener() {
            // Resetting welcomeSent lets the welcome text go out once per room entry. A stop
            // requested before entry is completed here by leaving straight away and clearing both
            // flags.
            @Override
            public void onEnterRoom(long l) {
                super.onEnterRoom(l);
                enteredRoom = true;
                welcomeSent = false;
                ReportManager.reportWithTag(AppContextHolder.getContext(), "webRtc", "RTC_EnterRoom_" + l + "");
                if (closePending) {
                    if (trtcClient != null) {
                        trtcClient.exitRoom();
                    }
                    setState(0, "");

                    closePending = false;
                    enteredRoom = false;
                    ReportManager.reportWithTag(AppContextHolder.getContext(), "webRtc", "exitRTC_afterEnterRoom");
                }
            }

            // Sends every exit, including one the SDK starts, through stopSession so the animation
            // and page state are reset.
            @Override
            public void onExitRoom(int i) {
                super.onExitRoom(i);
                stopSession();
                ReportManager.reportWithTag(AppContextHolder.getContext(), "webRtc", "onExitRoom_" + i);
            }


            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
                super.onNetworkQuality(trtcQuality, arrayList);
                if (trtcQuality != null) {
                    NetQualityMonitor.getInstance().onRtcQuality(trtcQuality.quality);
                }
            }

            @Override
            public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] msgData) {
                super.onRecvCustomCmdMsg(userId, cmdId, seq, msgData);

                // Once a close is pending, incoming messages no longer change any state.
                if (closePending) {
                    return;
                }

                try {
                    if (msgData != null) {
                        if (msgData.length > 0) {
                            String msg = new String(msgData, java.nio.charset.StandardCharsets.UTF_8);
                            // The message is UTF-8 JSON with sender, type and a payload object
                            // holding end, text, state and roundid. A message without a payload
                            // object throws on the next line and is only logged by the catch
                            // below.
                            JSONObject root = new JSONObject(msg);
                            String sender = root.optString("sender");
                            int msgType = root.optInt("type");
                            JSONObject data = root.optJSONObject("payload");
                            boolean end = data.optBoolean("end");
                            String text = data.optString("text");
                            int state = data.optInt("state");
                            String roundid = data.optString("roundid");
                            boolean hasRound = !TextUtils.isEmpty(roundid);
                            // Type 10000 messages are forwarded raw to the page, whatever their
                            // sender.
                            if (msgType == 10000) {
                                forwardAiMessage(msg);
                            }
                            // Robot messages set the receiver id. The first robot message after
                            // entering the room sends the welcome text once, if one was
                            // configured.
                            if (sender.startsWith("rtc_robot")) {
                                trtcClient.setReceiverId(sender);
                                if (!welcomeSent && !TextUtils.isEmpty(welcomeMsg)) {
                                    trtcClient.sendTextMsg(welcomeMsg);
                                    welcomeSent = true;
                                }
                                TextUtils.isEmpty(text);

                                if (msgType == 10000) {
                                    if (end) {
                                        // In only-robot-speak mode, the end of the robot's text
                                        // closes the session. The room is left 800 ms later on the
                                        // main thread, while user speaking and page state 0 are
                                        // applied at once.
                                        if (onlyRobotSpeak) {
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        if (trtcClient != null) {
                                                            trtcClient.exitRoom();
                                                        }

                                                        ReportManager.reportWithTag(AppContextHolder.getContext(), "webRtc", "exitRTC_onlyRobotSpeak");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, 800);

                                            FaceuManager.getInstance().setUserSpeaking(false);
                                            setState(0, "");
                                            return;
                                        } else {
                                            setState(3, trtcClient.getStateExtra());
                                            startAnimation();
                                        }
                                    }
                                } else if (msgType == 10001) {
                                    if (state == 2) {
                                        setState(1, trtcClient.getStateExtra());
                                        stopAnimation();
                                    } else if (state == 3) {
                                        setState(2, trtcClient.getStateExtra());
                                        stopAnimation();
                                    } else if (state != 0) {
                                        if (onlyRobotSpeak || !hasRound) {
                                            return;
                                        }
                                        setState(3, trtcClient.getStateExtra());
                                        if (state == 4 || state == 5) {
                                            if (bridge != null) {
                                                bridge.notifySpeakEnd(state == 4);
                                            }
                                        }
                                        startAnimation();
                                    }
                                }
                            } else if (sender.startsWith("rtc_user")) {
                                if (!onlyRobotSpeak) {
                                    setState(3, trtcClient.getStateExtra());
                                }
                                TextUtils.isEmpty(text);
                                if (msgType == 10000 && end) {
                                    stopAnimation();
                                } else {
                                    startAnimation();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The whole extra object goes to the client first. only_robot_speak and
        // user_send_welcome_msg are then read from it here, defaulting to false and empty when
        // extra is null.
        trtcClient.setExtraParams(extra);

        if (extra != null) {
            try {
                onlyRobotSpeak = extra.optBoolean("only_robot_speak", false);
                welcomeMsg = extra.optString("user_send_welcome_msg", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            onlyRobotSpeak = false;
            welcomeMsg = "";
        }


        // A failed start clears both room flags and returns the page to state 0.
        trtcClient.setOnStartFailed(new Runnable() {
            @Override
            public void run() {
                ReportManager.reportWithTag(AppContextHolder.getContext(), "webRtc", "error_callback");
                closePending = false;
                enteredRoom = false;
                setState(0, "");
            }
        });

        trtcClient.startConversation(callback);
        // State 1 is sent right after the start request, before any room callback arrives.
        setState(1, trtcClient.getStateExtra());
    }
}
