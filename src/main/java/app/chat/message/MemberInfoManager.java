/*
 * Keeps an in-memory map of member profiles keyed by user id, backed by a JSON file that is read
 * once at construction and rewritten after changes. A lookup that misses returns a placeholder
 * MemberInfo and starts at most one network request per id. The response is merged through
 * putMember, which marks the id as saved and schedules a write. Writes are posted to the
 * main-thread handler and merged by the saving flag, and each write then notifies the registered
 * listeners. Only ids in savedIds reach the file, so members added through cacheMember or
 * addMember stay in memory only.
 */
package app.chat.message;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvalia.image.MemberInfo;
import com.obvalia.utils.AppEnv;
import com.obvalia.utils.FileUtils;

import app.chat.support.NetworkClient;

import app.account.AccountCenter;
import app.http.client.HttpManager;
import app.http.client.HttpTask;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoManager {

    public interface MembersListener {
        void onMembersChanged();
    }

    /**
     * Placeholders made by getMember are not stored here, so repeated misses for one id each
     * return a fresh object.
     */
    private final HashMap<Long, MemberInfo> members = new HashMap<>();
    /**
     * Holds ids with a request in flight. A false result from add stops a second request for the
     * same id.
     */
    private final HashSet<Long> requestingIds = new HashSet<>();
    /**
     * Filter used by saveMembers. Ids read from the file start in this set, and an id is never
     * removed once added.
     */
    private final HashSet<Long> savedIds = new HashSet<>();
    /**
     * Copy-on-write, so a listener can be added while notifyListeners is iterating.
     */
    private final CopyOnWriteArrayList<MembersListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile MemberInfoManager instance = null;
    private String userKey;

    public static MemberInfoManager getInstance() {
        if (instance == null) {
            synchronized (MemberInfoManager.class) {
                if (instance == null) {
                    instance = new MemberInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so scheduled writes and listener callbacks run on the main thread.
     */
    private Handler handler;

    /**
     * Reads the file synchronously, so the map already holds the saved members when the
     * constructor returns.
     */
    public MemberInfoManager() {
        handler = new Handler(Looper.getMainLooper());
        loadMembers();
    }

    private boolean isTeacherRole() {
        return AccountCenter.getInstance().getRole() == 2;
    }


    private String getFilePath() {
        return AppEnv.getInstance().getDataDir() + "MemberInfoManager.dat";
    }

    private void loadMembers() {
        JSONObject data = FileUtils.readJson(new File(getFilePath()), "GBK");
        // A null read result leaves the map empty; the file is then created on the first scheduled
        // save.
        if (data == null) {
            return;
        }

        JSONArray membersArray = data.optJSONArray("members");
        if (membersArray == null) {
            return;
        }

        for (int i = 0; i < membersArray.length(); i++) {
            JSONObject item = membersArray.optJSONObject(i);
            if (item != null) {
                MemberInfo member = new MemberInfo().parse(item);
                // If two entries share an id, the later one replaces the earlier.
                this.members.put(member.id(), member);
                savedIds.add(member.id());
            }
        }
    }

    private void notifyListeners() {
        for (MembersListener listener : this.listeners) {
            listener.onMembersChanged();
        }
    }

    private boolean saving;

    private void scheduleSave() {
        // The flag stays true while a post is pending. For example, three putMember calls in one
        // main-thread turn produce one write and one notification.
        if (saving) {
            return;
        }
        saving = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                saveMembers();
                notifyListeners();
                // Cleared only after the write and the notification, so the next change can
                // schedule again.
                saving = false;
            }
        });
    }

    private void saveMembers() {
        JSONObject data = new JSONObject();
        JSONArray membersArray = new JSONArray();
        try {
            for (MemberInfo member : this.members.values()) {
                // Members that are in memory only, such as the self placeholder, are left out of
                // the file.
                if (savedIds.contains(member.id())) {
                    membersArray.put(member.toJson());
                }
            }
            data.put("members", membersArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole file is replaced on every write.
        FileUtils.writeJson(data, new File(getFilePath()), "GBK");
    }

    private void requestMember(final long userId) {
        // Id 0 is never requested.
        if (0 == userId) {
            return;
        }
        if (!this.requestingIds.add(userId)) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkClient.getInstance().post("/profile/stu/other", json, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // Removed before the result is checked, so a failed request can be retried by the
                // next lookup.
                requestingIds.remove(userId);
                HttpManager.HttpResult response = task.response;
                if (response.success) {
                    JSONObject userInfo = response.data.optJSONObject("user_info");
                    if (userInfo != null) {
                        MemberInfo member = new MemberInfo().parse(userInfo);
                        // Server data is passed as saved, so it is written to the file.
                        putMember(member, true);
                    }
                }
            }
        });
    }

    public void addMember(MemberInfo info) {
        // An existing entry is left unchanged. A new entry is not added to savedIds, so it is kept
        // in memory only, although a save and a listener notification are still scheduled.
        if (!this.members.containsKey(info.id())) {
            this.members.put(info.id(), info);
            this.scheduleSave();
        }
    }

    public String getUserKey() {
        return userKey;
    }

    /**
     * On a miss the caller gets a placeholder holding only the id. Callers need to look the member
     * up again after onMembersChanged to see the fetched profile.
     */
    public MemberInfo getMember(long userId) {
        MemberInfo member = this.members.get(userId);
        if (member == null) {
            member = new MemberInfo(userId);
            this.requestMember(member.id());
        }
        return member;
    }

    public MemberInfo getSelfMember() {
        // The self id is chosen by role: 2 when the role value is 2, otherwise 1.
        MemberInfo member = this.members.get(isTeacherRole() ? 2l : 1l);
        if (member == null) {
            member = new MemberInfo(isTeacherRole() ? 2l : 1l, "", "", "", 1);
            // The placeholder is stored but not marked saved, so it stays out of the file until a
            // server response arrives.
            this.members.put(member.id(), member);
        }
        // An empty avatar triggers a fetch even when the member is cached. Each call repeats this
        // until the data arrives, and requestingIds drops the duplicate requests.
        if (TextUtils.isEmpty(member.avatarStr())) {
            this.requestMember(member.id());
        }
        return member;
    }

    public void addListener(MembersListener listener) {
        listeners.add(listener);
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void putMember(MemberInfo member, boolean saved) {
        if (null == member) {
            return;
        }

        // Passing false never clears an earlier saved mark.
        if (saved) {
            this.savedIds.add(member.id());
        }

        final MemberInfo info = this.members.get(member.id());
        if (info != null) {
            // The existing object is updated in place, so references callers already hold see the
            // new data. Identical data schedules nothing.
            if (!info.isSameTo(member)) {
                info.copy(member);
                scheduleSave();
            }
        } else {
            this.members.put(member.id(), member);
            this.scheduleSave();
        }
    }

    public void cacheMember(MemberInfo member) {
        putMember(member, false);
    }

    /** The signed-in user's avatar url. */
    public String getAvatar() {
        return getSelfMember().avatarStr();
    }

    public MemberInfo getMemberInfo(long userId) {
        return getMember(userId);
    }
}
