/*
 * Keeps the in-memory country list. At construction it loads the downloaded country file if that
 * file parses, otherwise the bundled country.json asset, then registers with
 * AppGlobals.getStatsManager() as a resource listener so that a later kCountry download reloads
 * the list. Every parse empties and refills the list, then calls each ItemChangeListener; none can
 * be registered during the constructor's own load, so only reloads after construction reach them.
 */
package com.alvevel.phonics.country;

import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.obvalia.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryManager implements ResourceUpdater.ResourceListener {

    public interface ItemChangeListener {
        void onCountriesChanged();
    }

    private final ArrayList<CountryItem> countries;
    /**
     * Copy-on-write set lets a listener add or remove listeners inside onCountriesChanged without
     * a ConcurrentModificationException; a listener added twice is kept once.
     */
    private final CopyOnWriteArraySet<ItemChangeListener> listeners;

    public CountryManager() {
        countries = new ArrayList<>();
        listeners = new CopyOnWriteArraySet<>();
        // Fall back to the bundled list when no downloaded file is usable.
        if (!loadCachedCountries()) {
            JSONArray area = FileUtils.readJsonArrayFromAsset(AppController.instance().getApplication().getAssets(), "country.json", "UTF-8");
            if (null != area) {
                parseCountries(area);
            }
        }
        AppGlobals.getStatsManager().addListener(this);
    }

    private boolean loadCachedCountries() {
        File countryFile = AppGlobals.getStatsManager().getCountryFile();
        if (null == countryFile) {
            return false;
        }
        JSONArray area = FileUtils.readJsonArrayFromFile(countryFile, "UTF-8");
        if (null == area) {
            // A file that fails to parse is deleted, so the path from getCountryFile no longer
            // exists and ResourceUpdater's next downloadAll fetches it again.
            countryFile.delete();
            return false;
        }
        parseCountries(area);
        return true;
    }

    private void parseCountries(JSONArray area) {
        countries.clear();
        for (int i = 0; i < area.length(); i++) {
            JSONObject jsonObject = area.optJSONObject(i);
            CountryItem item = new CountryItem();
            item.parseJson(jsonObject);
            countries.add(item);
        }

        for (ItemChangeListener listener : listeners) {
            listener.onCountriesChanged();
        }
    }

    @Override
    public void onResourceDownloaded(ResourceUpdater.ResourceType type) {
        if (type == ResourceUpdater.ResourceType.kCountry) {
            // The result is ignored: if the new file doesn't parse, parseCountries is not reached
            // and the current list stays unchanged.
            loadCachedCountries();
        }
    }

    public ArrayList<CountryItem> getCountries() {
        // Returns the live list itself, which parseCountries clears and refills in place.
        return countries;
    }

    public void addListener(ItemChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ItemChangeListener listener) {
        listeners.remove(listener);
    }
}
