package im.core.model.group;

import com.obvalia.image.MemberInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A chat group (a class group or another group) as the server sends it: id, name, cover, the
 * members, whether the user owns it, whether it or all its members are muted.
 */
public class ShareClassBean implements Serializable {

    /** What happened to a class group. */
    public enum ClassAction {
        Create, Upgrade, Dismiss
    }

    /** The kind of a group event. */
    public enum Type {
        Update, Upgrade, Remove
    }

    private long groupId;
    private String groupName;
    private String title;
    private String avatarUrl;
    private boolean owner;
    private boolean classGroup;
    private boolean muted;
    private boolean allMuted;
    private boolean available = true;
    private boolean classShare;
    private int memberCount;
    private int groupType;
    private final ArrayList<MemberInfo> members = new ArrayList<>();

    public ShareClassBean parse(JSONObject json) {
        if (json == null) {
            return this;
        }
        groupId = json.optLong("id");
        groupName = json.optString("name");
        title = json.optString("title", groupName);
        avatarUrl = json.optString("avatar");
        owner = json.optBoolean("is_owner");
        classGroup = json.optBoolean("is_class");
        muted = json.optBoolean("muted");
        allMuted = json.optBoolean("all_muted");
        available = json.optBoolean("available", true);
        members.clear();
        JSONArray array = json.optJSONArray("members");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject member = array.optJSONObject(i);
                if (member != null) {
                    members.add(new MemberInfo().parse(member));
                }
            }
        }
        memberCount = json.optInt("member_count", members.size());
        groupType = json.optInt("group_type");
        return this;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", groupId);
            json.put("name", groupName);
            json.put("title", title);
            json.put("avatar", avatarUrl);
            json.put("is_owner", owner);
            json.put("is_class", classGroup);
            json.put("muted", muted);
            json.put("all_muted", allMuted);
            json.put("available", available);
            json.put("member_count", memberCount);
            json.put("group_type", groupType);
            JSONArray array = new JSONArray();
            for (MemberInfo member : members) {
                array.put(member.toJson());
            }
            json.put("members", array);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return groupName;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCoverUrl() {
        return avatarUrl;
    }

    public ArrayList<MemberInfo> getMembers() {
        return members;
    }

    public int getMemberCount() {
        return memberCount;
    }

    /** The number of the group's kind (see app.chat.message.MessageType#getValue()). */
    public int getGroupType() {
        return groupType;
    }

    public boolean isOwner() {
        return owner;
    }

    public boolean isClass() {
        return classGroup;
    }

    public boolean isClassGroup() {
        return classGroup;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isAllMuted() {
        return allMuted;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isClassShare() {
        return classShare;
    }

    public void setClassShare(boolean classShare) {
        this.classShare = classShare;
    }
}
