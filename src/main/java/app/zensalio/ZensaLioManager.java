/*
 * Keeps offline web packages for named projects in versioned directories under the app's files
 * directory ("ops", plus a lane subfolder when a lane is set), and maps offline URLs either to a
 * local file or to an online fallback. initializeWithLane must run first: it sets the base
 * directory, then on a single worker thread unpacks bundled assets, keeps only the newest local
 * version of each project, rechecks those files and reloads the saved project list. A server list
 * request sends local versions and gets back the latest versions and per-project configs.
 * Qualifying projects are then downloaded as zips into "<version>_temp" directories, MD5-checked,
 * unzipped and verified, then renamed into the numeric version directory. All state lives in
 * shared static maps. Results, update-finish notices and installs are posted to the main thread.
 */
package app.zensalio;

import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Pair;

import app.analytics.AppLifecycleMonitor;
import app.http.client.ApiClient;
import app.http.client.HttpTask;
import app.http.client.ConnectivityMonitor;
import app.http.client.NetworkUtils;
import app.http.client.ProgressListenerHolder;
import app.http.log.NativeReporter;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.channel.ChannelInfo;
import com.obvalia.utils.FileUtils;
import com.obvalia.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so one set of maps and one worker thread serve the whole process,
 * whatever the caller.
 */
public class ZensaLioManager {
    /**
     * Root for all project directories, set by initDir. Because updateLane can change it, paths
     * built after a lane switch point into the new lane's tree.
     */
    private static String baseDir;
    /**
     * Filled from the saved list (parseProjectList with parseRemote false) and updated in
     * moveAndRegister after each install.
     */
    private static Map<String, ProjectInfo> remoteProjects = new ConcurrentHashMap<>();
    /**
     * Configs from the saved oplist.json, plus a per-project copy of the remote config once that
     * project installs. These feed the fallback URL when no server info exists, the id lookup for
     * push requests and the ids sent with local versions.
     */
    private static Map<String, ProjectConfig> localProjectConfigs = new ConcurrentHashMap<>();
    /**
     * Project infos from the last successful server list, keyed by name. resolveProject consults
     * this first, and the whole map is replaced on each successful list.
     */
    private static Map<String, ProjectInfo> latestProjects = new ConcurrentHashMap<>();
    /**
     * Configs from the last server list. Download policy 0 means a batch download right after the
     * list arrives, policy 1 means a download on first resolve, and the root URL builds the online
     * fallback.
     */
    private static Map<String, ProjectConfig> remoteProjectConfigs = new ConcurrentHashMap<>();
    /**
     * Project name to the single installed version number. loadVersions keeps only the highest
     * version directory, and getLocalPath builds every local path from this value.
     */
    private static Map<String, Integer> localVersions = new ConcurrentHashMap<>();
    /**
     * The version last handed to a caller through onAvailable. Push requests report it in
     * preference to localVersions, because a newer install may not be the one in use yet.
     */
    private static Map<String, Integer> usedVersions = new ConcurrentHashMap<>();
    /**
     * One thread, so initialization and each unzip-and-verify job run one at a time, in the order
     * they were submitted.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * At most one parked callback per project, waiting after onUpdating. While one is parked,
     * further resolves of that project with upgrade type 2 get no callback from that call.
     */
    private static Map<String, ProjectCallback> pendingUpdateCallbacks = new ConcurrentHashMap<>();
    /**
     * Told about a project only when an installed package carries upgrade type 3.
     */
    private static ProjectChangeListener changeListener;
    /**
     * Start time of the last list request that passed the gate in requestProjectList. It is set
     * even when building that request fails.
     */
    private static long lastUpdateCheckTime = 0;
    /**
     * Volatile because it is written on the worker thread (or in unpackAssets) and read on caller
     * threads. Until it is true, requestProjectList sends nothing.
     */
    private static volatile boolean initialized = false;
    /**
     * Subfolder name and request field. An empty value means no subfolder and no "lane" field.
     */
    private static String lane;
    private static boolean releaseEnv = true;
    /**
     * Project name to the first lane folder name found in its bundled assets. buildVersionPairs
     * sends this value as the id for projects that have no local config.
     */
    private static Map<String, String> assetProjects = new ConcurrentHashMap<>();
    /**
     * Given the list of projects picked for batch download (possibly empty) just before those
     * downloads start, on the thread that handles the list response.
     */
    public static Function1<List<ProjectInfo>, Object> downloadListListener;
    /**
     * Posted to the main thread. The info is null when a whole list request fails rather than one
     * project.
     */
    public static Function3<ProjectInfo, Boolean, String, Object> resultCallback;
    /**
     * Invoked synchronously on whichever thread produced the message.
     */
    public static Function1<String, Object> logCallback;
    /**
     * Receives true once a server list was parsed and saved, and false on any list failure.
     */
    public static Function1<Boolean, Object> readyCallback;

    /**
     * A project qualifies when its server version is above the local one and its remote config has
     * download policy 0. Example: local 3, latest 5, policy 0 → queued. Latest 3 → skipped. Policy
     * 1 → left for resolveProject. A project with no remote config is skipped.
     */
    private static void collectUpdatable(Map<String, ProjectInfo> projects) {
        ProjectInfo info;
        List<ProjectInfo> list = new ArrayList<>();
        for (String key : projects.keySet()) {
            info = projects.get(key);
            // A missing local version counts as -1, so any server version of 0 or above counts as
            // newer.
            int version = localVersions.containsKey(info.getName()) ? localVersions.get(info.getName()) : -1; // 本地版本
            if (info.getLatestVersion() > version) {
                ProjectConfig config = remoteProjectConfigs.get(info.getName());
                if (config != null && config.getDownloadPolicy() == 0) {
                    list.add(info);
                }
            }
        }
        // The listener sees the list before any download begins, even when the list is empty.
        if (downloadListListener != null) {
            downloadListListener.invoke(list);
        }
        downloadPackages(list);
    }

