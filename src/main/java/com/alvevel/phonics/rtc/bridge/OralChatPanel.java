/*
 * Renders a live oral-practice chat from RTC transcript messages: robot turns become left bubbles
 * and user turns become right bubbles, grouped by round id. A server-sent-event stream started by
 * connectSse supplies a client id, which is handed to the session before it starts the
 * conversation, plus optional follow-along sentences for the next right bubble. The AudioRecorder
 * attached to the session yields an audio URL per round. Once a round has both its final user
 * sentence and that URL, uploadAudio posts them and replaces the bubble text with the server's
 * scored HTML and star count. stop() sets closed, which blocks further uploads and late results.
 */
package com.alvevel.phonics.rtc.bridge;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.rtc.R;
import com.alvevel.phonics.rtc.model.RtcMessage;
import com.alvevel.phonics.rtc.model.TenOralSSEData;
import com.alvevel.phonics.rtc.view.TencentAiOralLeftView;
import com.alvevel.phonics.rtc.view.TencentAiOralRightView;

import app.analytics.ReportManager;
import app.http.client.HttpManager;
import app.http.client.HttpTask;
import i.q.g.sse.EventSourceImpl;

import com.obvalia.utils.AccountManager;
import com.obvalia.utils.channel.ChannelInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

import org.json.JSONObject;

public class OralChatPanel {
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    /**
     * Kept so stop() can cancel the event stream.
     */
    private EventSourceImpl sseCall;
    private long bookId;
    private long unitId;
    /**
     * Round id of the messages now held in messages; a message with a different id starts a new
     * bubble.
     */
    private String currentSessionId;
    /**
     * Newest robot bubble, rewritten while the robot round is still streaming.
     */
    private TencentAiOralLeftView leftView;
    /**
     * Empty bubble created when a robot turn ends; the following user round writes into it.
     */
    private TencentAiOralRightView rightView;
    /**
     * Messages of the current round only; cleared whenever the round id changes.
     */
    private List<RtcMessage> messages = new ArrayList<>();
    /**
     * Per-round caches keyed by round id; uploadAudio needs the sentence, the audio URL and the
     * bubble for the same id before it sends anything.
     */
    private Map<String, String> enSentences = new HashMap<>();
    private Map<String, String> audioUrls = new HashMap<>();
    private Map<String, TencentAiOralRightView> rightViews = new HashMap<>();
    private AudioRecorder recognizer;
    private TrtcOralSession session;
    /**
     * Follow-sentence payload from SSE data type 100004, set on the UI thread and consumed by the
     * next showFinalRight.
     */
    private TenOralSSEData pendingSseData;
    private boolean connected;
    private boolean closed;
    /**
     * Once-guard so notifySessionReady starts the conversation at most one time, whichever SSE
     * callback reaches it first.
     */
    private boolean closeNotified;

    public boolean isSseConnected() {
        return connected;
    }

