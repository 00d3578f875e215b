package core.chat.client.message.report;

import androidx.collection.LongSparseArray;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

import app.chat.message.ChatItem;
import app.chat.support.NetworkClient;
import app.http.client.HttpTask;
import core.chat.client.message.ChatClient;
import im.core.model.chat.group.GroupEvents;
import im.core.model.group.ShareClassBean;

/**
 * The chat-info store (AppGlobals.getEventReporter()): the groups the chats show, fetched from the
 * server (/im/group/info) and kept while the app runs, and the state of a conversation of the
 * list. A group not fetched yet is an empty ShareClassBean (id 0), never null.
 */
public class EventReporter {

    /** A user of the group on screen in the role the lookup asked for; uid 0 when none. */
    public static class GroupUser {
        private final long uid;

        GroupUser(long uid) {
            this.uid = uid;
        }

        public long getUid() {
            return uid;
        }
    }

    private static volatile EventReporter instance;

    private final LongSparseArray<ShareClassBean> groups = new LongSparseArray<>();
    /** The owner of each fetched group (its "owner_id"). */
    private final LongSparseArray<Long> owners = new LongSparseArray<>();
    private final CopyOnWriteArrayList<GroupEvents.Listener> listeners = new CopyOnWriteArrayList<>();
    private long currentGroupId;

    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    private EventReporter() {
    }

    /** The listed conversation with this id (pinned, unread ...), or an empty one. */
    public ChatItem getState(long chatId) {
        ChatClient chats = ChatClient.getInstance();
        for (int i = 0; i < chats.size(); i++) {
            if (chats.get(i).getId() == chatId) {
                return chats.get(i);
            }
        }
        return ChatItem.parse(new JSONObject());
    }

    public ShareClassBean getGroup(long groupId) {
        synchronized (groups) {
            ShareClassBean group = groups.get(groupId);
            return group != null ? group : new ShareClassBean();
        }
    }

    public ShareClassBean getShareClass(long groupId) {
        return getGroup(groupId);
    }

    /** The group whose chat is on screen. */
    public void setCurrentGroupId(long groupId) {
        currentGroupId = groupId;
    }

    /** uid as the owner of the group on screen, or uid 0 when uid does not own it. */
    public GroupUser findUser(long uid) {
        synchronized (groups) {
            Long owner = owners.get(currentGroupId);
            return new GroupUser(owner != null && owner == uid ? uid : 0);
        }
    }

    /** Fetches the group unless it is known (force: always); listeners hear when it arrived. */
    public void refreshGroup(long groupId, boolean force) {
        if (!force && getGroup(groupId).getGroupId() == groupId) {
            return;
        }
        fetch(groupId, null);
    }

    /** The callback runs at once for a group known with its members, else once it is fetched. */
    public void loadGroup(long groupId, final GroupEvents.LoadCallback callback) {
        ShareClassBean group = getGroup(groupId);
        if (group.getGroupId() == groupId && group.getMembers().size() > 0) {
            callback.onGroupLoaded();
            return;
        }
        fetch(groupId, new Runnable() {
            @Override
            public void run() {
                callback.onGroupLoaded();
            }
        });
    }

    public void fetchGroupInfo(long groupId, final GroupEvents.OnGroupInfoListener listener) {
        fetch(groupId, new Runnable() {
            @Override
            public void run() {
                listener.onGroupInfoFetched();
            }
        });
    }

    /** POST /im/group/info {dialogid}: ent is the group; done runs when it was stored. */
    private void fetch(final long groupId, final Runnable done) {
        JSONObject param = new JSONObject();
        try {
            param.put("dialogid", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkClient.getInstance().post("/im/group/info", param, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (!task.response.success || task.response.data == null) {
                    return;
                }
                JSONObject ent = task.response.data.optJSONObject("ent");
                if (ent == null) {
                    return;
                }
                ShareClassBean group = new ShareClassBean().parse(ent);
                synchronized (groups) {
                    groups.put(group.getGroupId(), group);
                    owners.put(group.getGroupId(), ent.optLong("owner_id"));
                }
                if (done != null) {
                    done.run();
                }
                for (GroupEvents.Listener listener : listeners) {
                    listener.onChatInfoChanged();
                }
            }
        });
    }

    public void addListener(GroupEvents.Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GroupEvents.Listener listener) {
        listeners.remove(listener);
    }

    public void unregisterListener(GroupEvents.Listener listener) {
        removeListener(listener);
    }
}
