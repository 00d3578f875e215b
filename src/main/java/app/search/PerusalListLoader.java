/*
 * Requests a keyword search list from "/ugc/daltenix/search/list" and turns each result item into
 * a DalteNixInfo. handleResponse collects the response's "levels" array into levelMap, keyed by
 * level number. parseItem then attaches the matching LevelInfo to each item, so an item gets one
 * only when its level is already in the map.
 */
package app.search;

import android.util.SparseArray;

import app.net.BaseRequest;
import app.daltenix.model.LevelInfo;
import app.daltenix.model.DalteNixInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索绘本列表
 *
 */
public class PerusalListLoader extends BaseRequest<DalteNixInfo> {
    /**
     * 层级分类信息
     */
    private final SparseArray<LevelInfo> levelMap = new SparseArray<>();

    /**
     * 搜索key
     */
    private String keyword;

    public PerusalListLoader(String keyword) {
        super();
        this.keyword = keyword;
    }

    @Override
    protected void handleResponse(JSONObject json) {
        super.handleResponse(json);
        JSONArray array = json.optJSONArray("levels");
        if (array == null) {
            return;
        }
        int count = array.length();
        for (int i = 0; i < count; i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            LevelInfo levelInfo = new LevelInfo();
            levelInfo.fromJson(item);
            levelMap.put(item.optInt("level"), levelInfo);
        }
    }

    @Override
    protected DalteNixInfo parseItem(JSONObject json) {
        DalteNixInfo info = new DalteNixInfo();
        info.fromJson(json);
        // SparseArray.get returns null for a level that is not in the map, and that null is set on
        // the item as it is.
        LevelInfo levelInfo = levelMap.get(info.getLevel());
        info.setLevelInfo(levelInfo);
        return info;
    }

    @Override
    protected void fillRequestParams(JSONObject json) throws JSONException {
        super.fillRequestParams(json);
        // JSONObject.putOpt skips a null value, so a null keyword sends no "key" field at all.
        json.putOpt("key", keyword);
    }

    @Override
    protected String getPath() {
        return "/ugc/daltenix/search/list";
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


}
