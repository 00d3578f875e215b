package com.alvevel.phonics.data.manager;

import com.alvevel.phonics.base.BaseGlobals;
import com.obvalia.utils.FileUtils;

import java.io.File;

import org.json.JSONArray;

/**
 * The user's stored records, read from the data folder each time the app is entered.
 */
public class RecordStore {

    private JSONArray records = new JSONArray();

    public void load() {
        JSONArray stored = FileUtils.readJsonArrayFromFile(new File(BaseGlobals.getImageLoader().getDataDir() + "Records.dat"), "UTF-8");
        if (stored != null) {
            records = stored;
        }
    }
}
