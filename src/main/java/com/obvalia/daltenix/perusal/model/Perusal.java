/*
 * Models one perusal stage: level, sequence, lock state, display strings and an ordered list of
 * NodeInfo entries, all filled by parseFromJson. Navigation helpers find nodes in that list by
 * type, by currentnodeid or by the breath node id. The breath node id is a static field, so every
 * instance shares it and sees whatever value the most recent parse supplied. parseFromJson also
 * stores the object's text, minus the breath key, so cloneNewObject can build a separate copy by
 * parsing that text again.
 */
package com.obvalia.daltenix.perusal.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Perusal implements Serializable {
    private static final long serialVersionUID = 1926666212422575965L;
    private static final String STR_BREATH_NODE_NEW = "breathnodeidnew";
    private int level;
    private int sequence;
    private boolean unlock;
    private int complete;
    private int currentnodeid;
    private int nodenum;
    private String cover;
    private String title;
    private int maxBookNum;
    private String leveltitle;
    private int sequenceindex;
    private String color;
    private long bookid;
    private boolean isvip;
    private List<NodeInfo> nodeinfos = new ArrayList<NodeInfo>();
    /**
     * Static, so every Perusal reads the same value; an instance parsed without the key keeps the
     * value set by an earlier parse.
     */
    private static long breathnodeid;
    /**
     * A new instance starts at 1 (TYPE_AD), but parseFromJson sets 0 (TYPE_PERUSAL) when
     * "perusalType" is missing.
     */
    private int type = 1;// 当前stage的type
    private String mOtherstudyavatar;
    private String mOtherstudyname;
    private String mOtherstudyMsg;
    private String mOtherstudyRoute;

    private String mRoutePk;

    private String mImgPk;

    public static final int TYPE_PERUSAL = 0;
    public static final int TYPE_AD = 1;
    public static final int TYPE_LEVELSTART = 2;
    /**
     * Public and mutable; containType reads it, so adding to it changes the answer for every
     * instance.
     */
    public static List<Integer> typeList = new ArrayList<Integer>();

    public static final int NODE_TYPE_BOX = -1;

    static {
        typeList.add(TYPE_PERUSAL);
        typeList.add(TYPE_AD);
        typeList.add(TYPE_LEVELSTART);
    }

    /**
     * Returns a copy built by re-parsing the JSON text saved at the last parseFromJson, or null if
     * nothing was parsed or parsing throws. Values changed later through setters do not reach the
     * copy, and neither do avatarList and vipTips, which parsing never fills.
     */
    public Perusal cloneNewObject() {
        if (!TextUtils.isEmpty(mJsonData)) {
            Perusal perusal = new Perusal();
            try {
                JSONObject jo = new JSONObject(mJsonData);
                perusal.parseFromJson(jo);
                return perusal;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Text of the last parsed object without the breath key, so re-parsing it in cloneNewObject
     * leaves the static breath node id unchanged.
     */
    private String mJsonData;

    public void removeNodeFromType(int type){
        // Removing through the iterator, not the list, avoids ConcurrentModificationException
        // while the loop runs.
        Iterator<NodeInfo> iterator = nodeinfos.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getType() == type) {
                iterator.remove();
            }
        }
    }

    /**
     * Ignores this instance and checks the static typeList, so it is true exactly for 0, 1 and 2
     * unless that list is changed.
     */
    public boolean containType(int type) {
        return typeList.contains(type);
    }

    public List<String> getAvatarList() {
        return avatarList;
    }

    public long getBookid() {
        return bookid;
    }

    /**
     * 返回开箱子的node，没有的话，则返回null
     */
    public NodeInfo getBoxNode() {
        // When several nodes have type -1, the first in list order is returned.
        NodeInfo tmp;
        for (int i = 0; i < nodeinfos.size(); i++) {
            tmp = nodeinfos.get(i);
            if (tmp.getType() == NODE_TYPE_BOX) {
                return tmp;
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

    /**
     * Linear search by id; returns null when currentnodeid matches no node.
     */
    public NodeInfo getCurrentNodeInfo() {
        NodeInfo tmp;
        for (int i = 0; i < nodeinfos.size(); i++) {
            tmp = nodeinfos.get(i);
            if (tmp.getId() == currentnodeid) {
                return tmp;
            }
        }
        return null;
    }

    /**
     * 当前游戏进度中，位于当前currentnodeid的上一个node
     */
    public NodeInfo getLastNodeInfo() {
        int index;

        // Example with node ids 5, 7, 9: currentnodeid 7 gives index 0 and node 5; currentnodeid 5
        // gives index -1 and null; an id not in the list leaves index at -1 and null.
        if (currentnodeid != 0) {
            index = -1;
            for (int i = 0; i < nodeinfos.size(); i++) {
                if (nodeinfos.get(i).getId() == currentnodeid) {
                    index = i - 1; // 找打当前currentnodeid在nodeInfos中的下标，并-1
                    break;
                }
            }
        } else {
            // A currentnodeid of 0 takes the second-to-last node, e.g. ids 5, 7, 9 give node 7; a
            // list of fewer than two nodes gives an index below 0 and null.
            index = nodeinfos.size() - 2;
        }
        if (index < 0 || index >= nodeinfos.size()) {
            return null;
        }

        return nodeinfos.get(index);
    }

    /**
     * 获取当前所在的index ，很重要
     */
    public int getCurrentNodeInfoIndex() {
        // A locked stage has no current index, whatever the node list holds.
        if (!unlock) {
            return -1;
        }

        for (int i = 0; i < nodeinfos.size(); i++) {
            // Compares an int id with the static long breathnodeid, so the result depends on the
            // last Perusal parsed, not only on this one.
            if (nodeinfos.get(i).getId() == breathnodeid) {
                return i;
            }
        }
        return -1;
    }

    public int getCurrentnodeid() {
        return currentnodeid;
    }

    public int getLevel() {
        return level;
    }

    public String getLeveltitle() {
        return leveltitle;
    }

    public int getMaxBookNum() {
        return maxBookNum;
    }

    /**
     * Returns the live list, so changes made by the caller alter this object; setNodeinfos
     * likewise keeps the given reference.
     */
    public List<NodeInfo> getNodeinfos() {
        return nodeinfos;
    }

    public int getNodenum() {
        return nodenum;
    }

    public int getSequence() {
        return sequence;
    }

    public int getSequenceindex() {
        return sequenceindex;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return 0 绘本 1 广告
     */
    public int getType() {
        return type;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public boolean isVip() {
        return isvip;
    }

    public void parseFromJson(JSONObject object) {
        if (object == null) {
            return;
        }

        this.level = object.optInt("level");
        this.sequence = object.optInt("sequence");
        // An absent "lock" key reads as 0, so the stage counts as unlocked.
        this.unlock = object.optInt("lock") == 0; // 1 锁住, 0 解锁
        this.complete = object.optInt("complete");
        this.currentnodeid = object.optInt("currentnodeidnew");
        // The current static value is passed as the default, so the previous breath id is kept
        // when the key is absent.
        this.breathnodeid = object.optLong(STR_BREATH_NODE_NEW, breathnodeid);
        this.nodenum = object.optInt("nodenum");
        this.cover = object.optString("cover");
        this.title = object.optString("title");
        this.maxBookNum = object.optInt("maxbooknum");
        this.leveltitle = object.optString("leveltitle");
        this.sequenceindex = object.optInt("sequenceindex");
        this.color = object.optString("color");
        this.isvip = object.optBoolean("isvip", false);
        this.bookid = object.optLong("bookid");
        this.type = object.optInt("perusalType", TYPE_PERUSAL);
        this.mOtherstudyavatar = object.optString("otherstudyavatar");
        this.mOtherstudyname = object.optString("otherstudyname");
        this.mOtherstudyMsg = object.optString("otherstudymsg");
        this.mOtherstudyRoute = object.optString("otherstudyroute");
        this.mImgPk = object.optString("pkpic");
        this.mRoutePk = object.optString("pkroute");

        JSONArray array = object.optJSONArray("nodeinfos");
        // Old nodes are cleared only when the array is present; without "nodeinfos" the previous
        // list stays.
        if (array != null) {
            nodeinfos.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject each = array.optJSONObject(i);
                NodeInfo nodeInfo = new NodeInfo();
                nodeInfo.parseFromJson(each);
                nodeinfos.add(nodeInfo);
            }
        }

        // Removes the key from the caller's object too, before its text is saved for
        // cloneNewObject.
        object.remove(STR_BREATH_NODE_NEW);
        mJsonData = object.toString();
    }

    /**
     * avatarList and vipTips are set only through their setters; parseFromJson does not touch
     * them.
     */
    public void setAvatarList(List<String> list) {
        this.avatarList = list;
    }

    public void setBookid(long bookid) {
        this.bookid = bookid;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCurrentnodeid(int currentnodeid) {
        this.currentnodeid = currentnodeid;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLeveltitle(String leveltitle) {
        this.leveltitle = leveltitle;
    }

    public void setMaxBookNum(int maxBookNum) {
        this.maxBookNum = maxBookNum;
    }

    public void setNodeinfos(List<NodeInfo> nodeinfos) {
        this.nodeinfos = nodeinfos;
    }

    public void setNodenum(int nodenum) {
        this.nodenum = nodenum;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSequenceindex(int sequenceindex) {
        this.sequenceindex = sequenceindex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public void setVip(boolean isvip) {
        this.isvip = isvip;
    }

    public String getOtherstudyavatar() {
        return mOtherstudyavatar;
    }

    public void setOtherstudyavatar(String otherstudyavatar) {
        this.mOtherstudyavatar = otherstudyavatar;
    }

    public String getOtherstudyname() {
        return mOtherstudyname;
    }

    public void setOtherstudyname(String otherstudyname) {
        this.mOtherstudyname = otherstudyname;
    }


    public String getOtherstudyMsg() {
        return mOtherstudyMsg;
    }

    public void setOtherstudyMsg(String otherstudyMsg) {
        this.mOtherstudyMsg = otherstudyMsg;
    }

    public String getOtherstudyRoute() {
        return mOtherstudyRoute;
    }

    public void setOtherstudyRoute(String otherstudyRoute) {
        this.mOtherstudyRoute = otherstudyRoute;
    }

    public void setImgPk(String mImgPk) {
        this.mImgPk = mImgPk;
    }
    public void setRoutePk(String mRoutePk) {
        this.mRoutePk = mRoutePk;
    }

    public String getImgPk() {
        return mImgPk;
    }

    public String getRoutePk() {
        return mRoutePk;
    }
    private List<String> avatarList;

    private String vipTips;

    public String getVipTips() {
        return vipTips;
    }

    public void setVipTips(String vipTips) {
        this.vipTips = vipTips;
    }
}
