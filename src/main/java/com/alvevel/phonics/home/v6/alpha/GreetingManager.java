/*
 * Process-wide singleton that fetches a greeting over the network and speaks it through a new
 * StreamTtsPlayer session. A paused flag gates the flow: fetchGreeting returns at once while
 * paused, and the network callback checks it again. The session and its id are shared between that
 * callback and pause(), which stops and releases them.
 */
package com.alvevel.phonics.home.v6.alpha;

import android.text.TextUtils;

import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.device.StreamTtsPlayer;

import app.http.client.HttpTask;

import org.json.JSONObject;

public class GreetingManager {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile GreetingManager instance;

    /**
     * Starts true, so resume() must be called before fetchGreeting has any effect.
     */
    private boolean paused = true;

    private StreamTtsPlayer session;

    private String sessionId;

    private GreetingManager() {

    }

    public static GreetingManager getInstance() {
        if (instance == null) {
            synchronized (GreetingManager.class) {
                if (instance == null) {
                    instance = new GreetingManager();
                }
            }
        }
        return instance;
    }

    public void fetchGreeting(StreamTtsPlayer.PlayerListener l, GreetingCallback cb) {
        if (paused) {
            return;
        }

        NetworkConfig.createRequest("/thunnusapi-a/app/index/greeting/v2",
                null, new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        // Ignore results that arrive after pause()
                        if (paused) {
                            return;
                        }
                        if (task.response.success) {
                            JSONObject data = task.response.data;
                            JSONObject ent = data.optJSONObject("ent");
                            String greeting = ent.optString("greeting");
                            // An empty or missing greeting means no session is created and neither
                            // callback fires.
                            if (!TextUtils.isEmpty(greeting)) {
                                String sceneTag = ent.optString("ai_talk_scene");
                                session = new StreamTtsPlayer();

                                session.setListener(l);
                                // The current time in milliseconds, as a string, is the segment id
                                // for startSegment, speak and setSegmentCallback, and pause()
                                // later uses it to stop that segment.
                                sessionId = System.currentTimeMillis() + "";
                                if (cb != null) {
                                    cb.onGreeting(greeting);
                                }
                                // The text callback fires before the player listener's onStart,
                                // and both fire before speaking starts.
                                if (l != null) {
                                    l.onStart();
                                }
                                session.startSegment(sessionId);
                                session.speak(sessionId, greeting, sceneTag);
                                session.setSegmentCallback(sessionId,
                                        new StreamTtsPlayer.SaveListener() {
                                            @Override
                                            public void onAudioSaved(String sessionId,
                                                    String audioUrl) {

                                            }
                                        });
                            }
                        }
                    }
                });
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
        // With no session started since the last pause, only the flag changes; clearing the fields
        // makes a repeated pause() harmless.
        if (session != null) {
            session.stopSegment(sessionId);
            session.release();
            session = null;
            sessionId = null;
        }
    }

    public interface GreetingCallback {
        void onGreeting(String greeting);
    }
}
