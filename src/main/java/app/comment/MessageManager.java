/*
 * Keeps one account's notice messages, newest first, together with an unread count, and mirrors
 * them in a GBK-encoded JSON file named after that account's user id. init must come first,
 * because it stores the account and validator, registers for session reloads and loads the file.
 * add passes each message through the validator, puts it at the head of the list and schedules a
 * save. Saves are posted to the main looper and merged while one is pending; each one writes the
 * file and then tells every TimeoutCallback listener the current time.
 */
package app.comment;

import android.os.Handler;
import android.os.Looper;

import com.obvalia.utils.AppEnv;
import com.obvalia.utils.FileUtils;
import com.obvalia.utils.Session;

import app.account.Account;
import app.chat.message.ChatEvent;
import app.chat.message.ChatMessage;
import app.chat.message.MessageType;
import app.chat.message.TimeoutCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager implements Session.SessionListener {

    /**
     * accept needs both checks to pass; validateMessage is given the message content already
     * parsed as a JSON object.
     */
    public interface MessageValidator {
        boolean validateMessage(ChatMessage message, JSONObject jsonObject);

        boolean validateEvent(ChatEvent event);
    }

    /**
     * Needs init to have set the account, since the user id is part of the file name.
     */
    private String filePath() {
        return AppEnv.instance().getDataPath() + "PodcastCommentMessageManager" + account.getUserId() + ".dat";
    }

    private MessageManager() {
    }

    /**
     * A copy-on-write list lets listeners be added or removed while notifyTimeChanged is looping
     * over them.
     */
    private final CopyOnWriteArrayList<TimeoutCallback> listeners = new CopyOnWriteArrayList<>();

    private static MessageManager instance = null;
    private static final Object lock = new Object();

    private ArrayList<ChatMessage> messages = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from the moment a save is posted until that save has run; calls to scheduleSave in
     * between add no further post.
     */
    private boolean savePending;

    private Account account;
    private MessageValidator validator;

    private int unreadCount = 0;

    /**
     * Creates the single instance on first use; the second null check under the lock stops two
     * threads from each building one.
     */
    public static MessageManager getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * The list is cleared first, so a missing file or a missing "messages" array leaves it empty.
     * In those cases unreadCount keeps its previous value. Entries that are not objects are
     * skipped, and each remaining entry is parsed as a kNotice message.
     */
    private void loadMessages() {
        messages.clear();

        File file = new File(filePath());
        JSONObject data = FileUtils.readJson(file, "GBK");
        if (data != null) {
            JSONArray msgs = data.optJSONArray("messages");
            if (msgs == null) {
                return;
            }
            for (int i = 0; i < msgs.length(); i++) {
                JSONObject msgJS = msgs.optJSONObject(i);
                if (msgJS != null) {
                    ChatMessage message = new ChatMessage(MessageType.kNotice);
                    message.parse(msgJS);
                    messages.add(message);
                }
            }
            unreadCount = data.optInt("unread_count");
        } else {
            return;
        }
    }

    private void notifyTimeChanged() {
        long time = System.currentTimeMillis();
        for (TimeoutCallback listener : listeners) {
            listener.onTimeout(time);
        }
    }

    /**
     * Three add calls in a row before the main loop runs yield one post, and so one file write and
     * one listener call.
     */
    private void scheduleSave() {
        if (savePending) {
            return;
        }
        savePending = true;

        handler.post(new Runnable() {
            @Override
            public void run() {
                saveMessages();
                notifyTimeChanged();
                savePending = false;
            }
        });
    }

    /**
     * add inserts at index 0, so the first 200 entries are the newest; anything older is not
     * written and is gone after the next load. If put fails, whatever was built is still written.
     */
    private void saveMessages() {
        JSONObject data = new JSONObject();
        JSONArray msgs = new JSONArray();
        try {
            // 保存最新的200条消息
            for (int i = 0; i < messages.size() && i < 200; i++) {
                ChatMessage message = messages.get(i);
                msgs.put(message.toJson());
            }
            data.put("messages", msgs);
            data.put("unread_count", unreadCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileUtils.writeJson(data, new File(filePath()), "GBK");
    }

    /**
     * Returns false and changes nothing when accept rejects the message; otherwise the message
     * becomes getLatestMessage.
     */
    public boolean add(ChatMessage message, boolean unread) {
        if (!accept(message)) {
            return false;
        }
        messages.add(0, message);
        if (unread) {
            ++unreadCount;
        }
        scheduleSave();
        return true;
    }

    public ArrayList<ChatMessage> getMessages() {
        return messages == null ? new ArrayList<ChatMessage>() : messages;
    }

    public ChatMessage getLatestMessage() {
        if (messages == null || messages.size() == 0) {
            return null;
        }
        return messages.get(0);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void init(Account account, MessageValidator validator) {
        this.account = account;
        this.validator = validator;

        account.addSessionListener(this);

        loadMessages();
    }

    /**
     * Rejects everything while no validator is set, and rejects any message whose content is not a
     * JSON object.
     */
    public boolean accept(ChatMessage message) {
        if (this.validator == null) {
            return false;
        }
        if (!this.validator.validateEvent(message.getEvent())) {
            return false;
        }
        boolean jsValid;
        try {
            JSONObject msgJS = new JSONObject(message.getContent());
            jsValid = this.validator.validateMessage(message, msgJS);
        } catch (JSONException e) {
            return false;
        }
        if (!jsValid) {
            return false;
        }
        return true;
    }

    /**
     * Runs only the event check, without parsing any message content.
     */
    public boolean acceptEvent(ChatEvent event) {
        if (this.validator == null) {
            return false;
        }
        if (!this.validator.validateEvent(event)) {
            return false;
        }
        return true;
    }

    /**
     * Called back through Session.SessionListener after init registers with the account; it
     * rereads the file for the stored account.
     */
    @Override
    public void reloadMessages() {
        loadMessages();
    }

    /** On entering the app: reads the notices of the account given to init (a log-in since then changes the file). */
    public void start() {
        if (account != null) {
            loadMessages();
        }
    }

    public void addListener(TimeoutCallback listener) {
        listeners.add(listener);
    }

    /**
     * Only the list is emptied; unreadCount is left as it was and still saved.
     */
    public void clearMessages() {
        messages.clear();
        scheduleSave();
    }

    /**
     * Writes at once rather than through scheduleSave, so listeners are not notified.
     */
    public void clearUnread() {
        unreadCount = 0;
        saveMessages();
    }

    /**
     * Each message is flagged as read, but unreadCount is not reset; clearUnread does that.
     */
    public void markAllRead() {
        ArrayList<ChatMessage> messages = getMessages();
        for (ChatMessage message : messages) {
            message.setRead();
        }
        scheduleSave();
    }

    public void removeListener(TimeoutCallback listener) {
        listeners.remove(listener);
    }


    public void markRead(ChatMessage message) {
        message.setRead();
        scheduleSave();
    }


}
