/*
 * Keeps the list of difficulty entries. On first access it loads them from the downloaded resource
 * file, or from the bundled difficulty.json asset when that fails. It registers with
 * ResourceManager and re-reads the cached file whenever the difficulty resource is reported ready.
 * getDifficulties returns the same list object, refilled in place on each reload.
 */
package daltenix.difficulty;

import android.text.TextUtils;

import app.daltenix.model.DifficultyInfo;

import com.alvevel.business.util.onlineconfig.ResourceManager;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 难度系数管理器（单例）
 */
public class DifficultyManager implements ResourceManager.ResourceListener {

    private ArrayList<DifficultyInfo> difficultyList;

    private DifficultyManager() {
        difficultyList = new ArrayList<>();
        // A cache file that cannot be parsed is deleted and the asset is used instead. A missing
        // asset leaves the list empty.
        if (!loadFromCache()) {
            //加载本地默认配置
            JSONArray jsonArray = FileUtils.readJsonArrayFromAssets(AppContextHolder.getContext().getAssets(), "difficulty.json", "UTF-8");
            if (jsonArray != null) {
                parseDifficulties(jsonArray);
            }
        }
        // Registered after the initial load, so a later ready notification replaces whichever list
        // was loaded.
        ResourceManager.getInstance().addListener(this);
    }

    private static class DifficultyManagerHolder {
        private static final DifficultyManager instance = new DifficultyManager();
    }

    public static DifficultyManager getInstance() {
        return DifficultyManagerHolder.instance;
    }


    /**
     * 读取缓存数据
     *
     * @return 是否读取成功
     */
    private boolean loadFromCache() {
        String localPath = ResourceManager.getInstance().getLocalPath("difficulty");
        if (TextUtils.isEmpty(localPath)) {
            return false;
        }
        File file = new File(localPath);
        JSONArray jsonArray = FileUtils.readJsonArray(file, "UTF-8");
        if (jsonArray == null) {
            file.delete();
            return false;
        }
        parseDifficulties(jsonArray);
        return true;
    }

    /**
     * 解析json数据
     *
     * @param jsonArray 难度数据
     */
    private void parseDifficulties(JSONArray jsonArray) {
        // Cleared first, so each load replaces the list rather than appending to it.
        difficultyList.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            DifficultyInfo info = new DifficultyInfo();
            info.fromJson(jsonArray.optJSONObject(i));
            difficultyList.add(info);
        }
    }

    @Override
    public void onResourceReady(String key) {
        if ("difficulty".equals(key)) {
            // If the new file fails to parse, it is deleted and the current list is kept.
            loadFromCache();
        }
    }


    /**
     * Returns the live list, not a copy, so it changes when a reload happens.
     */
    public ArrayList<DifficultyInfo> getDifficulties() {
        return difficultyList;
    }

}
