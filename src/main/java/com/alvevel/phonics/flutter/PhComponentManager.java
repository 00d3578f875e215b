/*
 * Downloads component archives, unpacks them, and copies the unpacked component into the assets
 * folder of every subdirectory of an offline project kept under a root folder. It can also read
 * back the component version held in each of those subdirectories. One process-wide instance is
 * created by init and fetched with instance(). A download runs through ApiClient's DownloadTask
 * into a "tmp"-suffixed file. After that, extraction and copying run on a shared single-thread
 * executor, so file work from separate calls is serialized. Listeners and callbacks are always
 * invoked by posting to the main looper.
 */
package com.alvevel.phonics.flutter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.cydevex.webview.ResourceManager;

import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.ArchiveUtils;
import com.obvalia.utils.FileUtils;

import app.http.log.NativeReporter;
import app.http.client.DownloadTask;
import app.http.client.ApiClient;
import app.http.client.HttpTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PhComponentManager {

    private static final String TAG = "PhComponentManager";
    /**
     * Volatile so the double-checked locking in init publishes a fully constructed instance to
     * other threads.
     */
    private static volatile PhComponentManager sInstance = null;
    /**
     * Shared by every instance method, so version reads and component installs run one at a time
     * in submission order.
     */
    private static ExecutorService  threadPool = Executors.newSingleThreadExecutor();


    /**
     * Holds the application context rather than the given one. An empty rootPath falls back to
     * "<filesDir>/ops", with "/<lane>" appended when lane is non-empty; for example, lane "beta"
     * gives "<filesDir>/ops/beta". If creating the folder fails, the error is only logged and
     * construction still completes.
     */
    private PhComponentManager(Context context, String rootPath, String lane) {
        mAppContext = context.getApplicationContext();
        mRootPath = rootPath;
        mLane = lane;

        try {
            if (TextUtils.isEmpty(rootPath)) {
                mRootPath = AppContextHolder.get().getFilesDir().getAbsolutePath() + File.separator + "ops" + (TextUtils.isEmpty(mLane)? "" : (File.separator + mLane));
            }
            File file = new File(mRootPath);
            if (!file.exists()) {
                file.mkdirs();
            }

        } catch (Exception e) {
            NativeReporter.logError(TAG, " initDir error " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Only the first call creates the instance; arguments from any later call are ignored.
     */
    public static void init(Context context, String rootPath, String lane) {
        if (sInstance == null) {
            synchronized (ResourceManager.class) {
                if (sInstance == null) {
                    sInstance = new PhComponentManager(context, rootPath, lane);
                }
            }
        }
    }

    /**
     * Returns null until init has run.
     */
    public static PhComponentManager instance() {
        return sInstance;
    }

    /**
     * With root "/r", project "p" and component "c", the archive is written to
     * "/r/components/p/ctmp" and later extracted into "/r/components/p". On success, the listener
     * is not called here; handleComponent reports the outcome. On failure, the listener receives
     * false and an exception carrying the response's error message.
     */
    void downLoadComponent(final String url, final String projectName, final String componentName, final PhComponentHandleListener listener) {
        Log.d(TAG, "downloadingFilesFromNetwork url: " + url + "  projectName:  " + projectName + "  componentName:  " + componentName);

        String componentDir = mRootPath + File.separator + "components" + File.separator + projectName;
        File file = new File(componentDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        final String componentPath = componentDir + File.separator + componentName;
        // The suffix is appended without a separator, so the temp file sits beside componentPath
        // rather than inside it.
        String componentPathTmp = componentPath + "tmp";

        ApiClient apiClient = ApiClient.getInstance(mAppContext);
        final DownloadTask downloadTask = new DownloadTask(url, apiClient, componentPathTmp, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                if (httpTask.response.success) {
                    NativeReporter.logInfo(TAG, "downloadingFilesFromNetwork success url: " + url + " to:  " + componentPath);
                    handleComponent(componentPathTmp, componentDir, componentName, projectName, listener);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.handleResult(false, new Exception("下载失败，url: " + url + " to: " + componentPath + " error: " + httpTask.response.getErrorMessage()));
                        }
                    });
                    NativeReporter.logError(TAG, "downloadingFilesFromNetwork fail url: " + url + " to: " + componentPath + " error: " + httpTask.response.getErrorMessage());
                }
            }
        });
        downloadTask.execute();
    }

    /**
     * Reads from "<root>/<projName>", not from the components download area. It yields one version
     * per subdirectory, in listFiles order. Any failure discards the partial list and delivers
     * ["0"] instead, including a missing project, an empty folder, a subdirectory lacking the
     * component, unreadable JSON, or a non-string version.
     */
    void getComponentVersion(final String projName, final String componentName, final PhComponentGetVersionCallback callback) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String projectPath = mRootPath + File.separator + projName;
                    File projDir = new File(projectPath);
                    if (!projDir.exists() || !projDir.isDirectory()) {
                        throw new Exception("离线项目还未下载 " + projectPath);
                    }

                    File[] files = projDir.listFiles();
                    if (null == files || files.length == 0) {
                        throw new Exception("离线项目还未下载 " + projectPath);
                    }
                    final List<String> cVersions = new ArrayList();
                    for (File laneDir : files) {
                        if (!laneDir.isDirectory()) {
                            continue;
                        }
                        String cPath = laneDir.getAbsolutePath();
                        String assetsPath = cPath + File.separator + "assets";
                        String compoPath = assetsPath + File.separator + componentName;
                        File compoDir = new File(compoPath);
                        if (!compoDir.exists()) {
                            throw new Exception("组件不存在 " + projName + "/" + componentName);
                        }
                        // getFileContent returns an empty string when the file cannot be read, so
                        // the JSONObject constructor throws and the "0" fallback is used.
                        String fileContent = getFileContent(compoPath + File.separator + "__version__.json");
                        JSONObject verJson = new JSONObject(fileContent);
                        // The cast throws ClassCastException if "version" is not a JSON string,
                        // which also leads to the fallback.
                        String version = (String)verJson.get("version");
                        cVersions.add(version);
                    }

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.handleResult(cVersions);
                        }
                    });


                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.handleResult(Arrays.asList("0"));
                        }
                    });
                    NativeReporter.logInfo(TAG, "组件获取失败 " + e.getMessage());
                }
            }
        });
    }

    /**
     * Joins lines with no separator, so newlines are dropped. On a read error, it returns whatever
     * was read before the failure, or an empty string. The reader is closed in finally on every
     * path.
     */
    public String getFileContent(String fileName) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader bufReader = null;
        try {
            bufReader = new BufferedReader(new FileReader(new File(fileName)));
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }


    /**
     * Runs synchronously on the caller's thread. It returns the names of all entries in the
     * project folder, files included, unlike the other methods, which skip non-directories. It
     * gives an empty list when the folder is missing or cannot be listed.
     */
    ArrayList<String> getProjectVersions(String projectName) {
        ArrayList<String> cVersions = new ArrayList();
        String projectPath = mRootPath + File.separator + projectName;
        File projDir = new File(projectPath);
        if (!projDir.exists() || !projDir.isDirectory()) {
            return cVersions;
        }
        File[] projectlanes = projDir.listFiles();
        if (null == projectlanes) {
            return cVersions;
        }
        for (File laneDir : projectlanes) {
            String cPath = laneDir.getName();
            cVersions.add(cPath);
        }
        return cVersions;
    }

    /**
     * Steps run in order on the executor, and any exception stops the rest. First the archive is
     * extracted and deleted. Next, the first extracted directory whose name starts with
     * componentName is found, and its first entry is taken as the component. That entry is copied
     * into "assets/<componentName>" of each project subdirectory, and the extracted folder is then
     * cleared.
     */
    void handleComponent(final String filePath, final String targetPath, final String componentName, final String projName, final PhComponentHandleListener listener) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    ArchiveUtils.extract(filePath, targetPath);

                    File archiveFile = new File(filePath);
                    if (archiveFile.exists()) {
                        archiveFile.delete();
                    }

                    File targetDir = new File(targetPath);
                    // This only matters when extraction produced nothing; the listing below is
                    // then empty and an exception is thrown.
                    if (!targetDir.exists()) {
                        targetDir.mkdirs();
                    }

                    File[] extractedFiles = targetDir.listFiles();
                    if (extractedFiles == null || extractedFiles.length == 0) {
                        throw new Exception("数据错误，项目中没有组件信息 " + targetPath);
                    }

                    File componentParentDir = null;
                    for (int i=0; i<extractedFiles.length; i++) {
                        File candidateDir = extractedFiles[i];
                        if (candidateDir.isDirectory()) {
                            // This is a prefix match, so for component "c", both "c-1" and "c-2"
                            // qualify, and the choice depends on listFiles order, which is
                            // unspecified. The deleted temp file cannot match because only
                            // directories are considered.
                            if (candidateDir.getName().startsWith(componentName)) {
                                componentParentDir = candidateDir;
                                break;
                            }
                        }
                    }

                    if (componentParentDir == null) {
                        throw new Exception("组件管理文件夹中对应组件父目录(component-version)不存在");
                    }

                    File[] componentDirs = componentParentDir.listFiles();
                    if (componentDirs == null || componentDirs.length <= 0) {
                        throw new Exception("组件管理文件夹中对应组件目录(component-version/component)不存在");
                    }

                    // When the parent holds several entries, which one is copied depends on
                    // listFiles order.
                    File compDir = componentDirs[0];

                    String projectPath = mRootPath + File.separator + projName;
                    File projDir = new File(projectPath);
                    if (!projDir.exists() || !projDir.isDirectory()) {
                        throw new Exception("离线项目还未下载 " + projectPath);
                    }

                    File[] laneDirs = projDir.listFiles();
                    if (null == laneDirs || laneDirs.length == 0) {
                        throw new Exception("离线项目还未下载 " + projectPath);
                    }

                    // Replace the component inside the assets of every downloaded project version
                    for (File laneDir : laneDirs) {
                        if (!laneDir.isDirectory()) {
                            continue;
                        }
                        String cPath = laneDir.getAbsolutePath();
                        String assetsPath = cPath + File.separator + "assets";
                        String compoPath = assetsPath + File.separator + componentName;
                        File compoDir = new File(compoPath);
                        if (!compoDir.exists()) {
                            compoDir.mkdirs();
                        }
                        // Existing contents are cleared before copying, so files present only in
                        // the old component do not remain alongside the new one.
                        FileUtils.clearDirectory(compoPath, false);
                        FileUtils.copyDirectory(compDir, compoDir);
                    }

                    // This is reached only after every copy succeeds. If an exception occurs
                    // earlier, this step is skipped and the extracted files are left in place.
                    FileUtils.clearDirectory(componentParentDir.getAbsolutePath(), true);

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.handleResult(true, null);
                        }
                    });

                } catch (Exception e) {
                    // Subdirectories updated before the failure keep the new component; nothing is
                    // rolled back.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.handleResult(false, e);
                        }
                    });
                    NativeReporter.logError(TAG, "组件处理失败 " + e.getMessage());
                }
            }
        });
    }

    private Context mAppContext;
    /**
     * Base for both the "components/<project>" download area and the
     * "<project>/<subdirectory>/assets" folders that receive copies.
     */
    private String mRootPath;
    private String mLane;

}
