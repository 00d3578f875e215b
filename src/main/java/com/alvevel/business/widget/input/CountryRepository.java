/*
 * Keeps one in-memory country list. On first use it loads from the file ResourceManager holds for
 * key "country", or from the bundled asset country.json if that file is missing or unreadable. It
 * listens to ResourceManager and reloads the file when the "country" resource becomes ready. Each
 * parse refills the same list object and then notifies registered listeners, so callers holding
 * that list see the update.
 */
package com.alvevel.business.widget.input;

import android.text.TextUtils;

import com.alvevel.business.util.onlineconfig.ResourceManager;

import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据资源库，用来获取国家清单
 *
 */
public class CountryRepository implements ResourceManager.ResourceListener {
    private final ArrayList<Country> countries = new ArrayList<>();
    /**
     * The copy-on-write set allows adding or removing a listener during notification without a
     * concurrent modification error. Adding the same listener twice keeps one entry.
     */
    private final CopyOnWriteArraySet<OnCountryChangeListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Holder idiom: the instance is built on the first getInstance call, thread-safely through
     * class initialization.
     */
    private static class SingletonHolder {
        private final static CountryRepository INSTANCE = new CountryRepository();
    }

    public static CountryRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 加载缓存的数据，返回是否加载成功
     */
    private boolean loadCachedCountries() {
        String path = ResourceManager.getInstance().getLocalPath("country");
        // No local path means the resource has not been downloaded, so the caller falls back.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        JSONArray jsonArray = FileUtils.readJsonArray(file, "UTF-8");
        // An unreadable file is deleted and false is returned. The constructor then uses the
        // asset. onResourceReady ignores the result, so the list keeps its old contents.
        if (jsonArray == null) {
            file.delete();
            return false;
        }
        parseCountries(jsonArray);
        return true;
    }

    /**
     * 解析数据
     */
    private void parseCountries(JSONArray jsonArray) {
        // The list is cleared and refilled in place rather than replaced, because adapters hold
        // this exact object.
        countries.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            Country country = new Country();
            country.parse(jsonObject);
            countries.add(country);
        }
        // Listeners are called synchronously on the loading thread, after the list is complete.
        for (OnCountryChangeListener listener : listeners) {
            listener.onCountriesChanged();
        }
    }

    private CountryRepository() {
        // Tries the cached file first, then the asset. If both fail, the list stays empty.
        if (!loadCachedCountries()) {
            JSONArray jsonArray = FileUtils.readAssetJsonArray(AppContextHolder.getContext().getApplicationContext().getAssets(), "country.json", "UTF-8");
            if (jsonArray != null) {
                parseCountries(jsonArray);
            }
        }
        // Registers for updates only after the initial load, so a later "country" resource
        // replaces that data.
        ResourceManager.getInstance().addListener(this);
    }

    @Override
    public void onResourceReady(String key) {
        if ("country".equals(key)) {
            loadCachedCountries();
        }
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    public void addListener(OnCountryChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnCountryChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * 回调接口，用于监听国家数据发生变化
     */
    public interface OnCountryChangeListener {
        /**
         * 国家数据发生变化
         */
        void onCountriesChanged();
    }
}
