package app.chat.message;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.LongSparseArray;

import app.account.AccountCenter;

import com.obvalia.utils.ContextHolder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Remembers, per conversation of the signed-in user, whether the server still has older messages
 * (the "more" flag of /im/history/msgs), so a conversation whose history is fully fetched does not
 * ask again. Kept in preferences; save() writes it.
 */
public class HistoryCache {

    /** The history state of one conversation. */
    public static class Session {
        private boolean hasMore = true;

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        /** True while the server may have older messages. */
        public boolean canRequest() {
            return hasMore;
        }
    }

    private static HistoryCache instance;

    private final LongSparseArray<Session> sessions = new LongSparseArray<>();
    private long userId = -1;

    public static synchronized HistoryCache getInstance() {
        if (instance == null) {
            instance = new HistoryCache();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences("chat_history", Context.MODE_PRIVATE);
    }

    /** Reads the stored state when another user signed in since the last call. */
    private void load() {
        long uid = AccountCenter.instance().getUserId();
        if (uid == userId) {
            return;
        }
        userId = uid;
        sessions.clear();
        try {
            JSONArray done = new JSONArray(prefs().getString("done_" + uid, "[]"));
            for (int i = 0; i < done.length(); i++) {
                Session session = new Session();
                session.hasMore = false;
                sessions.put(done.optLong(i), session);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized Session forConversation(long conversationId) {
        load();
        Session session = sessions.get(conversationId);
        if (session == null) {
            session = new Session();
            sessions.put(conversationId, session);
        }
        return session;
    }

    /** Stores the conversations whose history is fully fetched. */
    public synchronized void save() {
        load();
        JSONArray done = new JSONArray();
        for (int i = 0; i < sessions.size(); i++) {
            if (!sessions.valueAt(i).hasMore) {
                done.put(sessions.keyAt(i));
            }
        }
        prefs().edit().putString("done_" + userId, done.toString()).apply();
    }
}
