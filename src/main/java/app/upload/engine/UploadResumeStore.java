/*
 * Persists resume records in a JSON file under the app data directory, with addRecord keeping at
 * most one record per file path. Records are loaded once in the constructor and then kept in
 * memory. Every add or remove that changes the list rewrites the whole file. The public methods
 * are synchronized on the store, so uploaders on different threads can share one store.
 */
package app.upload.engine;

import android.content.Context;

import com.obvalia.utils.AppEnv;
import com.obvalia.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadResumeStore {

    /**
     * findRecord returns the stored instance itself, so changing its fields alters the in-memory
     * list but not the file until the next save.
     */
    public static class ResumeRecord {
        public String path;
        public long uploadId;
        public int blockSize;
        public int blockIndex;
    }

    private ArrayList<ResumeRecord> records = new ArrayList<>();
    private String filePathOwner;

    public UploadResumeStore(Context context) {
        context.getApplicationContext();
        filePathOwner = getResumeFilePath();
        load();
    }

    private String getResumeFilePath() {
        return AppEnv.getInstance().getDataDir()
                + "file_upload_resume.dat";
    }

    private void load() {
        String filePath = filePathOwner;
        // When readJson returns null, the store starts with an empty list.
        JSONObject doc = FileUtils.readJson(new File(filePath), "utf-8");
        if (doc == null) {
            return;
        }
        JSONArray array = doc.optJSONArray("list");
        for (int i = 0; i < array.length(); ++i) {
            JSONObject item = array.optJSONObject(i);
            ResumeRecord record = new ResumeRecord();
            // These keys match the ones save writes: path, uploadId, bsize and index.
            record.uploadId = item.optLong("uploadId");
            record.path = item.optString("path");
            record.blockSize = item.optInt("bsize");
            record.blockIndex = item.optInt("index");
            records.add(record);
        }
    }

    private void save() {
        String filePath = filePathOwner;
        try {
            JSONArray array = new JSONArray();
            for (ResumeRecord record : records) {
                JSONObject item = new JSONObject();
                item.put("path", record.path);
                item.put("uploadId", record.uploadId);
                item.put("bsize", record.blockSize);
                item.put("index", record.blockIndex);
                array.put(item);
            }
            JSONObject doc = new JSONObject();
            doc.put("list", array);
            FileUtils.writeJson(doc, new File(filePath), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized void addRecord(ResumeRecord record) {
        // Replaces any record for the same path; breaking right after the remove keeps the
        // for-each iterator from running on the modified list.
        for (ResumeRecord ele : records) {
            if (record.path.equals(ele.path)) {
                records.remove(ele);
                break;
            }
        }
        records.add(record);
        save();
    }

    public synchronized ResumeRecord findRecord(String path) {
        for (ResumeRecord ele : records) {
            if (ele.path.equals(path)) return ele;
        }
        return null;
    }

    /**
     * The file is rewritten only when a record is actually removed; an unknown path changes
     * nothing.
     */
    public synchronized void removeRecord(String path) {
        for (ResumeRecord ele : records) {
            if (path.equals(ele.path)) {
                records.remove(ele);
                save();
                break;
            }
        }
    }
}