    /**
     * Reads the package's appinfo.json and checks each listed resource. A file present in the new
     * directory must match its MD5. A missing file is taken from the installed version's directory
     * if its MD5 matches there, so a package can leave out files unchanged since that version. Any
     * failure, including an exception such as a missing "resources" array, returns false, and the
     * caller then deletes the directory.
     */
    private static boolean verifyPackage(String projectDir, String projectName) {
        File appInfoFile = new File(projectDir + File.separator + "appinfo.json");
        if (!appInfoFile.exists()) {
            NativeReporter.logError("offline_package", " checkValid 校验失败  appInfo不存在 ");
            return false;
        }
        try {
            JSONObject appInfo = FileUtils.readJson(appInfoFile, "utf-8");
            JSONArray resources = appInfo.optJSONArray("resources");
            for (int i = 0; i < resources.length(); i++) {
                JSONObject res = resources.optJSONObject(i);
                String name = res.optString("name");
                String md5 = res.optString("md5");
                File resFile = new File(projectDir + File.separator + name);
                // The canonical-path check rejects names such as "../x" that would reach outside
                // the package directory.
                if (!isWithin(new File(projectDir), resFile)) {
                    NativeReporter.logError("offline_package", " checkValid 校验失败  资源路径不合法 " + name);
                    return false;
                }
                if (!resFile.exists()) {
                    File oldVersionDir = new File(baseDir + File.separator + projectName + File.separator + String.valueOf(localVersions.get(projectName)));
                    File oldFile = new File(oldVersionDir.getPath() + File.separator + name); // 老版本的文件
                    if (!isWithin(oldVersionDir, oldFile)) {
                        NativeReporter.logError("offline_package", " checkValid 校验失败  资源路径不合法 " + name);
                        return false;
                    }
                    if (oldFile.exists()) {
                        if (!FileUtils.getFileMd5(oldFile).equals(md5)) { // md5不相等
                            NativeReporter.logError("offline_package", " checkValid 校验失败  老版本文件存在但是md5不相同 " + oldFile.getAbsolutePath());
                            return false;
                        } else { //复制文件
                            File dstFile = new File(projectDir + File.separator + name);
                            // Nested resource names need their parent directories created before
                            // the copy.
                            if (!dstFile.getParentFile().exists()) {
                                dstFile.getParentFile().mkdirs();
                            }
                            FileUtils.copyFile(oldFile, new File(projectDir + File.separator + name));
                        }
                    } else {
                        NativeReporter.logError("offline_package", " checkValid 校验失败  老版本文件不存在 " + oldFile.getAbsolutePath());
                        return false;
                    }
                } else if (!FileUtils.getFileMd5(resFile).equals(md5)) { // md5不相等
                    NativeReporter.logError("offline_package", " checkValid 校验失败  md5不相同 " + resFile.getAbsolutePath());
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NativeReporter.logError("offline_package", " checkValid error " + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Requiring the separator
     * after the base stops "/a/b" from accepting "/a/bc". If either path cannot be resolved, the
     * answer is false.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes the whole "ops" tree, every lane included, whatever the current lane is. Only
     * localVersions is cleared; configs, server infos and usedVersions keep their entries.
     */
    public static void clearAllPackages() {
        String base = AppContextHolder.getContext().getFilesDir().getAbsolutePath() + File.separator + "ops";
        deleteRecursive(new File(base));
        localVersions.clear();
    }

    /**
     * Depth-first: children go before the directory, because delete only removes empty
     * directories. Results of delete are ignored, and a null or missing path does nothing.
     */
    private static void deleteRecursive(File dir) {
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                if (files.length > 0) {
                    for (File f : files) {
                        if (f.isFile()) {
                            f.delete();
                        } else if (f.isDirectory()) {
                            deleteRecursive(f);
                        }
                    }
                }
            }
            dir.delete();
        }
    }

    /**
     * For each project directory under the base, keeps the highest numeric version and deletes the
     * rest. Scanning also deletes "temp" directories. Example: children 3, 7, 5 and "8_temp" →
     * 8_temp is removed, the order becomes 7, 5, 3, then 5 and 3 are deleted and version 7 is
     * recorded. Plain files such as oplist.json yield null and are skipped.
     */
    private static void loadVersions(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Also used by getLatestVersion, so its side effects apply there too.
                List<File> versionFiles = listSortedVersionDirs(file.getAbsolutePath());
                if (versionFiles != null) {
                    for (int i = 0; i < versionFiles.size(); i++) {
                        File vf = versionFiles.get(i);
                        if (i != 0) {
                            deleteRecursive(vf); // 只保留最新资源，删除旧资源
                        } else {
                            localVersions.put(file.getName(), Integer.parseInt(vf.getName()));
                        }
                    }
                }
            }
        }
    }

    /**
     * For each project, uses the full URL when set, else the incremental one, and skips the
     * project when both are empty. The zip goes into "<base>/<project>/<version>_temp". An
     * existing directory there marks that version as already being fetched, so a repeat request
     * reports failure instead of downloading again. Downloads run asynchronously, and their
     * outcome arrives in onTaskFinish.
     */
    private static void downloadPackages(final List<ProjectInfo> changedProjects) {
        if (changedProjects != null && !changedProjects.isEmpty()) {
            log("需要下载的离线包为" + changedProjects.size() + "个");
            for (final ProjectInfo info : changedProjects) {
                String fullUrl = info.getFullUrl();
                if (TextUtils.isEmpty(fullUrl)) {
                    fullUrl = info.getIncrementalUrl();
                    if (TextUtils.isEmpty(fullUrl)) {
                        continue;
                    }
                }
                String project = info.getName();
                // This directory doubles as the in-progress marker checked here and in
                // resolveProject. Each failure path deletes it so that a later request can retry.
                final File projectDir = new File(baseDir + File.separator + project + File.separator + info.getLatestVersion() + "_temp");
                if (!projectDir.exists()) {
                    projectDir.mkdirs();
                    NativeReporter.logInfo("offline_package", " projectDir mkdirs ?  " + projectDir.exists() + " projectDir " + projectDir.getAbsolutePath());
                    NativeReporter.logInfo("offline_package", " downloadOP  start  " + info.getName());
                    final File tempZip = new File(projectDir, project + "_" + info.getLatestVersion() + ".zip");
                    final String downloadUrl = fullUrl;
                    ApiClient client = ApiClient.getInstance(AppContextHolder.getContext());
                    log(info.getName() + "项目开始下载");
                    // On success, the zip's MD5 may match either the full or the incremental MD5,
                    // because either URL may have been used.
                    new ProgressListenerHolder(fullUrl, client, tempZip.getAbsolutePath(), new HttpTask.OnTaskFinishListener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            // 下载后续逻辑
                            try {
                                if (task.response.success) {
                                    NativeReporter.logInfo("offline_package", " downloadOP success  " + info.getName() + " tempZip exist ? " + tempZip.exists() + " temZip path  " + tempZip.getAbsolutePath());
                                    log(info.getName() + "项目下载成功");
                                    // 校验
                                    String md5 = "";
                                    File temZipFile = new File(tempZip.getAbsolutePath());
                                    if (temZipFile.exists()) {
                                        md5 = FileUtils.getFileMd5(temZipFile);
                                    }
                                    if (md5 != null && (md5.equals(info.getFullMd5()) || md5.equals(info.getIncrementalMd5()))) {
                                        // Unzipping is queued on the worker thread, so statistic
                                        // status 1 is sent without waiting for verification.
                                        unzipAndVerify(tempZip.getAbsolutePath(), projectDir.getAbsolutePath(), info);// 解压并校验
                                        reportStatistics(1, info.getProjectId(), 0, info.getLatestVersion()); // 下载完成
                                    } else {
                                        // A mismatched zip is dropped along with its marker
                                        // directory. Parked callbacks are released and a failed
                                        // result is sent.
                                        deleteRecursive(projectDir);
                                        NativeReporter.logError("offline_package", " checkValid 校验失败  zipPath " + tempZip.getAbsolutePath());
                                        notifyUpdateFinished(info);
                                        notifyDownloadResult(info, false, " checkValid 校验失败  zipPath " + tempZip.getAbsolutePath());
                                    }
                                } else {
                                    NativeReporter.logError("offline_package", " downloadOP error " + task.response.getErrorMessage() + " url " + downloadUrl);
                                    log(info.getName() + "项目下载失败");
                                    notifyDownloadResult(info, false, task.response.getErrorMessage());
                                    notifyUpdateFinished(info);
                                    // Every failure branch releases parked callbacks, so a caller
                                    // waiting after onUpdating is never left waiting by a failed
                                    // download.
                                    deleteRecursive(projectDir); // 下载失败
                                }
                            } catch (Exception e) {
                                notifyDownloadResult(info, false, e.getMessage());
                                log(info.getName() + "项目下载后发生exception" + e.getMessage());
                                NativeReporter.logError("offline_package", " downloadOP error in onTaskFinished");
                                deleteRecursive(projectDir);
                                notifyUpdateFinished(info);
                                e.printStackTrace();
                            }
                        }
                    }).execute();
                } else {
                    // Reports failure for this call only; the download already running continues.
                    notifyDownloadResult(info, false, projectDir + "目录已经存在");
                }
            }
        } else {
            log("需要下载的离线包为0个");
        }
    }

    /**
     * filePath keeps its leading slash from resolveProject. Example: version 7 of project "shop"
     * and "/index.html" → "<base>/shop/7/index.html". With no installed version the segment reads
     * "null".
     */
    private static String getLocalPath(String project, String filePath) {
        return baseDir + File.separator + project + File.separator + String.valueOf(localVersions.get(project)) + filePath;
    }

    /**
     * Fallback address from the saved config. Example: root "r" → "r/shop/index.html", and a root
     * already ending in "/" gets no second slash. An empty root yields "". The only caller checks
     * that the config exists first.
     */
    private static String buildLocalUrl(String project, String filePath) {
        String root = localProjectConfigs.get(project).getRootUrl();
        if (TextUtils.isEmpty(root)) {
            return "";
        }
        String url = root.endsWith("/") ? root : root + "/";
        return url + project + filePath;
    }

    /**
     * On every scan, any child whose name contains "temp" is deleted, including a download still
     * in progress. Only names made of digits are collected, so other entries are ignored.
     */
    private static List<File> collectVersionDirs(String projectDir, List<File> files) {
        File dir = new File(projectDir);
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File c : children) {
                    if (c.getName().contains("temp")) { // 移除下载异常的temp资源
                        deleteRecursive(c);
                    } else if (c.getName().matches("[0-9]+")) {
                        files.add(c);
                    }
                }
            }
        }
        return files;
    }

    /**
     * Pairs each installed project with the id to report. A project with a saved config uses the
     * config's project id. An asset-only project uses its assetProjects value. Anything else is
     * left out of the request.
     */
    private static List<Pair<String, Integer>> buildVersionPairs() {
        List<Pair<String, Integer>> list = new ArrayList<>();
        for (String project : localVersions.keySet()) {
            if (localProjectConfigs.containsKey(project)) {
                ProjectConfig config = localProjectConfigs.get(project);
                if (config == null) {
                    continue;
                }
                list.add(new Pair<>(config.getProjectId(), localVersions.get(config.getName())));
            } else if (assetProjects.containsKey(project)) {
                list.add(new Pair<>(assetProjects.get(project), localVersions.get(project)));
            }
        }
        return list;
    }

    /**
     * Gives -1 when the directory is missing or holds no numeric version, so unpackAssets treats
     * any bundled version of 0 or more as newer. Example: directories 4 and 9 → 9.
     */
    private static int getLatestVersion(File projectDir) {
        if (!projectDir.exists()) {
            return -1;
        }
        List<File> versionFiles = listSortedVersionDirs(projectDir.getAbsolutePath());
        if (versionFiles == null) {
            return -1;
        }
        if (versionFiles.size() > 0) {
            return Integer.parseInt(versionFiles.get(0).getName());
        }
        return -1;
    }

    /**
     * Same rules as buildLocalUrl, but rooted in the config from the latest server list.
     */
    private static String buildDowngradeUrl(String project, String filePath) {
        String root = remoteProjectConfigs.get(project).getRootUrl();
        if (TextUtils.isEmpty(root)) {
            return "";
        }
        String url = root.endsWith("/") ? root : root + "/";
        return url + project + filePath;
    }

    /**
     * Forces a list request (changeProject true skips the five-minute limit) before resolving with
     * the current lane.
     */
    public static void getProject(String url, ProjectCallback callback) {
        resolveProject(url, lane, true, callback);
    }

    public static void resolveProject(String url, String lane, boolean requestList, ProjectCallback callback) {
        NativeReporter.logInfo("offline_package", " getProject " + url);
        if (callback == null) {
            return;
        }
        if (requestList) {
            // The refresh is requested before the URL is checked, so even a malformed URL triggers
            // it.
            updateLane(true, lane);
        }
        if (TextUtils.isEmpty(url) || !url.startsWith("acmeoffline://")) {
            callback.onProjectNotExist(" url wrong ! " + url);
            return;
        }
        String urlPrefix = "acmeoffline://";
        String project_file = url.replace(urlPrefix, "");
        int paramsIndex = project_file.indexOf("?");
        // A "?" at index 0 is not cut, and the missing slash check below then rejects the URL.
        if (paramsIndex > 0) {
            project_file = project_file.substring(0, paramsIndex);
        }
        int splashIndex = project_file.indexOf("/");
        if (splashIndex < 0) {
            callback.onProjectNotExist(" url wrong ! " + project_file);
            return;
        }
        String projectName = project_file.substring(0, splashIndex);
        String filePath = project_file.substring(splashIndex);
        // Rejects paths such as "/../other/file" that resolve outside the project's version
        // directory. Both sides use the same version segment, so the check holds even before any
        // install.
        if (!isWithin(new File(getLocalPath(projectName, "")), new File(getLocalPath(projectName, filePath)))) {
            callback.onProjectNotExist(" url wrong ! " + project_file);
            return;
        }
        ProjectInfo newInfo = latestProjects.get(projectName);
        if (newInfo != null) {
            // Up to date: the installed copy is served, and its version is remembered for push
            // reports.
            if (localVersions.containsKey(projectName) && newInfo.getLatestVersion() <= localVersions.get(projectName)) { // 已经是最新版本
                NativeReporter.logInfo("offline_package", " 2 onAvailable project " + projectName);
                callback.onAvailable(projectName, getLocalPath(projectName, filePath));
                usedVersions.put(projectName, localVersions.get(projectName));
            } else {
                NativeReporter.logInfo("offline_package", " !projects.containsKey(project)  " + (!localVersions.containsKey(projectName)));
                if (localVersions.containsKey(projectName)) {
                    NativeReporter.logInfo("offline_package", "   newInfo.getLatestVersion() > projects.get(project)  " + (newInfo.getLatestVersion() > localVersions.get(projectName)) + "   newInfo.getLatestVersion() " + newInfo.getLatestVersion() + "   projects.get(project) " + localVersions.get(projectName));
                }
                if (!remoteProjectConfigs.containsKey(projectName)) {
                    NativeReporter.logInfo("offline_package", " onProjectNotExist 2 " + projectName);
                    callback.onProjectNotExist(projectName);
                } else {
                    // Policy 1 downloads on first resolve. An existing "_temp" directory means the
                    // version is already downloading, so nothing new starts.
                    if (remoteProjectConfigs.get(projectName).getDownloadPolicy() == 1) {
                        File projectDir = new File(baseDir + File.separator + projectName + File.separator + newInfo.getLatestVersion() + "_temp");
                        if (!projectDir.exists()) {
                            downloadPackages(Collections.singletonList(newInfo));
                        }
                    }
                    // The callback waits: onUpdateFinish arrives later from notifyUpdateFinished,
                    // whether the download succeeds or fails.
                    if (newInfo.getUpgradeType() == 2) {
                        if (!pendingUpdateCallbacks.containsKey(projectName)) {
                            pendingUpdateCallbacks.put(projectName, callback);
                            NativeReporter.logInfo("offline_package", "  onUpdating project " + projectName);
                            callback.onUpdating(projectName);
                        }
                    } else if (newInfo.getUpgradeType() == 1) {
                        // Type 1 keeps serving the older installed copy while the newer one
                        // downloads.
                        if (localVersions.containsKey(projectName)) {
                            NativeReporter.logInfo("offline_package", " 1 onAvailable project " + projectName);
                            callback.onAvailable(projectName, getLocalPath(projectName, filePath));
                            usedVersions.put(projectName, localVersions.get(projectName));
                        } else {
                            // 降级
                            NativeReporter.logInfo("offline_package", " 1 onDowngrade project " + projectName);
                            // Nothing installed, so the caller gets the online address built from
                            // the remote config's root.
                            callback.onDowngrade(projectName, buildDowngradeUrl(projectName, filePath));
                        }
                    }
                }
            }
        } else if (localVersions.containsKey(projectName)) {
            // 本地资源
            NativeReporter.logInfo("offline_package", "  3 onAvailable project " + projectName);
            // No server info, but a local copy exists, for example when the list has not arrived
            // yet.
            callback.onAvailable(projectName, getLocalPath(projectName, filePath));
            usedVersions.put(projectName, localVersions.get(projectName));
        } else if (localProjectConfigs.containsKey(projectName)) {
            // 降级
            NativeReporter.logInfo("offline_package", "  2 onDowngrade project " + projectName);
            // Only a saved config is known, so the fallback root comes from it.
            callback.onDowngrade(projectName, buildLocalUrl(projectName, filePath));
        } else {
            NativeReporter.logInfo("offline_package", " onProjectNotExist 3 " + projectName);
            callback.onProjectNotExist(projectName);
        }
    }

    /**
     * With requestList false, no list request is made at all, and only local state decides the
     * outcome.
     */
    public static void resolveProjectWithRefresh(String url, boolean requestList, ProjectCallback callback) {
        resolveProject(url, lane, requestList, callback);
    }

    /**
     * Linear scan over saved configs. An empty string means no config has that id, and the caller
     * then reports version 0.
     */
    private static String findProjectNameById(String projectId) {
        for (String projectName : localProjectConfigs.keySet()) {
            ProjectConfig config = localProjectConfigs.get(projectName);
            if (config.getProjectId().equals(projectId)) {
                return config.getName();
            }
        }
        return "";
    }

    /**
     * Sorted newest first, or null when the directory is missing or holds no version. As with
     * every scan, "temp" children are deleted.
     */
    public static List<File> listVersionFiles(String projectName) {
        return listSortedVersionDirs(baseDir + File.separator + projectName);
    }

    /**
     * Returns null rather than an empty list when nothing qualifies. Callers check for null before
     * using the result.
     */
    private static List<File> listSortedVersionDirs(String projectDir) {
        File dir = new File(projectDir);
        if (dir.exists() && dir.isDirectory()) {
            List<File> files = new ArrayList<>();
            collectVersionDirs(projectDir, files);
            if (files.size() > 0) {
                // 按版本号降序排列
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        int version1 = Integer.parseInt(o1.getName());
                        int version2 = Integer.parseInt(o2.getName());
                        if (version1 < version2) {
                            return 1;
                        } else if (version1 == version2) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
                return files;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Runs on the main thread, after any result already posted by the worker. Renames the temp
     * directory to the version directory and records the version and server info. Copying the
     * remote config into the local configs lets buildLocalUrl and findProjectNameById see the
     * project. The previous version directory stays on disk until the next loadVersions.
     */
    private static void moveAndRegister(final String tempDir, final String newDir, final ProjectInfo info) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                new File(tempDir).renameTo(new File(newDir));
                NativeReporter.logInfo("offline_package", "  desc exist ?  " + new File(newDir).exists());
                localVersions.put(info.getName(), info.getLatestVersion());
                NativeReporter.logInfo("offline_package", "  projects update project  " + info.getName() + "  version " + info.getLatestVersion());
                remoteProjects.put(info.getName(), info);
                // The remote config copied here becomes the one buildVersionPairs uses to report
                // this project's id.
                localProjectConfigs.put(info.getName(), remoteProjectConfigs.get(info.getName()));
                notifyDownloadResult(info, true, "");
                // Only type 3 pushes a change notice. Other types take effect on the next resolve.
                if (info.getUpgradeType() == 3) {
                    if (changeListener != null) {
                        changeListener.onProjectChanged(info.getName());
                    }
                }
            }
        });
    }

    /**
     * An empty lane keeps packages directly under "ops".
     */
    public static void initialize(boolean softUpgrade) {
        initializeWithLane(softUpgrade, "");
    }

    /**
     * initDir runs synchronously, so baseDir is set before any worker step. The worker then
     * unpacks assets or just sets initialized, keeps the newest versions, rechecks their files and
     * reloads the saved list. Listener registration, which sends the first list request, is posted
     * to the main thread last.
     */
    public static void initializeWithLane(final boolean softUpgrade, String product) {
        lane = product;
        log("开始初始化存储目录");
        initDir();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (softUpgrade) {
                    prepareAssets();
                } else {
                    initialized = true;
                }
                // Runs after asset unpacking, so bundled and downloaded versions compete and only
                // the highest survives.
                loadVersions(new File(getBaseDir()));
                log("检查当前版本");
                validateLocalProjects();
                loadLocalList();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        registerListeners();
                    }
                });
            }
        });
    }

    /**
     * Sends an immediate request, throttled to once per five minutes, and another on each move to
     * the background. The connectivity listener is added only when the device is offline at this
     * moment; it then forces a request on every reconnect. Neither listener is removed here.
     */
    private static void registerUpdateListeners() {
        updateLane(false, lane);
        AppLifecycleMonitor.getInstance().addListener(new AppLifecycleMonitor.BackgroundListener() {
            @Override
            public void onBackground() {
                updateLane(false, lane);
            }

            @Override
            public void onForeground() {

            }
        });

        if (!NetworkUtils.isNetworkConnected(AppContextHolder.getContext())) {
            ConnectivityMonitor.NetworkChangeListener listener = new ConnectivityMonitor.NetworkChangeListener() {
                @Override
                public void onNetworkChanged(boolean isConnected, int type, int subtype) {
                    if (isConnected) {
                        updateLane(true, lane);
                    }
                }
            };
            ConnectivityMonitor.addListener(listener);
        }
    }

    /**
     * Rebuilt whenever the lane changes. mkdirs creates "ops" and the lane folder together.
     */
    private static void initDir() {
        try {
            baseDir = AppContextHolder.getContext().getFilesDir().getAbsolutePath() + File.separator + "ops" + (TextUtils.isEmpty(lane) ? "" :(File.separator + lane));
            File baseDirFile = new File(baseDir);
            if (!baseDirFile.exists()) {
                baseDirFile.mkdirs();
            }
            log("初始化存储目录成功");
        } catch (Exception e) {
            NativeReporter.logError("offline_package", " initDir error " + e.toString());
            e.printStackTrace();
            log("初始化存储目录失败");
        }
    }

    /**
     * Runs on the caller's thread, which for list responses is the thread delivering the response.
     */
    private static void notifyReady(final boolean ready) {
        if (readyCallback != null) {
            readyCallback.invoke(ready);
        }
    }

    /**
     * Outside the release environment the manager's steps also go to the log cat.
     */
    public static void setReleaseEnv(boolean release) {
        releaseEnv = release;
    }

    /**
     * The logcat line depends on the release flag, while logCallback gets every message in any
     * environment.
     */
    private static void log(String message) {
        if (!releaseEnv) {
            android.util.Log.d("ZensaLio", message);
        }
        if (logCallback != null) {
            logCallback.invoke(message);
        }
    }

    /**
     * Posted to the main thread, so it runs after a registration posted before it. It acts only
     * when a callback is parked. The entry is removed after onUpdateFinish returns, so a resolve
     * made inside that callback still finds it and gets no new callback.
     */
    private static void notifyUpdateFinished(final ProjectInfo info) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pendingUpdateCallbacks.containsKey(info.getName())) {
                    ProjectCallback callback = pendingUpdateCallbacks.get(info.getName());
                    if (callback == null) {
                        return;
                    }
                    NativeReporter.logInfo("offline_package", " onUpdateFinish project " + info.getName());
                    callback.onUpdateFinish(info.getName());
                    pendingUpdateCallbacks.remove(info.getName());
                }
            }
        });
    }

    static void prepareAssets() {
        unpackAssets();
    }

    /**
     * Posting keeps every result on the main thread, whichever thread failed.
     */
    private static void notifyDownloadResult(final ProjectInfo info, final boolean success, final String errMsg) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.invoke(info, success, errMsg);
                }
            }
        });
    }

    /**
     * Builds fresh maps from "ent.items" (infos) and "ext.projectinfos" (configs), keyed by name;
     * with duplicate names the last entry wins. The maps replace the old ones rather than merging,
     * so a project missing from the newest list loses its entries. Absent numbers read as 0 and
     * absent strings as "". Remote data also starts batch downloads.
     */
    private static void parseProjectList(JSONObject result, boolean parseRemote) {
        if (result == null) {
            // A null body, whether from the network or from an unreadable saved file, is reported
            // as a failed result with null info.
            notifyDownloadResult(null, false, "网络返回的数据为空");
            return;
        }
        Map<String, ProjectConfig> tempProjects = new ConcurrentHashMap<>();
        Map<String, ProjectInfo> remoteProjectsTemp = new ConcurrentHashMap<>();
        JSONObject ent = result.optJSONObject("ent");
        if (ent != null) {
            JSONArray items = ent.optJSONArray("items");
            if (items != null && items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null) {
                        ProjectInfo info = new ProjectInfo();
                        String projectId = item.optString("projectid");
                        String name = item.optString("name");
                        int latestVersion = item.optInt("latestversion");
                        int upgradeType = item.optInt("upgradetype");
                        String fullUrl = item.optString("fullurl");
                        String fullMd5 = item.optString("fullmd5");
                        String incrementalUrl = item.optString("incrementalurl");
                        String incrementalMd5 = item.optString("incrementalmd5");
                        info.setProjectId(projectId);
                        info.setName(name);
                        info.setLatestVersion(latestVersion);
                        info.setUpgradeType(upgradeType);
                        info.setFullUrl(fullUrl);
                        info.setFullMd5(fullMd5);
                        info.setIncrementalUrl(incrementalUrl);
                        info.setIncrementalMd5(incrementalMd5);
                        remoteProjectsTemp.put(name, info);
                    }
                }
            }
        }
        JSONObject ext = result.optJSONObject("ext");
        if (ext != null) {
            JSONArray projectinfos = ext.optJSONArray("projectinfos");
            if (projectinfos != null && projectinfos.length() > 0) {
                for (int i = 0; i < projectinfos.length(); i++) {
                    JSONObject temp = projectinfos.optJSONObject(i);
                    if (temp != null) {
                        ProjectConfig config = new ProjectConfig();
                        String projectId = temp.optString("projectid");
                        String name = temp.optString("name");
                        String rootUrl = temp.optString("root");
                        int downloadPolicy = temp.optInt("downloadpolicy");
                        String downgradePolicy = temp.optString("downgradepolicy");
                        config.setProjectId(projectId);
                        config.setName(name);
                        config.setRootUrl(rootUrl);
                        config.setDownloadPolicy(downloadPolicy);
                        config.setDowngradePolicy(downgradePolicy);
                        tempProjects.put(name, config);
                    }
                }
            }
        }
        // The server list feeds the remote maps and downloads. The saved file only restores local
        // configs and infos.
        if (parseRemote) {
            remoteProjectConfigs = tempProjects;
            latestProjects = remoteProjectsTemp;
            collectUpdatable(remoteProjectsTemp);
        } else {
            localProjectConfigs = tempProjects;
            remoteProjects = remoteProjectsTemp;
        }
    }

    /**
     * oplist.json holds the body of the last successful server response, so configs survive a
     * restart. With no file, nothing changes.
     */
    private static void loadLocalProjectList() {
        File localListFile = new File(baseDir + File.separator + "oplist.json");
        if (localListFile.exists()) {
            JSONObject result = FileUtils.readJson(localListFile, "utf-8");
            parseProjectList(result, false);
        }
    }

    /**
     * On success the body is parsed first, which may start downloads, then written to oplist.json,
     * replacing the old file, and then readiness is signalled. On failure a result with null info
     * goes out, and error codes 0 and 1001 are not logged as errors. An exception during parsing
     * or saving also signals not ready.
     */
    private static void handleListResponse(ApiClient.HttpResult result) {
        try {
            if (result.success) {
                log("项目是否需要更新接口请求成功");
                JSONObject data = result.data;
                NativeReporter.logInfo("offline_package", " offline package list success " + data.toString());
                parseProjectList(data, true);
                File localListFile = new File(baseDir + File.separator + "oplist.json");
                if (localListFile.exists()) {
                    localListFile.delete();
                }
                FileUtils.writeJson(data, localListFile, "utf-8");
                notifyReady(true);
            } else {
                notifyDownloadResult(null, false, result.getErrorMessage());
                if (result.errorCode != 0 && result.errorCode != 1001) {
                    NativeReporter.logError("offline_package", " offline package list fail " + result.rawBody + " errorCode " + result.errorCode + " errMsg " + result.getErrorMessage());
                }
                notifyReady(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyDownloadResult(null, false, e.getMessage());
            log("项目是否需要更新接口请求失败" + e.getMessage());
            notifyReady(false);
            NativeReporter.logError("offline_package", " parseResult error " + e.toString());
        }
    }

    /**
     * Acts only for method 41001 with a non-empty project id. It forces a list request that also
     * carries the pushed id and the version in use.
     */
    public static void onPushReceived(int method, JSONObject pushData) {
        if (pushData != null && method == 41001) {
            String projectId = pushData.optString("projectid");
            if (!TextUtils.isEmpty(projectId)) {
                // The empty third argument shadows the lane field, so push-triggered requests
                // carry no "lane" field.
                requestProjectList(true, projectId, "");
            }
        }
    }

    /**
     * Skipped when the project id is empty or the current version is 0. The query is built and
     * sent on the main thread, and the response is ignored. Status 1 follows a matching zip MD5
     * (old version sent as 0); status 2 follows verification, with the previously installed
     * version or 0.
     */
    private static void reportStatistics(final int status, final String projectId, final int obsoleteVersion, final int currentVersion) {
        if (!TextUtils.isEmpty(projectId) && currentVersion != 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String url = "/statistics/report?uid=" + AccountManager.getInstance().getUid();
                    url += "&src=" + ChannelInfo.getChannel();
                    url += "&dt=0";
                    url += "&did=" + AccountManager.getDeviceInfo().getDeviceId();
                    url += "&product=" + AppContextHolder.getContext().getPackageName() + "_android";
                    url += "&projectid=" + projectId;
                    url += "&obsoleteversion=" + obsoleteVersion;
                    url += "&currentversion=" + currentVersion;
                    url += "&business=app_h5package";
                    url += "&status=" + status;
                    ApiClient.getInstance(AppContextHolder.getContext()).getAsync(url, null, new ApiClient.HttpRequest.ResponseCallback() {
                        @Override
                        public void onComplete(ApiClient.HttpResult result) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Changes the lane and rebuilds baseDir only when a lane is already set and differs. Before
     * initialization lane is null, so nothing changes, and the request below is also blocked by
     * the initialized flag.
     */
    public static void updateLane(boolean changeProject, String product) {
        if (lane != null && !lane.equals(product)) {
            lane = product;
            initDir();
        }
        requestProjectList(changeProject, "", lane);
    }

    /**
     * Passes when forced or when at least five minutes have passed, and only after initialization.
     * Example: last check at t, unforced call at t + 4 minutes → skipped; a forced call passes.
     * The body carries the product, every installed project's id and version, optional push fields
     * and an optional lane.
     */
    private static void requestProjectList(boolean changeProject, String projectId, String lane) {
        // 非强制请求时五分钟内只请求一次
        if ((changeProject || System.currentTimeMillis() - lastUpdateCheckTime >= 5 * 60 * 1000) && initialized) {
            log("开始检查项目是否需要更新");
            ApiClient client = ApiClient.getInstance(AppContextHolder.getContext());
            JSONObject requestData = null;
            try {
                requestData = new JSONObject();
                requestData.put("product", AppContextHolder.getContext().getPackageName() + "_android");
                JSONArray versions = new JSONArray();
                List<Pair<String, Integer>> localProjectVersions = buildVersionPairs();
                for (Pair<String, Integer> item : localProjectVersions) {
                    JSONObject json = new JSONObject();
                    json.put("projectid", item.first);
                    json.put("version", item.second);
                    versions.put(json);
                }
                if (!TextUtils.isEmpty(projectId)) {
                    String projectName = findProjectNameById(projectId);
                    // Version 0 is reported when the pushed id matches no saved config or the
                    // project has no recorded version.
                    int version = 0;
                    if (!TextUtils.isEmpty(projectName)) {
                        if (usedVersions.containsKey(projectName)) {
                            version = usedVersions.get(projectName);
                        } else if (localVersions.containsKey(projectName)) {
                            version = localVersions.get(projectName);
                        }
                    }
                    requestData.put("pushprojectid", projectId);
                    requestData.put("pushversion", version);
                }
                if (!TextUtils.isEmpty(lane)) {
                    requestData.put("lane", lane);
                }
                requestData.put("projects", versions);
                NativeReporter.logInfo("offline_package", "    requestPackagesList ");
                log("项目是否需要更新接口初始化成功");
                client.postJsonAsync("/base/app/h5/package/list", requestData, new ApiClient.HttpRequest.ResponseCallback() {
                    @Override
                    public void onComplete(ApiClient.HttpResult result) {
                        handleListResponse(result);
                    }
                });
            } catch (Exception e) {
                notifyDownloadResult(null, false, e.getMessage());
                log("项目是否需要更新接口初始化失败" + e.getMessage());
                e.printStackTrace();
            }
            // Set whether or not building the request succeeded, so a failed attempt still holds
            // off unforced retries for five minutes.
            lastUpdateCheckTime = System.currentTimeMillis();
        }
    }

    /**
     * Runs on the worker thread. The zip is unpacked into the temp directory itself, the zip is
     * deleted, and the contents are checked. On success, registration is posted to the main
     * thread. Every path ends by releasing parked callbacks, and that post comes after the
     * registration post, so onUpdateFinish sees the new version.
     */
    private static void unzipAndVerify(final String filePath, final String unZipDir, final ProjectInfo info) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File tempSource = new File(unZipDir);
                    // These early returns send no result but release parked onUpdating
                    // callbacks.
                    if (!tempSource.exists()) {
                        notifyUpdateFinished(info);
                        return;
                    }
                    File zip = new File(filePath);
                    if (!zip.exists()) {
                        deleteRecursive(tempSource);
                        notifyUpdateFinished(info);
                        return;
                    }
                    // Example: "<base>/shop/8_temp" → "<base>/shop/8". If that directory already
                    // exists, the version is installed and the temp copy is dropped.
                    String desDir = unZipDir.replace("_temp", "");
                    if (new File(desDir).exists()) {
                        deleteRecursive(tempSource);
                        notifyUpdateFinished(info);
                        return;
                    }
                    NativeReporter.logInfo("offline_package", "  unzip start filePath " + filePath + "  unZipDir " + unZipDir);
                    ZipUtils.unzip(filePath, unZipDir); // 解压
                    File zipFile = new File(filePath);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    if (verifyPackage(unZipDir, info.getName())) { // 校验
                        NativeReporter.logInfo("offline_package", "  checkValid true ");
                        // The previously installed version, or 0 when none, is reported as the
                        // obsolete one.
                        int version = 0;
                        if (localVersions.containsKey(info.getName())) {
                            version = localVersions.get(info.getName());
                        }
                        reportStatistics(2, info.getProjectId(), version, info.getLatestVersion()); // 校验成功
                        moveAndRegister(unZipDir, desDir, info);
                        log(info.getName() + "项目校验成功");
                    } else {
                        deleteRecursive(new File(unZipDir));
                        log(info.getName() + "项目校验失败");
                        NativeReporter.logError("offline_package", " checkValid 校验失败  filePath " + filePath + "  unZipDir  " + unZipDir);
                        notifyDownloadResult(info, false, " checkValid 校验失败  filePath " + filePath + "  unZipDir  " + unZipDir);
                    }
                    // Reached after both outcomes. A failed verification has already deleted the
                    // directory and reported failure.
                    notifyUpdateFinished(info);
                } catch (Exception e) {
                    e.printStackTrace();
                    deleteRecursive(new File(unZipDir));
                    notifyUpdateFinished(info);
                    log(info.getName() + "项目文件解压或校验exception" + e.getMessage());
                    // Free storage goes into the error log, since running out of space is one way
                    // an unzip can fail.
                    NativeReporter.logError("offline_package", " unZip error " + e.toString() + "  unZipDir " + unZipDir + "  filePath " + filePath + " RomAvailableSize  " + getAvailableStorage());
                    notifyDownloadResult(info, false, e.getMessage());
                }
            }
        });
    }

    /**
     * Expects assets laid out as zensalio/<project>/<lane>/<version>/<zip> and uses only the
     * first entry at each level. A bundled copy is unpacked only when it is newer than what is on
     * disk. It goes straight into the version directory and is checked later by
     * validateInstalledResources. One exception stops the remaining projects.
     */
    private static void unpackAssets() {
        AssetManager assetManager = AppContextHolder.getContext().getAssets();
        try {
            String[] projects = assetManager.list("zensalio");
            for (String project : projects) {
                String[] lanes = assetManager.list("zensalio/" + project);
                // The first lane folder's name is what assetProjects stores for this project.
                String oplane = lanes[0];
                String version = assetManager.list("zensalio/" + project + "/" + oplane)[0];
                String fileName = assetManager.list("zensalio/" + project + "/" + oplane + "/" + version)[0];
                String assetPath = "zensalio/" + project + "/" + oplane + "/" + version + "/" + fileName;
                // Folder names must be numeric. Example: on disk 5, bundled 7 → unpacked. Bundled
                // 5 → skipped. Nothing on disk gives -1, so any bundled version is unpacked.
                if (getLatestVersion(new File(baseDir + File.separator + project)) < Integer.parseInt(version)) {
                    File propertyDir = new File(baseDir + File.separator + project + File.separator + version);
                    if (!propertyDir.exists()) {
                        propertyDir.mkdirs();
                    }
                    File desFile = new File(propertyDir, project + "_" + version + ".zip");
                    // The zip is copied into the version directory, unpacked in place, then
                    // deleted so that only its contents remain.
                    FileUtils.copyAssetFile(assetManager, assetPath, desFile);
                    ZipUtils.unzip(desFile.getAbsolutePath(), propertyDir.getAbsolutePath());
                    assetProjects.put(project, oplane);
                    if (desFile.exists()) {
                        desFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Set even after an exception, so list requests are not blocked forever by bad assets.
            initialized = true;
        }
    }

    static String getBaseDir() {
        return baseDir;
    }

    static void validateLocalProjects() {
        validateInstalledResources();
    }

    static void loadLocalList() {
        loadLocalProjectList();
    }

    static void registerListeners() {
        registerUpdateListeners();
    }

    /**
     * Free space on the data partition in whole megabytes; integer division drops the remainder.
     * Example: 300,000 free blocks × 4096 bytes → 1,200,000 KB → 1171 MB.
     */
    public static String getAvailableStorage() {
        String path = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(path);
        long blocSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        long availableSize = availableBlocks * blocSize / 1024 / 1024;
        return availableSize + " MB";
    }

    /**
     * For each installed version, reads its appinfo.json. If that fails, the version directory is
     * deleted and the project forgotten. Otherwise each listed resource must exist with its
     * recorded size, a cheaper check than the MD5 used after downloads. Removing entries while
     * iterating is allowed because ConcurrentHashMap's key iterator tolerates concurrent changes.
     */
    private static void validateInstalledResources() {
        for (String item : localVersions.keySet()) {
            File vf = new File(baseDir + File.separator + item + File.separator + String.valueOf(localVersions.get(item)) + File.separator + "appinfo.json");
            JSONObject localAppInfo = FileUtils.readJson(vf, "utf-8");
            if (localAppInfo == null) {
                deleteRecursive(vf.getParentFile());
                if (assetProjects.containsKey(item)) {
                    assetProjects.remove(item);
                }
                localVersions.remove(item);
                continue;
            }
            JSONArray localResourcesJson = localAppInfo.optJSONArray("resources");
            // A missing or empty resources array leaves the version in place unchecked.
            if (localResourcesJson != null && localResourcesJson.length() > 0) {
                List<ResourceEntry> resources = new ArrayList<>();
                for (int i = 0; i < localResourcesJson.length(); i++) {
                    JSONObject temp = localResourcesJson.optJSONObject(i);
                    if (temp != null) {
                        ResourceEntry resourceEntry = new ResourceEntry();
                        String name = temp.optString("name");
                        // A missing size reads as 0, which then requires an empty file.
                        int size = temp.optInt("size");
                        String md5 = temp.optString("md5");
                        String key = temp.optString("key");
                        resourceEntry.setName(name);
                        resourceEntry.setSize(size);
                        resourceEntry.setMd5(md5);
                        resourceEntry.setKey(key);
                        resources.add(resourceEntry);
                    }
                }
                String desFileDir = vf.getParent();
                // One failing resource discards the whole version, and a bundled project also
                // loses its assetProjects entry.
                if (!verifyResources(desFileDir, resources)) {
                    localVersions.remove(item);
                    deleteRecursive(new File(desFileDir));
                    if (assetProjects.containsKey(item)) {
                        assetProjects.remove(item);
                    }
                    NativeReporter.logError("offline_package", "启动后校验不通过 projectName " + item);
                }
            }
        }
    }

    /**
     * An empty list passes. Each name must stay inside the directory and point to an existing file
     * whose byte length equals the listed size; the first mismatch returns false.
     */
    private static boolean verifyResources(String desFileDir, List<ResourceEntry> resources) {
        if (!resources.isEmpty()) {
            for (ResourceEntry resourceEntry : resources) {
                String name = resourceEntry.getName();
                int size = resourceEntry.getSize();
                String path = desFileDir + File.separator + name;
                File temp = new File(path);
                if (!isWithin(new File(desFileDir), temp)) {
                    return false;
                }
                if (!temp.exists() || temp.length() != size) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each resolve call yields at most one of onUpdating, onAvailable, onDowngrade or
     * onProjectNotExist. onUpdateFinish follows a parked onUpdating once that project's download
     * ends, successfully or not.
     */
    public interface ProjectCallback {
        void onUpdating(String project);

        void onAvailable(String project, String path);

        void onDowngrade(String project, String onlineUrl);

        void onProjectNotExist(String project);

        void onUpdateFinish(String project);
    }

    /**
     * Fired on the main thread after a type 3 package installs.
     */
    public interface ProjectChangeListener {
        void onProjectChanged(String projectName);
    }
}
