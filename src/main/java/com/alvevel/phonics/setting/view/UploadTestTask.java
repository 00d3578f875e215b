/*
 * Upload step of the network diagnosis. getStartMessage copies each bundled test asset into the
 * app's external files directory. Each run then uploads the file at the inherited index and prints
 * its size plus the elapsed time or error through the detector. It then advances the index and
 * schedules the next run until hasNext is false. Runs rely on getStartMessage having filled
 * testFiles first.
 */
package com.alvevel.phonics.setting.view;

import com.alvevel.network.detection.DetectTask;
import com.alvevel.network.detection.NetDetector;
import com.obvalia.utils.FileUtils;

import app.http.client.ApiClient;
import app.http.client.HttpTask;
import app.http.client.UploadTask;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端到服务器的上传测试,逐个上传测试文件并输出耗时或错误
 *
 */
public class UploadTestTask extends DetectTask {

    /**
     * 上传用到的文件
     */
    private static String[] TEST_FILES = {"upload_test_record.amr"};

    /**
     * Filled in getStartMessage with one entry per name in TEST_FILES, in the same order.
     */
    private File[] testFiles;

    public UploadTestTask(NetDetector detector) {
        super(detector);
    }

    private void prepareTestFiles() {
        testFiles = new File[TEST_FILES.length];
        for (int i = 0; i < TEST_FILES.length; i++) {
            String fileName = TEST_FILES[i];
            File file = new File(detector.getContext().getExternalFilesDir(null), fileName);
            // An already copied file is reused, so each asset is written out only when its copy is
            // absent.
            if (!file.exists()) {
                FileUtils.writeToFile(openAsset(fileName), file);
            }

            testFiles[i] = file;
        }
    }

    /**
     * Returns null, after printing the stack trace, when the asset can't be opened.
     */
    private InputStream openAsset(String assetName) {
        InputStream is = null;

        try {
            is = detector.getContext().getAssets().open(assetName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return is;
    }

    private HttpTask uploadFile(final String path, final File file, HttpTask.OnTaskFinishListener listener) {
        List<ApiClient.FormPart> parts = new ArrayList<>();
        String mimeType = "";
        // The audio endpoint gets audio/amr, and any other path a generic binary type.
        if (path.equals("/upload/onceaudio")) {
            mimeType = "audio/amr";
        } else {
            mimeType = "application/octet-stream";
        }
        parts.add(new ApiClient.FormPart(file, "data", mimeType));

        JSONObject params = new JSONObject();
        try {
            // A failed put is ignored, and the upload goes ahead with whatever params were set.
            params.put("busstype", "pic_tmp_pub");
            params.put("filename", file.getName());
        } catch (JSONException e) {

        }

        UploadTask task = new UploadTask(path, null, parts, params, listener);
        task.execute();
        return task;
    }

    @Override
    public void run() {
        // Only the last file goes to /upload/onceaudio and earlier ones go to /upload/file. With a
        // single entry, index 0 is the last, so it uploads as audio.
        String url = index < TEST_FILES.length - 1 ? "/upload/file" : "/upload/onceaudio";
        final StringBuilder message = new StringBuilder();
        File file = testFiles[index];
        message.append(file.getName()).append("    fileSize: " + file.length());
        // The elapsed time spans from just before the request starts until the finish callback.
        final long startTime = System.currentTimeMillis();
        uploadFile(url, file, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask baseTask) {
                if (baseTask.response.success) {
                    message.append("    time: " + (System.currentTimeMillis() - startTime) + "ms");
                } else {
                    message.append("    error: " + baseTask.response.getErrorMessage());
                }

                detector.print(message.toString());

                // Advancing inside the callback means the next upload starts only after this one
                // finishes, whether it succeeded or not.
                index++;
                scheduleNext();
            }
        });
    }

    @Override
    public boolean hasNext() {
        return index < TEST_FILES.length;
    }

    @Override
    public String getEndMessage() {
        super.getEndMessage();
        return "\nEnd Upload Test \n";
    }

    @Override
    public String getStartMessage() {
        super.getStartMessage();
        // Copies the test files here, before any run reads testFiles.
        prepareTestFiles();
        return "Start Upload Test \n";
    }
}