    /**
     * Expects a root holding scrollView and contentLayout; book_id and id from arg become bookId
     * and unitId, 0 when absent because of optLong.
     */
    public OralChatPanel(View root, TrtcOralSession session, JSONObject arg) {
        this.scrollView = root.findViewById(R.id.scrollView);
        this.contentLayout = root.findViewById(R.id.contentLayout);
        scrollView.setVisibility(View.VISIBLE);
        // Posted because the scroll view has no height before layout; top padding equal to the
        // viewport height makes the first bubbles appear at the bottom.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.setPadding(0, scrollView.getHeight(), 0, 0);
            }
        });
        this.session = session;
        this.bookId = arg.optLong("book_id");
        this.unitId = arg.optLong("id");
        // Stores the round's audio URL and tries the upload, which only goes out if that round's
        // final sentence is already known.
        recognizer = new AudioRecorder(new AudioRecorder.RecordingCallback() {
            @Override
            public void onRecordingReady(String sessionId, String files, String audioUrl) {
                audioUrls.put(sessionId, audioUrl);
                uploadAudio(sessionId);
            }
        });
        // The session forwards captured microphone frames to this recorder once TRTC is
        // initialized.
        session.setRecognizer(recognizer);
    }


    /**
     * Null gives an empty string; if encoding throws, the raw text is used unencoded.
     */
    private String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Merges the round's messages into one string: a message whose start is not after the last
     * kept message's end replaces it as a newer partial, otherwise it is appended. Example: (0–500
     * "Hel"), (0–900 "Hello"), (1200–1800 " world") keeps "Hello" then appends, giving "Hello
     * world".
     */
    private String buildText() {
        List<RtcMessage> vals = new ArrayList<>();
        int count = messages.size();
        for (int i = 0; i < count; i++) {
            RtcMessage msg = messages.get(i);
            if (vals.size() <= 0) {
                vals.add(msg);
            } else {
                RtcMessage preMsg = vals.get(vals.size() - 1);
                if (preMsg.getEndTimeMs() >= msg.getStartTimeMs()) {
                    vals.set(vals.size() - 1, msg);
                } else {
                    vals.add(msg);
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        count = vals.size();
        for (int i = 0; i < count; i++) {
            RtcMessage msg = vals.get(i);
            builder.append(msg.getText());
        }
        return builder.toString();
    }


    /**
     * Robot turn is final: its text goes into the left bubble, then the right bubble for the
     * user's reply is created ahead of time, prefilled with the pending follow sentences when the
     * SSE sent any.
     */
    private void showFinalRight(String text) {
        if (leftView != null) {
            leftView.setContentText(text);
        }
        if (pendingSseData != null) {
            rightView = new TencentAiOralRightView(contentLayout.getContext());
            rightView.showText(pendingSseData.getEn_follow_sentence(), pendingSseData.getCn_follow_sentence());
            contentLayout.addView(rightView);
            // Cleared so one follow-sentence payload fills one bubble only.
            pendingSseData = null;
        } else {
            rightView = new TencentAiOralRightView(contentLayout.getContext());
            contentLayout.addView(rightView);
        }
        scrollToBottom();
    }

    private void addLeftBubble(String text) {
        leftView = new TencentAiOralLeftView(contentLayout.getContext());
        leftView.setContentText(text);
        contentLayout.addView(leftView);
        scrollToBottom();
    }

    private void updateLeftBubble(String text) {
        if (leftView != null) {
            leftView.setContentText(text);
            scrollToBottom();
        }
    }

    /**
     * Final user sentence: stored for the upload, shown unscored with star -1, then the upload is
     * attempted and recording for this round is stopped.
     */
    private void finishRightBubble(String text) {
        enSentences.put(currentSessionId, text);
        if (rightView != null) {
            rightView.showRating(text, -1);
        }
        scrollToBottom();
        uploadAudio(currentSessionId);
        recognizer.stopRecording(currentSessionId);
    }

    /**
     * First message of a user round binds the current right bubble to the round id, so the later
     * upload result lands in this bubble even after newer bubbles exist; text is skipped when the
     * bubble already shows its follow-sentence layout.
     */
    private void startRightBubble(String text) {
        if (rightView != null) {
            rightViews.put(currentSessionId, rightView);
            if (!rightView.isTextLayoutShown()) {
                rightView.showRating(text, -1);
                rightView.setVisibility(View.VISIBLE);
                scrollToBottom();
            }
        }
    }

    /**
     * Partial user text is ignored once the bubble shows its follow-sentence layout.
     */
    private void updateRightBubble(String text) {
        if (rightView != null && !rightView.isTextLayoutShown()) {
            rightView.showRating(text, -1);
            scrollToBottom();
        }
    }

    /**
     * Called both from the recorder callback and from finishRightBubble; whichever supplies the
     * last missing piece triggers the request, and earlier calls return quietly.
     */
    private void uploadAudio(String sessionId) {
        if (closed) {
            return;
        }
        String text = enSentences.get(sessionId);
        String audioUrl = audioUrls.get(sessionId);
        // Captured here so the response updates this round's bubble rather than whatever rightView
        // is by then.
        TencentAiOralRightView rightBubble = rightViews.get(sessionId);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(audioUrl) || rightBubble == null) {
            return;
        }
        JSONObject arg = new JSONObject();
        try {
            arg.put("conversation_id", session.getTaskId());
            arg.put("book_id", bookId);
            arg.put("unit_id", unitId);
            arg.put("audio_url", audioUrl);
            arg.put("audio_en", text);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkConfig.createRequest("/aitutorapi/app/oral/user/conversation/audio/add", arg, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    // The response can arrive after stop(); results are then dropped.
                    if (closed) {
                        return;
                    }
                    JSONObject ent = task.response.data.optJSONObject("ent");
                    if (ent != null) {
                        String html = ent.optString("audio_en_with_html");
                        int star = ent.optInt("star");
                        rightBubble.showRating(html, star);
                    }
                }
            }
        });
    }

    /**
     * Posted so child heights are measured after layout.
     */
    private void scrollToBottom() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int count = contentLayout.getChildCount();
                int height = 0;
                for (int i = 0; i < count; i++) {
                    View view = contentLayout.getChildAt(i);
                    height += view.getHeight();
                }
                // Example: viewport 1200 with children 400 and 300 gives padding 500, keeping
                // bubbles at the bottom; children totalling 1500 give padding 0 and a scroll to
                // the end.
                int padding = scrollView.getHeight() - height;
                if (padding > 0) {
                    contentLayout.setPadding(0, padding, 0, 0);
                } else {
                    contentLayout.setPadding(0, 0, 0, 0);
                }
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Starts the conversation even without a client id when the stream closed or failed first, so
     * the session never waits on the SSE.
     */
    private void notifySessionReady() {
        if (!closeNotified && !closed) {
            session.startConversation(null);
            closeNotified = true;
        }
    }

    /**
     * Only type 10000 messages are shown. A final robot message also starts recording under its
     * round id, before the user's reply begins.
     */
    public void onOralMessage(RtcMessage msg) {
        boolean isRobot = msg.isRobot();
        if (isRobot && msg.getType() == 10000 && msg.isEnd()) {
            recognizer.startRecording(msg.getRoundId());
        }
        if (msg.getType() != 10000) {
            return;
        }
        if (!isRobot) {
            // User messages with zero duration carry no speech and are dropped.
            if (msg.getEndTimeMs() == msg.getStartTimeMs()) {
                return;
            }
            // The fixed marker text compared here is not shown as a user bubble.
            if (TextUtils.equals(msg.getText(), "^开始口语对练^")) {
                return;
            }
        }
        if (TextUtils.equals(currentSessionId, msg.getRoundId())) {
            messages.add(msg);
        } else {
            messages.clear();
            messages.add(msg);
            currentSessionId = msg.getRoundId();
            String addText = buildText();
            if (isRobot) {
                addLeftBubble(addText);
            } else {
                startRightBubble(addText);
            }
            if (msg.isEnd()) {
                if (isRobot) {
                    showFinalRight(addText);
                } else {
                    finishRightBubble(addText);
                }
            }
            return;
        }
        // Same round: rebuild the merged text and either finish the bubble or update it in place.
        String text = buildText();
        if (msg.isEnd()) {
            if (isRobot) {
                showFinalRight(text);
            } else {
                finishRightBubble(text);
            }
        } else {
            if (isRobot) {
                updateLeftBubble(text);
            } else {
                updateRightBubble(text);
            }
        }
    }

    /**
     * Sets closed first so callbacks already in flight stop changing the UI or uploading.
     */
    public void stop() {
        try {
            closed = true;
            if (sseCall != null) {
                sseCall.cancel();
            }
            if (recognizer != null) {
                recognizer.stopRecording(currentSessionId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void connectSse() {
        try {
            int atype = ChannelInfo.getAppType();
            int appid = ChannelInfo.appId;
            long uid = AccountManager.account().getUserId();
            String token = urlEncode(AccountManager.account().getToken());
            // Appending the current millis makes the connection id differ on every connect.
            String cid = urlEncode(AccountManager.device().getToken() + System.currentTimeMillis());
            String params = "atype=" + atype + "&appid=" + appid + "&uid=" + uid + "&token=" + token + "&cid=" + cid;
            String url = "https://stream.example:22019/connsse?" + params;
            LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
            headers.put("Accept", "text/event-stream");
            headers.put("Cache-Control", "no-cache");
            headers.put("Connection", "keep-alive");
            sseCall = HttpManager.requireInstance().postSse(url, null, headers, new EventSourceListener() {
                @Override
                public void onClosed(@NonNull EventSource eventSource) {
                    super.onClosed(eventSource);
                    Log.i("rtc_log", "==onClosed======");
                    connected = false;
                    notifySessionReady();
                }

                @Override
                public void onEvent(@NonNull EventSource eventSource, @Nullable String id, @Nullable String type, @NonNull String data) {
                    super.onEvent(eventSource, id, type, data);
                    TenOralSSEData ssedata = TenOralSSEData.fromJson(data);
                    // Type 2 carrying a client id: the id is handed to the session before
                    // notifySessionReady so the start request includes client_id.
                    if (ssedata.getType() == 2 && !TextUtils.isEmpty(ssedata.getClientid())) {
                        connected = true;
                        session.setClientId(ssedata.getClientid());
                        notifySessionReady();
                    } else if (ssedata.getData_type() == 100004) {
                        // Posted to the UI thread because showFinalRight reads and clears the
                        // field there.
                        contentLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                pendingSseData = ssedata;
                            }
                        });
                    }
                }

                @Override
                public void onFailure(@NonNull EventSource eventSource, @Nullable Throwable t, @Nullable Response response) {
                    super.onFailure(eventSource, t, response);
                    // t is null when the server answers with an error response
                    if (t != null) {
                        t.printStackTrace();
                    }
                    connected = false;
                    // Reported only when the stream ends without stop() having been called.
                    if (!closed) {
                        ReportManager.reportTag("oral_sse", "close_early_" + (t != null ? t.getMessage() : null));
                    }
                    notifySessionReady();
                }

                @Override
                public void onOpen(@NonNull EventSource eventSource, @NonNull Response response) {
                    super.onOpen(eventSource, response);

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
