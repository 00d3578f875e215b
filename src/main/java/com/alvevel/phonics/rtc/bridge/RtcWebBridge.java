/*
 * Connects the WebView page to RTC sessions. registerJsHandlers exposes native actions the page
 * calls to start, stop, message and interrupt a session and to open an oral screen. setAiState2,
 * sendAiMessage and notifySpeakEnd push results back by evaluating setAiState, setAiMessage and
 * setAiSpeakEnd in the page. startSession stops and clears every existing session first, so the
 * list holds exactly one session after it runs. The constructor also registers a push listener and
 * a FaceuManager status listener, and onDestroy removes both.
 */
package com.alvevel.phonics.rtc.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.cydevex.web.WebUtils2;
import cn.cydevex.webview.BaseWebView;

import com.alvevel.phonics.netcheck.NetQualityMonitor;
import com.alvevel.phonics.rtc.TencentAiActivity;
import com.alvevel.phonics.ui.widget.faceu.FaceuManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.obvalia.utils.AppContextHolder;

import app.analytics.ReportManager;
import app.core.route.RouteParams;

import msg.bus.client.push.PushCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RtcWebBridge {
    private BaseWebView webView;
    private List<RtcSession> sessions;
    private Activity activity;


    public RtcWebBridge(Activity activity, BaseWebView webView) {
        this.activity = activity;
        this.webView = webView;
        sessions = new ArrayList<>();


        // Push id 30017 with data stops the session whose task id matches. The registration is
        // keyed on this bridge and undone in onDestroy.
        PushCenter.register(this, new PushCenter.PushListener() {
            @Override
            public void onPushMessage(int msgId, JSONObject data) {
                ReportManager.reportWithTag(AppContextHolder.getContext(), "webRtc", "push_exit");
                if (msgId == 30017 && data != null) {
                    String taskId = data.optString("task_id");
                    stopSessionByTaskId(taskId);
                }
            }
        });

        // FaceuManager start and stop reach the page directly as states 2 and 0, outside the
        // per-session deduplication in RtcSession.
        FaceuManager.getInstance().setStatusListener(new FaceuManager.StatusListener() {
            @Override
            public void onStart() {
                setAiState2(2, "");
            }

            @Override
            public void onStop() {
                setAiState2(0, "");
            }
        });
    }

    /**
     * Stops only the first session whose task id is non-empty and equal, and leaves it in the
     * list. User speaking is cleared even when nothing matched.
     */
    private void stopSessionByTaskId(String taskId) {
        int count = sessions.size();
        for (int i = 0; i < count; i++) {
            RtcSession session = sessions.get(i);
            String id = session.getTaskId();
            if (!TextUtils.isEmpty(id) && TextUtils.equals(taskId, id)) {
                session.stopSession();
                break;
            }
        }
        FaceuManager.getInstance().setUserSpeaking(false);
    }

    /**
     * Stops each session and then empties the list, so the per-session actions loop over nothing
     * until startSession adds a session.
     */
    public void stopAllSessions() {
        int count = sessions.size();
        for (int i = 0; i < count; i++) {
            RtcSession session = sessions.get(i);
            session.stopSession();
        }
        sessions.clear();
        FaceuManager.getInstance().setUserSpeaking(false);
    }

    /**
     * Asks the page whether window has wakeOpen; the callback runs only when it does not. When it
     * does, wakeOpen is called with the force_im JSON, for example wakeOpen({"force_im":1}). Its
     * returned value is parsed as a JSON object, which starts a session as extra if its unitid is
     * non-empty.
     */
    public void checkWakeOpen(final Runnable callback) {
        String script = "(function() { return \"wakeOpen\" in window;})(); ";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // evaluateJavascript hands back the result as a string, so only the exact text
                // true counts.
                if (TextUtils.equals("true", value)) {
                    //有wake函数
                    String cmd = RtcImConfig.getInstance().toJson();
                    webView.evaluateJavascript("wakeOpen(" + cmd + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.i("RtcWebBridge", "wakeOpen onReceiveValue " + value);
                            try {
                                JSONObject root = new JSONObject(value);
                                int scene = root.optInt("scene");
                                String unitid = root.optString("unitid");
                                if (TextUtils.isEmpty(unitid)) {
                                    return;
                                }
                                startSession(scene, root, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        });
    }

    public void sendAiMessage(final String json) {
        try {
            // json is inserted into the script as it is, so it has to be a valid JavaScript
            // expression, as the raw robot message JSON is.
            String script = "setAiMessage(" + json + ")";
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 0 播放完毕
    // 1 播放中
    public void notifySpeakEnd(boolean speakEnd) {
        try {
            Log.i("RtcWebBridge", "postSetAiSpeakEnd " + speakEnd);
            JSONObject stateJson = new JSONObject();
            // true becomes {"state":0} and false becomes {"state":1}.
            stateJson.put("state", speakEnd ? 0 : 1);

            String script = "setAiSpeakEnd(" + stateJson.toString() + ")";
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds setAiState({"state":n}) for the page; for example, newState 3 evaluates
     * setAiState({"state":3}). Exceptions are only logged.
     */
    public void setAiState2(int newState, String ext) {
        try {
            JSONObject stateJson = new JSONObject();
            stateJson.put("state", newState);

            String script = "setAiState(" + stateJson.toString() + ")";
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerJsHandlers() {

        // RTCWake passes all route params to the session as its extra and silences the
        // network-quality monitor. RTCExit and onDestroy turn the monitor back on.
        webView.invokeNativeAction("ai", "RTCWake", new WebUtils2.ActionHandler() {
            @Override
            public boolean handle(RouteParams routeParams, WebUtils2.ActionCallback callback) {
                int scene = routeParams.getInt("scene");
                startSession(scene, routeParams.toJSONObject(), callback);
                NetQualityMonitor.getInstance().setSilenced(true);
                return true;
            }
        });

        webView.invokeNativeAction("ai", "RTCExit", new WebUtils2.ActionHandler() {
            @Override
            public boolean handle(RouteParams routeParams, WebUtils2.ActionCallback callback) {
                NetQualityMonitor.getInstance().setSilenced(false);
                // Stops every session and then replies to the page with a null result.
                stopAllSessions();
                callback.onResult(null);
                return true;
            }
        });

        // The message goes to every session in the list, which is one after startSession.
        webView.invokeNativeAction("ai", "RTCSendMsg", new WebUtils2.ActionHandler() {
            @Override
            public boolean handle(RouteParams routeParams, WebUtils2.ActionCallback callback) {
                String msg = routeParams.getString("msg");
                int count = sessions.size();
                for (int i = 0; i < count; i++) {
                    RtcSession session = sessions.get(i);
                    session.sendMessage(msg);
                }

                return true;
            }
        });

        // Each session sends its ack command to the robot; a session without a client skips it.
        webView.invokeNativeAction("ai", "RTCBreakRobot", new WebUtils2.ActionHandler() {
            @Override
            public boolean handle(RouteParams routeParams, WebUtils2.ActionCallback callback) {
                int count = sessions.size();
                for (int i = 0; i < count; i++) {
                    RtcSession session = sessions.get(i);
                    session.interruptRobot();
                }
                return true;
            }
        });

        // Opens the oral screen and passes the route params in string form.
        webView.invokeNativeAction("ai", "rtcOral", new WebUtils2.ActionHandler() {
            @Override
            public boolean handle(RouteParams routeParams, WebUtils2.ActionCallback callback) {
                TencentAiActivity.startOral(activity, routeParams.toString());
                return true;
            }
        });

    }

    /**
     * Stops all sessions before it drops the push and status listeners and unsilences the
     * network-quality monitor.
     */
    public void onDestroy() {
        stopAllSessions();
        PushCenter.unregister(this);
        NetQualityMonitor.getInstance().setSilenced(false);
        FaceuManager.getInstance().setStatusListener(null);
    }

    /**
     * Existing sessions are stopped and removed before the new one starts, so only the new session
     * remains in the list. User speaking is set after start returns.
     */
    public void startSession(int scene, JSONObject extra, final WebUtils2.ActionCallback callback) {
        int count = sessions.size();
        for (int i = 0; i < count; i++) {
            RtcSession session = sessions.get(i);
            session.stopSession();
        }
        sessions.clear();
        RtcSession session = new RtcSession(activity, RtcWebBridge.this);
        sessions.add(session);
        session.start(scene, extra, callback);
        FaceuManager.getInstance().setUserSpeaking(true);
    }
}
