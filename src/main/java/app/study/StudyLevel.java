/*
 * Models one study level parsed from JSON, with its list of StudyNode entries, and answers lookups
 * for the current, previous, special and breath nodes. parse also stores the JSON text so copy()
 * can build an independent level by parsing it again. The breath node id is static and shared by
 * every instance, and each parse that carries it overwrites it, so findBreathNodeIndex follows
 * whichever level last supplied it. allowedTypes is a static mutable list read by isAllowedType.
 */
package app.study;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyLevel implements Serializable {

    private long bookId;
    private String color;
    private int complete;
    private String cover;
    private int currentNodeId;
    private int level;
    /**
     * Replaced only when nodeinfos is present; removeNodesByType edits it in place, and getNodes
     * hands out this same list.
     */
    private List<StudyNode> nodes = new ArrayList<>();
    private String title;
    private int sequence;
    private boolean unlocked;
    private String levelTitle;
    private int sequenceIndex;
    private String otherStudyAvatar;
    private String otherStudyMsg;
    private String otherStudyName;
    private String otherStudyRoute;
    private String pkPic;
    private String pkRoute;
    private boolean vip;
    private String rawJson;
    /**
     * Stays 1 only for a level built without parse; parse uses 0 when perusalType is absent.
     */
    private int perusalType = 1;

    /**
     * Public and static, so any change affects isAllowedType on every instance; it starts with 0,
     * 1 and 2.
     */
    public static List<Integer> allowedTypes = new ArrayList<Integer>();

    static {
        allowedTypes.add(0);
        allowedTypes.add(1);
        allowedTypes.add(2);
    }

    private static long breathNodeId;

    public boolean isVip() {
        return vip;
    }

    public void parse(JSONObject object) {

        if (object == null) {
            return;
        }

        level = object.optInt("level");
        sequence = object.optInt("sequence");
        // A missing lock key also reads as 0, so such a level counts as unlocked.
        unlocked = object.optInt("lock") == 0;
        complete = object.optInt("complete");
        currentNodeId = object.optInt("currentnodeidnew");
        // Shared across levels; keeps the previous value when the field is absent
        breathNodeId = object.optLong("breathnodeidnew", breathNodeId);
        object.optInt("nodenum");
        cover = object.optString("cover");
        title = object.optString("title");
        object.optInt("maxbooknum");
        levelTitle = object.optString("leveltitle");
        sequenceIndex = object.optInt("sequenceindex");
        color = object.optString("color");
        vip = object.optBoolean("isvip", false);
        bookId = object.optLong("bookid");
        perusalType = object.optInt("perusalType", 0);
        otherStudyAvatar = object.optString("otherstudyavatar");
        otherStudyName = object.optString("otherstudyname");
        otherStudyMsg = object.optString("otherstudymsg");
        otherStudyRoute = object.optString("otherstudyroute");
        pkPic = object.optString("pkpic");
        pkRoute = object.optString("pkroute");

        JSONArray nodes = object.optJSONArray("nodeinfos");

        if (nodes != null) {
            // Old nodes are dropped only when a new array arrives; a response without nodeinfos
            // keeps the previous list.
            this.nodes.clear();
            for (int i = 0; i < nodes.length(); i++) {
                JSONObject nodeJson = nodes.optJSONObject(i);
                StudyNode node = new StudyNode();
                // A null element still adds a StudyNode with default fields, because
                // StudyNode.parse returns early on null.
                node.parse(nodeJson);
                this.nodes.add(node);
            }
        }

        // Raw json is kept for copy(), without the shared breath node id
        object.remove("breathnodeidnew");
        // The remove also changes the caller's JSONObject, so after parse it no longer has the
        // breathnodeidnew key.
        rawJson = object.toString();
    }

    public void removeNodesByType(int type){
        // Removing through the iterator lets elements be deleted during the walk without skipping
        // any or throwing.
        Iterator<StudyNode> iterator = nodes.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getNType() == type){
                iterator.remove();
            }
        }
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCurrentNodeId(int currentNodeId) {
        this.currentNodeId = currentNodeId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPerusalType(int perusalType) {
        this.perusalType = perusalType;
    }

    public StudyLevel copy() {
        // Returns null when parse never ran or the stored text fails to parse; setter changes made
        // after parse, such as setCover, are not in the copy because it re-parses the stored JSON.
        if (!TextUtils.isEmpty(rawJson)) {
            StudyLevel copy = new StudyLevel();
            try {
                JSONObject object = new JSONObject(rawJson);
                copy.parse(object);
                return copy;
            } catch (Exception exception) {
            }
        }
        return null;
    }

    public boolean isAllowedType(int type) {
        return allowedTypes.contains(type);
    }


    public long getBookId() {
        return bookId;
    }

    public StudyNode findSpecialNode() {
        for (int i = 0; i < nodes.size(); i++) {
            // Returns the first node with type -1, or null when there is none.
            if (nodes.get(i).getNType() == -1) {
                return nodes.get(i);
            }
        }
        return null;
    }

    public String getColor() {
        return color;
    }

    public int getComplete() {
        return complete;
    }

    public String getCover() {
        return cover;
    }

    public StudyNode findCurrentNode() {
        for (int i = 0; i < nodes.size(); i++) {
            // Returns null when no node has currentNodeId, which includes the default 0 unless
            // some node has id 0.
            if (nodes.get(i).getId() == currentNodeId) {
                return nodes.get(i);
            }
        }
        return null;
    }
    public int findBreathNodeIndex(){
        // Locked levels report -1 whatever the shared breath id is.
        if (!unlocked){
            return -1;
        }
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i).getId() == breathNodeId) {
                return i;
            }
        }
        return -1;
    }

    public int getCurrentNodeId() {
        return currentNodeId;
    }

    public String getPkPic() {
        return pkPic;
    }

    // Node before the current one; with no current node, the one before the last
    public StudyNode getPreviousNode() {
        // Example with node ids 10, 20, 30: current 20 gives node 10; current 10, or an id not in
        // the list, gives -1 and null; current 0 gives index 1 and node 20; with under two nodes
        // and no current node the index is negative, so null.
        int currentIndex = 0;
        if (currentNodeId != 0) {
            currentIndex = -1;
            for (int i = 0; i < nodes.size(); i++) {
                if (nodes.get(i).getId() == currentNodeId) {
                    currentIndex = i - 1;
                    break;
                }
            }
        } else {
            currentIndex = nodes.size() - 2;
        }

        return currentIndex < 0 || currentIndex >= nodes.size() ? null : nodes.get(currentIndex);
    }

    public int getLevel() {
        return level;
    }

    public String getLevelTitle() {
        return levelTitle;
    }

    public List<StudyNode> getNodes() {
        return nodes;
    }

    public String getOtherStudyMsg() {
        return otherStudyMsg;
    }

    public String getOtherStudyRoute() {
        return otherStudyRoute;
    }

    public String getOtherStudyAvatar() {
        return otherStudyAvatar;
    }

    public String getPkRoute() {
        return pkRoute;
    }

    public int getSequence() {
        return sequence;
    }

    public int getSequenceIndex() {
        return sequenceIndex;
    }

    public String getTitle() {
        return title;
    }

    public int getPerusalType() {
        return perusalType;
    }

    public boolean isUnlocked() {
        return unlocked;
    }
}
