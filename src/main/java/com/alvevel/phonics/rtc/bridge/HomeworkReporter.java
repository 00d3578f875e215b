/*
 * Tracks one homework session at a time for the whole app. It reports elapsed time every five
 * seconds and uploads queued photo and video files, binding each uploaded URL to the homework.
 * Once the session has ended and every upload has settled, it sends a final report and runs a
 * completion action on success. A single "ai work" HandlerThread handles step (1), tick (2) and
 * delayed-enqueue (3) messages, and the instance's monitor guards the shared queue and counters.
 * initWorker must run first, then startHomework; files are added after that and finishHomework
 * closes the session. It also holds a subject catalogue, seeded from a built-in list and replaced
 * by the server's list.
 */
package com.alvevel.phonics.rtc.bridge;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.rtc.model.HomeWorkInfo;
import com.alvevel.phonics.rtc.model.SubjectInfo;
import com.google.gson.Gson;

import app.http.client.ApiClient;
import app.http.client.HttpTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkReporter {
    /**
     * Set by finishHomework; stops tick rescheduling and lets the step message send the final
     * report.
     */
    private boolean ended;
    private HandlerThread workThread;
    private Handler workHandler;
    private HomeWorkInfo homeWorkInfo;
    private LinkedHashMap<String, SubjectInfo> subjects;
    /**
     * FIFO of files waiting to upload; enqueueFile fills it and each step message drains one file.
     */
    private LinkedList<File> pendingFiles;
    /**
     * Elapsed seconds for the session, seeded from the server value in startHomework and grown by
     * every tick and by the final report.
     */
    private long takeTime;
    /**
     * Wall-clock millis of the last tick; the next tick or the final report adds the whole seconds
     * since then.
     */
    private long lastTickTime;
    private Runnable onCompleteAction;
    /**
     * Keeps the final report to one per session; startHomework resets it.
     */
    private boolean endReported;

    /**
     * Files enqueued since the last startHomework; only getPendingCount reads it.
     */
    private int pendingCount;
    // Uploads and binds still running. The final report waits until none is left.
    private int uploadingCount;


    /**
     * actionType values used here are 0 when a session starts with no prior time, 1 for each tick
     * and 3 for the final report; the timestamp is in Unix seconds.
     */
    private void reportAction(final int actionType, long takeTime) {
        JSONObject body = new JSONObject();
        try {
            body.put("homework_id", homeWorkInfo.getId());
            body.put("action_type", actionType);
            body.put("take_time", takeTime);
            body.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkConfig.createRequest("/thunnusapi-a/app/user/homework/action/report", body, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    // Only a successful final report runs the completion action; a failed one
                    // leaves it unrun.
                    if (actionType == 3 && onCompleteAction != null) {
                        onCompleteAction.run();
                    }
                }
            }
        });
    }

    private void uploadFile(final File file) {
        final String fileName = file.getName();

        List<ApiClient.FormPart> parts = new ArrayList<>();
        // Names ending in mp4 are sent as video/mp4, and anything else as image/jpeg.
        parts.add(new ApiClient.FormPart(file, "data", fileName.endsWith("mp4") ? "video/mp4" : "image/jpeg"));
        JSONObject param = new JSONObject();
        try {
            param.put("busstype", "phonics_pub");
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkConfig.createListRequest("/upload/once", parts, param, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                try {
                    if (task.response.success) {
                        String url = task.response.data.optString("url");
                        // On success uploadingCount is released later, in bindResource's callback.
                        bindResource(fileName, url, false);
                    } else {
                        synchronized (HomeworkReporter.this) {
                            // On failure the file is dropped from the session, the count is
                            // released and a step is posted so the end check runs again.
                            uploadingCount--;
                        }
                        workHandler.sendEmptyMessage(1);
                    }
                    // The local file is deleted whether or not the upload succeeded.
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindResource(String fileName, String url, boolean isEnd) {
        // mp4 maps to resource type 1 and anything else to type 2; bind_type is 2 for images and 1
        // for videos.
        int resourceType = fileName.endsWith("mp4") ? 1 : 2;
        boolean isEnd1 = resourceType == 2;
        // file names are "<timestamp>_<homeworkId>.<ext>"
        String name = fileName.substring(0, fileName.lastIndexOf("."));
        // e.g. "1234567_42.jpeg" splits into ["1234567","42"], giving homework_id 42 and a
        // timestamp of 1234 seconds. A name without an underscore makes array[1] throw, which the
        // catch below swallows, leaving param partly filled.
        String[] array = name.split("_");

        JSONObject param = new JSONObject();
        try {
            param.put("homework_id", Long.parseLong(array[1]));
            param.put("bind_type", isEnd1 ? 2 : 1);
            JSONArray items = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("resource", url);
            item.put("resource_type", fileName.endsWith("mp4") ? 1 : 2);
            item.put("timestamp", Long.parseLong(array[0]) / 1000);
            items.put(item);
            param.put("resources", items);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkConfig.createRequest("/thunnusapi-a/app/user/homework/resource/bind", param, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                boolean success = task.response.success;
                // The count is released whatever the bind result, so a failed bind still lets the
                // final report go out.
                synchronized (HomeworkReporter.this) {
                    uploadingCount--;
                }
                workHandler.sendEmptyMessage(1);
            }
        });
    }

    private HomeworkReporter() {
    }

    private static volatile HomeworkReporter instance;

    /**
     * Double-checked locking on the volatile field builds a single instance on first use.
     */
    public static HomeworkReporter getInstance() {
        if (instance == null) {
            synchronized (HomeworkReporter.class) {
                if (instance == null) {
                    instance = new HomeworkReporter();
                }
            }
        }
        return instance;
    }

    private void loadBuiltInSubjects() {
        // Built-in catalogue used until loadSubjectList replaces it, keyed by abbr in list order.
        subjects = new LinkedHashMap<>();
        try {
            JSONArray builtInArray = new JSONArray("[\n" +
                    "    {\n" +
                    "        \"abbr\": \"CH\",\n" +
                    "        \"name\": \"语文\",\n" +
                    "        \"color\": \"#FF7D6B\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"abbr\": \"MATH\",\n" +
                    "        \"name\": \"数学\",\n" +
                    "        \"color\": \"#4E99FF\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"abbr\": \"EN\",\n" +
                    "        \"name\": \"英语\",\n" +
                    "        \"color\": \"#FFBB37\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"abbr\": \"SCI\",\n" +
                    "        \"name\": \"科学\",\n" +
                    "        \"color\": \"#4E99FF\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"abbr\": \"MUS\",\n" +
                    "        \"name\": \"音乐\",\n" +
                    "        \"color\": \"#FFBB37\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"abbr\": \"ART\",\n" +
                    "        \"name\": \"美术\",\n" +
                    "        \"color\": \"#FFBB37\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"abbr\": \"PE\",\n" +
                    "        \"name\": \"体育\",\n" +
                    "        \"color\": \"#FFBB37\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"abbr\": \"CAL\",\n" +
                    "        \"name\": \"写字\",\n" +
                    "        \"color\": \"#FF7D6B\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"abbr\": \"ME\",\n" +
                    "        \"name\": \"道德法治\",\n" +
                    "        \"color\": \"#FF7D6B\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"abbr\": \"PHY\",\n" +
                    "        \"name\": \"物理\",\n" +
                    "        \"color\": \"#4E99FF\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"abbr\": \"CHEM\",\n" +
                    "        \"name\": \"化学\",\n" +
                    "        \"color\": \"#4E99FF\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"abbr\": \"BIO\",\n" +
                    "        \"name\": \"生物\",\n" +
                    "        \"color\": \"#4E99FF\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"abbr\": \"GEO\",\n" +
                    "        \"name\": \"地理\",\n" +
                    "        \"color\": \"#FF7D6B\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"abbr\": \"HIST\",\n" +
                    "        \"name\": \"历史\",\n" +
                    "        \"color\": \"#FF7D6B\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"abbr\": \"CS\",\n" +
                    "        \"name\": \"计算机\",\n" +
                    "        \"color\": \"#4E99FF\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"abbr\": \"OTH\",\n" +
                    "        \"name\": \"其他\",\n" +
                    "        \"color\": \"#FF7D6B\"\n" +
                    "    }\n" +
                    "]");

            int len = builtInArray.length();
            Gson gson = new Gson();
            for (int i = 0; i < len; i++) {
                JSONObject item = builtInArray.optJSONObject(i);
                SubjectInfo info = gson.fromJson(item.toString(), SubjectInfo.class);
                // A repeated abbr would overwrite the earlier entry while keeping that entry's
                // original position.
                subjects.put(info.getAbbr(), info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the session ended and triggers a queue step. Once the queue is empty and no upload is
     * outstanding, that step sends the final report and runs onComplete. Pending progress ticks
     * are removed, and case 2 also stops rescheduling once ended is set.
     */
    synchronized
    public void finishHomework(Runnable onComplete) {
        ended = true;
        onCompleteAction = onComplete;
        workHandler.sendEmptyMessage(1);
        workHandler.removeMessages(2);
    }

    synchronized
    public void startHomework(HomeWorkInfo homeWorkInfo) {
        this.homeWorkInfo = homeWorkInfo;
        ended = false;
        endReported = false;
        pendingCount = 0;
        lastTickTime = System.currentTimeMillis();
        // Starting from the server's take_time lets a resumed session keep counting from its
        // earlier total.
        takeTime = homeWorkInfo.getTake_time();

        // Only a fresh session, with no prior time, sends the start action.
        if (homeWorkInfo.getTake_time() <= 0) {
            reportAction(0, 0);
        }
        // The first tick comes after 5 seconds; case 2 then repeats it every 5 seconds until ended
        // is set.
        workHandler.sendEmptyMessageDelayed(2, 5000);
    }

    synchronized
    public void enqueueFile(File file) {
        // Called both on the work thread, for delayed files, and directly by callers; the monitor
        // guards the queue and the counter.
        pendingFiles.offer(file);
        pendingCount++;
        workHandler.sendEmptyMessage(1);
    }

    synchronized
    public void stopTimer() {
        if (workHandler != null) {
            workHandler.removeMessages(2);
        }
    }

    synchronized
    public String newFileName(boolean isVideo) {
        // Produces the "<millis>_<homeworkId>" form that bindResource splits apart; it needs
        // startHomework to have set homeWorkInfo.
        return System.currentTimeMillis() + "_" + homeWorkInfo.getId() + (isVideo ? ".mp4" : ".jpeg");
    }

    public SubjectInfo getSubject(String subjectId) {
        SubjectInfo info = this.subjects.get(subjectId);
        // Unknown ids get a fresh fallback entry, which is not added to the map.
        return info == null ? new SubjectInfo("OTH", "其他", "#FF7D6B") : info;
    }

    public LinkedHashMap<String, SubjectInfo> getSubjects() {
        // Returns the live map that loadSubjectList clears and refills, not a copy.
        return subjects;
    }

    synchronized
    public int getPendingCount() {
        return this.pendingCount;
    }

    synchronized
    public void initWorker() {
        // Only the first call sets up the queue, the subjects and the thread. It must run before
        // startHomework, enqueueFile, scheduleFileUpload or finishHomework, which use these
        // fields.
        if (workThread != null) {
            return;
        }

        pendingFiles = new LinkedList<>();
        loadBuiltInSubjects();

        workThread = new HandlerThread("ai work");
        workThread.start();

        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {

                switch (msg.what) {
                    case 3: {
                        // delayed file: add it to the upload queue
                        File file = (File) msg.obj;
                        enqueueFile(file);
                    }
                    break;
                    case 1: {
                        // upload the next queued file, or report the end once the queue is empty
                        synchronized (HomeworkReporter.this) {
                            // Each step takes one file and posts another step, so the queue drains
                            // one file per message. uploadingCount rises before the upload starts,
                            // so the end check cannot pass while that upload runs.
                            File file = pendingFiles.poll();
                            if (file != null) {
                                workHandler.sendEmptyMessage(1);
                                uploadingCount++;
                                uploadFile(file);
                            } else if (ended && !endReported && uploadingCount <= 0) {
                                // e.g. with takeTime 30 and 3.7 s since the last tick the final
                                // value is 33; endReported stops later steps from reporting again.
                                takeTime += (System.currentTimeMillis() - lastTickTime) / 1000;
                                reportAction(3, takeTime);
                                endReported = true;
                            }
                        }
                    }
                    break;
                    case 2: {
                        // periodic progress report
                        takeTime += (System.currentTimeMillis() - lastTickTime) / 1000;
                        lastTickTime = System.currentTimeMillis();

                        reportAction(1, takeTime);

                        // Once ended is set the tick chain stops here.
                        if (!ended) {
                            workHandler.sendEmptyMessageDelayed(2, 5000);
                        }
                    }
                    break;
                }
            }
        };
    }

    public void scheduleFileUpload(File file) {
        // The file joins the upload queue 1.5 seconds later, through case 3 on the work thread.
        Message msg = new Message();
        msg.what = 3;
        msg.obj = file;
        workHandler.sendMessageDelayed(msg, 1500);
    }

    public void loadSubjectList() {
        NetworkConfig.createRequest("/thunnusapi-a/app/user/homework/subject/list", null, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    JSONArray array = task.response.data.optJSONObject("ent").optJSONArray("subject_list");
                    final int len = array == null ? 0 : array.length();
                    // The built-in list is cleared only when the server returns at least one
                    // subject, so an empty or missing list keeps the current entries.
                    if (len > 0) {
                        subjects.clear();
                    }
                    Gson gson = new Gson();
                    for (int i = 0; i < len; i++) {
                        JSONObject item = array.optJSONObject(i);
                        SubjectInfo info = gson.fromJson(item.toString(), SubjectInfo.class);
                        subjects.put(info.getAbbr(), info);
                    }
                }
            }
        });
    }
}
