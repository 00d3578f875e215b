/*
 * Holds one conversation's message list, sends new messages, and loads older history. Each new
 * message passes through the ChatProcessor, is shown to observers, and then joins one static send
 * queue shared by every session. Only one message is in flight at a time across the app:
 * uploadAndSend records it in currentSending, uploads picture or voice files first, then runs the
 * subclass's createTask. Success and failure both clear that slot and start the next queued item.
 * History comes first from local pages read through ChatMessageDao and then from the server, using
 * offset as the smallest server msgid seen.
 */
package app.chat.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.core.util.Pair;

import app.localdb.ChatDbHelper;
import app.localdb.ChatMessageDao;
import app.chat.core.image.ImageUploader;
import app.message.callback.ChatProcessor;
import app.message.callback.MessageObserver;
import app.chat.support.NetworkClient;
import app.chat.core.voice.VoiceUploader;
import app.base.data.list.BaseList;
import core.chat.client.message.ChatClient;

import cn.cydevex.web.WebUploader;

import com.obvalia.image.BitmapHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.AppEnv;
import com.obvalia.utils.toast.ToastUtil;

import app.account.AccountCenter;
import app.http.client.HttpManager;
import app.http.client.HttpTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChatSession extends BaseList<ChatMessage> implements MessageInfo {
    /**
     * Listener for session events, such as when a message is sent.
     */
    public interface Listener {
        void onMessageSent(ChatEvent chatType);

        void onAtSent();
    }

    /**
     * FIFO of sends waiting for the slot; sendNextPending always takes from index 0, so messages
     * go out in the order they were queued, across all sessions.
     */
    private static final ArrayList<Pair<ChatSession, ChatMessage>> pendingQueue = new ArrayList<>();
    /**
     * Null means no send is in flight; enqueueSend queues new items while it is set.
     */
    private static Pair<ChatSession, ChatMessage> currentSending;

    private final MessageType chatType;
    private final long conversationId;
    private final long userId;

    private final ArrayList<ChatMessage> messages = new ArrayList<>();
    private boolean hasMore = true;
    private boolean historyEnabled = true;

    /**
     * Smallest server msgid seen so far, with 0 meaning none yet; it is posted as the history
     * request's offset.
     */
    private long offset = 0;
    /**
     * Cursor into the local table, taken from each page's last time and passed to the next
     * queryPage call.
     */
    private long remoteCursor;
    /**
     * Starts true only when the chat type has a table name; after each local page it tracks
     * whether more local pages remain.
     */
    private boolean hasRemote;

    private HistoryCache.Session historyCache;
    private Context context;

    private HttpTask task;
    private final Object lock = new Object();

    private final List<MessageObserver> listeners = new ArrayList<>();
    private Listener listener;
    private ChatProcessor filter;

    /**
     * The user id is fixed here so later sends can be refused if the account has changed; the last
     * flag decides whether loading starts during construction.
     */
    public ChatSession(Context context, long conversationId, MessageType type, ChatProcessor processor, boolean loadHistoryFromLocalFirst) {
        this.userId = AccountCenter.getInstance().getUserId();
        this.context = context;
        this.conversationId = conversationId;
        this.chatType = type;
        this.hasRemote = !TextUtils.isEmpty(type.getTableName());
        this.historyCache = HistoryCache.getInstance().forConversation(conversationId);
        this.remoteCursor = 0;
        this.filter = processor;
        if (loadHistoryFromLocalFirst) {
            loadInitialMessages();
        }
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    /**
     * The filtered message, not the original, is stored, shown and queued; if the filter returns
     * null, nothing is shown or sent.
     */
    private void addMessage(ChatMessage message) {
        ChatMessage pending = filterMessage(message);
        if (pending == null) return;
        messages.add(pending);
        notifyAdded(pending);
        notifyDataSetChanged();
        enqueueSend(new Pair<>(this, pending));
    }

    // Cancel the current message sending task if it's associated with this session
    private void cancelSending() {
        // Acts when this session owns the in-flight send or when nothing is in flight; in either
        // case the slot is cleared and the queue head is started.
        if (currentSending == null || this == currentSending.first) {
            currentSending = null;

            if (task != null) {
                task.cancel();
                task = null;
            }

            // 开始发送一个新的消息
            sendNextPending();
        }
    }

    private boolean isSameUser() {
        return userId == AccountCenter.getInstance().getUserId();
    }

    /**
     * currentSending is set before any upload so that sends arriving meanwhile are queued. A
     * picture or voice that is not yet uploaded is uploaded first, and its message gets the
     * returned URL before sending. An upload failure goes through onSendFailed, which moves the
     * queue on.
     */
    private static void uploadAndSend(@NonNull final Pair<ChatSession, ChatMessage> pended) {
        currentSending = pended;

        // Select the appropriate uploader and task based on message type
        final ChatMessage message = pended.second;
        final ChatSession session = pended.first;
        if (message.getKind() == ChatEvent.kPicture && !message.isUploaded()) {
            session.task = ImageUploader.upload(message.getLocalPath(), new ImageUploader.UploadCallback() {
                @Override
                public void onSuccess(String url) {
                    // Update the message with the uploaded URL
                    message.updateUrl(session.context, url);
                    session.startSendTask(message); // Start sending with the updated data
                }

                @Override
                public void onFailure(String msg) {
                    session.onSendFailed(message, msg);
                }
            });
        } else if (message.getKind() == ChatEvent.kVoice && !message.isUploaded()) {
            session.task = VoiceUploader.upload(message.getLocalPath(), new WebUploader.VoiceCallback() {
                @Override
                public void onSuccess(String url) {
                    // Update the message with the uploaded URL
                    message.updateUrl(session.context, url);
                    session.startSendTask(message); // Start sending with the updated data
                }

                @Override
                public void onFailure(String msg) {
                    session.onSendFailed(message, msg);
                }
            });
        } else {
            session.startSendTask(message);
        }
    }

    private void startSendTask(final ChatMessage message) {
        task = createTask(message, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpManager.HttpResult result = task.response;
                if (result.success) {
                    if (listener != null) {
                        listener.onMessageSent(message.getKind());
                    }
                    // The reply data gives the server msgid and the time "ct" in seconds; for
                    // example, ct 100 becomes 100000 ms.
                    JSONObject data = result.data;
                    final long msgId = data.optLong("msgid");
                    final long serverTime = data.optLong("ct") * 1000;
                    final long localTime = message.getTimestamp();
                    // The server time is kept when the local time is later than it, or when the
                    // local time is under 30 s old; for example, a message stamped 10 s ago takes
                    // the server time. Otherwise the older local time stays.
                    final long finalTime = (localTime > serverTime || localTime + 30 * 1000 > System.currentTimeMillis()) ? serverTime : localTime;
                    // Update the message with the server-assigned ID and time
                    message.updateSent(context, msgId, finalTime);
                    message.setStatus(ChatMessage.SendStatus.kNormal);
                    // Both slots are cleared before sendNextPending so that the next uploadAndSend
                    // can claim them.
                    currentSending = null;
                    ChatSession.this.task = null;
                    // onAtSent fires only when the sent message has items and a listener is set.
                    if (message.getItems().size() > 0 && listener != null) {
                        listener.onAtSent();
                    }
                    sendNextPending();
                } else {
                    onSendFailed(message, result.getErrorMessage());
                }
            }
        });
    }

    /**
     * Member data from "ext" is stored first. Messages in "ent.items" are then parsed, sorted
     * oldest first, saved in one transaction, and filtered. The filtered ones are put at index 0,
     * since history is older than what is shown. The "more" flag is written to the history cache.
     * A failed request only refreshes the list.
     */
    private void handleHistoryResult(HttpManager.HttpResult result) {
        if (result.success) {
            JSONObject ent = result.data.optJSONObject("ent");
            if (ent != null) {
                final JSONObject ext = result.data.optJSONObject("ext");
                JSONArray users = ext != null ? ext.optJSONArray("users") : null;
                if (users != null) {
                    for (int i = 0; i < users.length(); i++) {
                        MemberInfo memberInfo = new MemberInfo().parse(users.optJSONObject(i));
                        MemberInfoManager.getInstance().putMember(memberInfo, true);
                    }
                }
                JSONArray items = ent.optJSONArray("items");
                if (items != null) {
                    ArrayList<ChatMessage> fetched = parseMessages(items);
                    sortMessages(fetched);
                    saveMessages(fetched);
                    List<ChatMessage> shown = filterList(fetched);
                    if (shown != null && !shown.isEmpty()) {
                        messages.addAll(0, shown);
                        notifyHistoryAdded(shown);
                        notifyDataSetChanged();
                    }
                }

                historyCache.setHasMore(ent.optBoolean("more"));
                HistoryCache.getInstance().save();
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Marks the message failed and frees the slot, so one failure does not stop other sessions'
     * queued sends.
     */
    private void onSendFailed(ChatMessage message, String msg) {
        ToastUtil.show(msg);
        message.setStatus(ChatMessage.SendStatus.kSendFail);
        currentSending = null;
        task = null;
        sendNextPending();
    }

    /**
     * Group chats send the id as "dialogid" and single chats as "touid"; other types send neither.
     * A JSONException is only logged, and the request is still posted.
     */
    private void requestHistory() {
        JSONObject param = new JSONObject();
        try {
            param.put("ctype", getType().getCode());
            if (getType() == MessageType.kGroupChat) {
                param.put("dialogid", getTime());
            } else if (getType() == MessageType.kSingleChat) {
                param.put("touid", getTime());
            }
            param.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkClient.getInstance().post("/im/history/msgs", param, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                handleHistoryResult(task.response);
            }
        });
    }

    /**
     * An offset of 0 counts as unset; for example, offset 0 with id 480 gives 480, and offset 500
     * with id 480 gives 480.
     */
    private long minMsgId(long id) {
        return (offset != 0) ? Math.min(offset, id) : id;
    }

    private void notifyAdded(ChatMessage msg) {
        synchronized (lock) {
            for (MessageObserver listener : listeners) {
                listener.onItemAdded(msg);
            }
        }
    }

    private void notifyHistoryAdded(List<ChatMessage> msg) {
        synchronized (lock) {
            for (MessageObserver listener : listeners) {
                listener.onItemsAdded(msg);
            }
        }
    }

    /**
     * Removal is reported to observers through onItemUpdated.
     */
    private void notifyRemoved(ChatMessage msg) {
        synchronized (lock) {
            for (MessageObserver listener : listeners) {
                listener.onItemUpdated(msg);
            }
        }
    }

    /**
     * Null entries are skipped. offset is updated for every entry, including ones then dropped.
     * Only messages of this session's type that are not already stored are saved through
     * ChatClient and returned.
     */
    private ArrayList<ChatMessage> parseMessages(JSONArray jsonArray) {
        final ArrayList<ChatMessage> messages = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject msgJson = jsonArray.optJSONObject(i);
            if (msgJson == null) {
                continue;
            }
            ChatMessage msg = ChatMessage.fromJson(msgJson);
            offset = minMsgId(msgJson.optLong("msgid"));
            if (msg != null && msg.getChatType() == getType() && !msg.isStored(context)) {
                ChatClient.getInstance().save(msg);
                messages.add(msg);
            }
        }
        return messages;
    }

    /**
     * The transform runs before the filter; a null result means the message is dropped.
     */
    private ChatMessage filterMessage(ChatMessage msg) {
        if (filter == null) return msg;
        ChatMessage result = filter.transform(msg);
        result = filter.filter(result);
        return result;
    }

    private List<ChatMessage> filterList(List<ChatMessage> list) {
        if (filter == null) return list;
        List<ChatMessage> transformed = filter.transformAll(list);
        return filter.filterAll(transformed);
    }

    /**
     * The database is opened for the currently signed-in user, and all inserts share one
     * transaction.
     */
    private void saveMessages(ArrayList<ChatMessage> messages) {
        final SQLiteDatabase db = ChatDbHelper.getDatabase(context, AccountCenter.getInstance().getUserId());
        db.beginTransaction();
        for (final ChatMessage message : messages) {
            message.saveToDb(context);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private static void sendNextPending() {
        if (!pendingQueue.isEmpty()) {
            uploadAndSend(pendingQueue.remove(0));
        }
    }

    /**
     * Sorts ascending by timestamp, then by msgId; 0 is returned only when both are equal.
     */
    private void sortMessages(ArrayList<ChatMessage> messages) {
        Collections.sort(messages, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage o1, ChatMessage o2) {
                if (o1.getTimestamp() == o2.getTimestamp()) {
                    if (o1.getMsgId() == o2.getMsgId()) {
                        return 0;
                    }
                    return o1.getMsgId() >= o2.getMsgId() ? 1 : -1;
                }
                return o1.getTimestamp() >= o2.getTimestamp() ? 1 : -1;
            }
        });
    }

    /**
     * Sends at once when the shared slot is free; otherwise appends to the shared queue.
     */
    private static void enqueueSend(@NonNull Pair<ChatSession, ChatMessage> item) {
        if (currentSending != null) {
            pendingQueue.add(item);
        } else {
            uploadAndSend(item);
        }
    }

    @Override
    public long getTime() {
        return conversationId;
    }

    protected abstract HttpTask createTask(ChatMessage msg, HttpTask.OnTaskFinishListener listener);

    void cancelPendingSend() {
        cancelSending();
    }

    /**
     * A message that is in flight is cancelled and removed locally without a server call. Any
     * other message is deleted on the server first, and only a successful reply removes it
     * locally.
     */
    public void deleteMessage(final ChatMessage msg) {
        if (!(currentSending == null || currentSending.second != msg)) {
            cancelSending();
            msg.deleteLocal(context);
            messages.remove(msg);
            notifyRemoved(msg);
            notifyDataSetChanged();
            ChatClient.getInstance().removeSession(this);
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("msgid", msg.getMsgId());
        } catch (JSONException e) {

        }

        NetworkClient.getInstance().postWithTag(this, "/im/del/msg", param, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpManager.HttpResult result = task.response;
                if (result.success) {
                    msg.deleteLocal(context);
                    messages.remove(msg);
                    notifyRemoved(msg);
                    notifyDataSetChanged();
                    ChatClient.getInstance().removeSession(ChatSession.this);
                } else {
                    ToastUtil.show(result.getErrorMessage());
                }
            }
        });
    }

    /**
     * Linear scan over the shown list; returns null when no message has that msgid.
     */
    ChatMessage findMessage(long msgid) {
        for (ChatMessage msg : messages) {
            if (msgid == msg.getMsgId()) {
                return msg;
            }
        }
        return null;
    }

    /**
     * True while local pages remain or the history cache allows a server request.
     */
    public boolean canLoadRemote() {
        return hasRemote | historyCache.canRequest();
    }

    public void appendLocal(ChatMessage msg) {
        ChatMessage pending = filterMessage(msg);
        if (pending == null) return;
        messages.add(pending);
        notifyAdded(pending);
        notifyDataSetChanged();
    }

    /**
     * Only client messages with a non-zero client id are checked, matched by client id against the
     * shown list.
     */
    boolean isDuplicate(ChatMessage msg) {
        if (msg.getClientId() != 0 && msg.isClientMessage()) {
            for (ChatMessage m : messages) {
                if (m.getClientId() == msg.getClientId()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ChatMessage get(int i) {
        return this.messages.get(i);
    }

    /**
     * Reads up to 20 local records past the cursor and rebuilds them as messages. offset is
     * lowered only from records whose message has a msgid. The messages are sorted, filtered and
     * put at the front. The server is asked only when local pages are used up and nothing is
     * shown. Chat types without a table go straight to the server when the cache allows.
     */
    public void loadInitialMessages() {
        if (hasRemote) {
            ChatMessageDao.PageResult pageResult = ChatMessageDao.queryPage(context,
                    this.chatType.getTableName(), conversationId, this.remoteCursor, 20);
            this.hasRemote = pageResult.isHasMore();
            this.remoteCursor = pageResult.getLastTime();

            final ArrayList<ChatMessage> messages = new ArrayList<>();
            for (ChatMessageDao.Record record : pageResult.getRecords()) {
                ChatMessage message = new ChatMessage(chatType, record.id);
                message.fillFromJson(record.data);
                if (message.getMsgId() != 0) {
                    this.offset = minMsgId(record.data.optLong("msgid"));
                }
                messages.add(message);
            }
            sortMessages(messages);
            List<ChatMessage> pendingMessages = filterList(messages);
            if (pendingMessages != null && !pendingMessages.isEmpty()) {
                this.messages.addAll(0, pendingMessages);
                notifyHistoryAdded(pendingMessages);
                notifyDataSetChanged();
            }

            if (!this.hasRemote && this.messages.size() == 0 && historyCache.canRequest()) {
                requestHistory();
            }
        } else {
            if (historyCache.canRequest()) {
                requestHistory();
            }
        }
    }

    @Override
    public MessageType getType() {
        return chatType;
    }

    /**
     * Ignored for messages not in this list and for the one now in flight; otherwise the same
     * object is queued again without going through the filter.
     */
    public void resend(ChatMessage message) {
        if (!messages.contains(message)) {
            return;
        }

        if (currentSending != null && currentSending.second == message) {
            return;
        }

        // Update status and enqueue the message for re-upload and re-sending
        message.setStatus(ChatMessage.SendStatus.kSending);
        enqueueSend(new Pair<>(this, message));
    }

    /**
     * Refused when the signed-in user has changed or the copy fails. The copy is named by the
     * current millisecond time in the cache directory, and the thumbnail becomes null if creating
     * it fails.
     */
    public boolean sendImage(String imagePath, int flags) {
        if (!isSameUser()) return false;

        long tsMs = System.currentTimeMillis();
        String dstFile = AppEnv.getInstance().getCacheDir() + tsMs;
        boolean success = BitmapHelper.copyFile(new File(imagePath), new File(dstFile), BitmapHelper.COPY_OPTIONS);
        if (!success) return false;

        String thumbFile = dstFile + "thumb";
        if (!ImageUploader.createThumbnail(context, new File(dstFile), new File(thumbFile))) {
            thumbFile = null;
        }

        ChatMessage msg = ChatMessage.createImage(context, this, dstFile, thumbFile);
        msg.sendFlag = flags;
        addMessage(msg);
        return true;
    }

    /**
     * Returns true whenever called, even when the filter drops the message.
     */
    public boolean sendText(String text) {
        ChatMessage msg = ChatMessage.createText(context, this, text);
        addMessage(msg);
        return true;
    }

    public boolean sendMedia(ChatEvent kind, boolean original, String localPath, int flags) {
        if (!isSameUser()) return false;

        ChatMessage msg = ChatMessage.createMedia(context, kind, this, localPath);
        msg.sendFlag = flags;
        if (kind == ChatEvent.kPicture) {
            msg.setOriginal(original);
        }
        addMessage(msg);
        return true;
    }

    /**
     * Refused when the signed-in user has changed; atMember may be null, as sendAtText passes.
     */
    public boolean sendAtMessage(LongSparseArray<MemberInfo> atMember, String content, int flags) {
        if (!isSameUser()) return false;

        ChatMessage msg = ChatMessage.createAtMessage(context, atMember, this, content);
        msg.sendFlag = flags;
        addMessage(msg);
        return true;
    }

    public boolean sendAtText(String content, int flags) {
        return sendAtMessage(null, content, flags);
    }

    public boolean sendVoice(String localPath, int duration, int flags) {
        if (!isSameUser()) return false;

        ChatMessage msg = ChatMessage.createVoice(context, this, localPath, duration);
        msg.sendFlag = flags;
        addMessage(msg);
        return true;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setHistoryEnabled(boolean enabled) {
        historyEnabled = enabled;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int size() {
        return this.messages.size();
    }

    /**
     * The resend argument is stored as the message's original flag.
     */
    public boolean sendFile(String path, boolean resend, int flags) {
        ChatMessage msg = ChatMessage.createFile(context, this, path);
        msg.sendFlag = flags;
        msg.setOriginal(resend);
        addMessage(msg);
        return true;
    }
}
