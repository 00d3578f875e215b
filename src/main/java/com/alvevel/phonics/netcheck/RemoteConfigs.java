/*
 * Keeps per-user switches in the account's SharedPreferences and reads device- and user-specific
 * values from OnlineConfigManager. Each setter whose key starts with "KEY_FORBID_" stores the
 * value locally and sends the same key and value to the config set endpoint with an empty
 * listener. checkUserConfig pulls the server list back and writes each entry under "KEY_FORBID_"
 * plus its key, so a fetch overwrites what those setters stored. Getters read the preferences with
 * fixed defaults, and several parsers match the current uid and device model inside
 * comma-separated online config strings.
 */
package com.alvevel.phonics.netcheck;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.base.w.OnlineConfigManager;
import com.alvevel.phonics.shared.update.UpdateChecker.VersionInfo;
import app.analytics.ReportManager;
import app.http.client.HttpManager;
import app.http.client.HttpTask;
import app.http.client.NetworkTask;
import app.media.ScreenUtils2;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.AppVersionUtils;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一些远程配置的key和操作处理
 */
public class RemoteConfigs {

    /**
     * Stored as a string so checkUserConfig can overwrite it with the server value.
     * isDisableWakeupTeacher defaults to "1", so a user who never set it reads as disabled.
     */
    static public void setDisableWakeupTeacher(boolean disable) {
        SharedPreferences preferences = AccountManager.getInstance().getPreferences();
        preferences.edit().putString("KEY_FORBID_disable_wakeup_teacher", disable ? "1" : "0").apply();

        //通知服务端该状态
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", disable ? "1" : "0");
            jsonObject.put("key", "disable_wakeup_teacher");
        } catch (Exception e) {
        }
        // The response is ignored. The local value is written first, so if the request fails,
        // local and server values differ until a later checkUserConfig brings back the server's
        // value.
        NetworkConfig.createRequest("/wechat/aibackend/app/user/config/set", jsonObject,
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                    }
                });
    }

    /**
     * Local only, under a key without the "KEY_FORBID_" prefix, so checkUserConfig never
     * overwrites it. isForbidFaceTrack lets any stored value win over the online config.
     */
    static public void setForbidFaceTrack(boolean forbid){
        SharedPreferences preferences = AccountManager.getInstance().getPreferences();
        preferences.edit().putString("forbid_face_track", forbid ? "1" : "0").apply();
    }

    static public void setProfileDecorationForbidden(boolean forbidden) {
        SharedPreferences preferences = AccountManager.getInstance().getPreferences();
        // isProfileDecorationForbidden treats any non-empty stored value as final, so once this is
        // set, the online disable and whitelist rules no longer apply.
        preferences.edit().putString("KEY_FORBID_profile_decoration", forbidden ? "1" : "0").apply();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", forbidden ? "1" : "0");
            jsonObject.put("key", "profile_decoration");
        } catch (Exception e) {
        }
        NetworkConfig.createRequest("/wechat/aibackend/app/user/config/set", jsonObject,
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                    }
                });
    }

    static public void setSkipVideo(boolean skip) {
        SharedPreferences preferences = AccountManager.getInstance().getPreferences();
        preferences.edit().putString("KEY_FORBID_skip_video", skip ? "1" : "0").apply();

        //通知服务端该状态
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", skip ? "1" : "0");
            jsonObject.put("key", "skip_video");
        } catch (Exception e) {
        }
        NetworkConfig.createRequest("/wechat/aibackend/app/user/config/set", jsonObject,
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                    }
                });
    }

    /**
     * Stored as a boolean, unlike the string switches, and never sent to the server.
     */
    static public void setHuaweiHomeAudioRequest(boolean flag) {
        SharedPreferences preferences = AccountManager.getInstance().getPreferences();
        preferences.edit().putBoolean("KEY_HUAWEI_HOME_AUDIO_REQUEST", flag).apply();
    }

    static public void setAutoEndRecognize(boolean autoEndRecognize) {
        SharedPreferences preferences = AccountManager.getInstance().getPreferences();
        // The stored value is inverted: enabling stores "0", and isAutoEndRecognizeEnabled returns
        // true only for "0". With nothing stored, its default "1" reads as disabled.
        String value = autoEndRecognize ? "0" : "1";
        preferences.edit().putString("KEY_FORBID_autoEndRecognize", value).apply();

        //通知服务端该状态
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", value);
            jsonObject.put("key", "autoEndRecognize");
        } catch (Exception e) {
        }

        NetworkConfig.createRequest("/wechat/aibackend/app/user/config/set", jsonObject,
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                    }
                });

    }

    static public void setAnticadence(boolean enable) {
        // isAnticadenceEnabled defaults to true when nothing is stored.
        AccountManager.getInstance().getPreferences().edit().putBoolean("KEY_COURESE_ANTICADENCE", enable).apply();
    }

    static public void setCourseCameraRotate(int rotate) {
        // Java's % keeps the sign, so 450 stores 90 but -90 stays -90. The getter applies % 360
        // again on read.
        AccountManager.getInstance().getPreferences().edit().putInt("KEY_course_camera_rotate", rotate % 360).apply();
    }

    static public void setGrade(String grade) {
        // The grade string is stored and sent as given. getGrade falls back to a fixed prompt
        // label, not a grade, when nothing is stored.
        AccountManager.getInstance().getPreferences().edit().putString("KEY_FORBID_grade", grade).apply();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", grade);
            jsonObject.put("key", "grade");
        } catch (Exception e) {
        }
        NetworkConfig.createRequest("/wechat/aibackend/app/user/config/set", jsonObject,
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                    }
                });
    }

    static public void switchBbgToBubugao() {
        String platform = AccountManager.getInstance().getPlatform();
        if (platform.startsWith("bbg_")) {//白名单内的bbg需要切换成bubugao
            String bbg_whitelist = OnlineConfigManager.getInstance().getString("android_bbg_whitelist");
            // Prepending a comma lets the first entry match as well: with "7,8," and uid 7, the
            // test looks for ",7," in ",7,8,".
            long uid = AccountManager.getAccount().getUid();
            // The whitelist is matched on whole "<uid>," entries, so each uid, including the last
            // one, needs a trailing comma, e.g. "123,456,".
            if (!TextUtils.isEmpty(bbg_whitelist) && ("," + bbg_whitelist).contains("," + uid + ",")) {
                // replace changes every occurrence of "bbg", so "bbg_a" becomes "bubugao_a". The
                // new name no longer starts with "bbg_", so a repeat call does nothing.
                AccountManager.getInstance().setPlatform(platform.replace("bbg", "bubugao"));
            }
        }
    }

    /**
     * A plain substring test for "<uid>-<model>" anywhere in the value, with no splitting into
     * entries. Any exception yields false.
     */
    public static boolean hasFaceuPresize() {
        try {
            String uid = AccountManager.getAccount().getUid() + "";
            String info = OnlineConfigManager.getInstance().getString("faceu_camera_presize");
            if (TextUtils.isEmpty(info)) {
                return false;
            }
            String model = android.os.Build.MODEL;//本机型号
            return info.contains(uid + "-" + model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int[] getFaceuCameraSize() {
        try {
            String uid = AccountManager.getAccount().getUid() + "";
            String info = OnlineConfigManager.getInstance().getString("faceu_camera_wh");
            if (TextUtils.isEmpty(info)) {
                return null;
            }
            String model = android.os.Build.MODEL;//本机型号
            if (info.contains(uid + "-" + model)) {
                // Entries are comma-separated, and the first one containing "<uid>-<model>" wins.
                // The text from after its first "(" up to its last character is split on "_"; for
                // example, "12-AB(720_1280)" for uid 12 on model AB returns {720, 1280}. Malformed
                // numbers or a missing part are caught and give null.
                String[] options = info.split(",");
                for (int i = 0; i < options.length; i++) {
                    if (options[i].contains(uid + "-" + model)) {
                        int pos = options[i].indexOf("(");
                        String wh = options[i].substring(pos + 1, options[i].length() - 1);
                        String[] whs = wh.split("_");
                        return new int[]{Integer.valueOf(whs[0]), Integer.valueOf(whs[1])};
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the server's switch list and saves each entry as "KEY_FORBID_" plus its key, using
     * "" for a missing value. It then runs runnable whether or not the response succeeded, so
     * callers can continue after the sync attempt.
     */
    static public void checkUserConfig(Runnable runnable) {
        Log.i("dev", "==checkUserConfig==");
        NetworkConfig.createRequest("/wechat/aibackend/app/user/config/get", null,
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        if (task.response.success) {
                            JSONObject ent = task.response.data.optJSONObject("ent");
                            if (ent != null) {
                                JSONArray list = ent.optJSONArray("config_list");
                                int size = list != null ? list.length() : 0;
                                for (int i = 0; i < size; i++) {
                                    JSONObject item = list.optJSONObject(i);
                                    String key = item.optString("key");
                                    String value = item.optString("value", "");
                                    AccountManager.getInstance().getPreferences().edit().putString("KEY_FORBID_" + key, value).apply();
                                }
                            }
                        }
                        runnable.run();
                    }
                });
    }

    public static int getArcameraDensityOffset() {
        // There is no try here, so a non-numeric config value throws NumberFormatException to the
        // caller. "20" is the default string passed in.
        return Integer.valueOf(OnlineConfigManager.getInstance().getStringOrDefault("arcamera_density_offset", "20"));
    }

    /**
     * x,y,width,height
     * 通过远程配置的手段，返回AR相机的位置和大小
     */
    public static int[] getArcameraLocation() {
        String options = OnlineConfigManager.getInstance().getString("arcamera_location");

        String uid = AccountManager.getAccount().getUid() + "-" + AccountManager.getInstance().getPlatform();
        if (!TextUtils.isEmpty(options) && options.contains(uid)) {
            // Entries are comma-separated, and the first one starting with "<uid>-<platform>" is
            // split on "-", with fields 2 to 5 taken as x, y, width and height. For example,
            // "12-p1-0-40-640-480" gives {0, 40, 640, 480}. There is no try, so a malformed
            // matching entry throws to the caller.
            String[] locations = options.split(",");
            for (int i = 0; i < locations.length; i++) {
                if (locations[i].startsWith(uid)) {
                    String[] xywh = locations[i].split("-");
                    return new int[]{Integer.parseInt(xywh[2]), Integer.parseInt(xywh[3]),
                            Integer.parseInt(xywh[4]), Integer.parseInt(xywh[5])};
                }
            }
        }
        return null;
    }

    public static Function1<Map<String, Object>, Object> getHttpReportCallback() {
        return new Function1<Map<String, Object>, Object>() {
            @Override
            public Object invoke(Map<String, Object> map) {
                try {
                    // With the default "-1", any non-negative elapsed time is reported. For
                    // example, threshold "500" with requestTime 1000 and callbackTime 1700 gives
                    // take 700 and sends a report.
                    String option = OnlineConfigManager.getInstance().getStringOrDefault("http_report_threshold", "-1");
                    // Both times must be boxed Longs in the map. A missing or differently typed
                    // value throws and is caught by the outer try, so nothing is reported.
                    long start = (long) map.get("requestTime");
                    long end = (long) map.get("callbackTime");
                    long take = end - start;
                    if (take >= Long.valueOf(option)) {
                        try {
                            // These extras are added to the caller's own map before reporting. If
                            // the dispatcher lookup throws, callTake is skipped, but the report
                            // still goes out with httpQueue.
                            map.put("httpQueue", NetworkTask.workQueue.size());
                            map.put("okhttpRunning", HttpManager.client.dispatcher().runningCallsCount());
                            map.put("callTake", take);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ReportManager.reportWithParams(AppContextHolder.getContext(), "httpInfo", "time", map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The return value carries nothing: callers always get an empty string.
                return "";
            }
        };
    }

    /**
     * Comma-terminated uid list like the bbg whitelist, matched on whole entries.
     */
    public static boolean isDebugWhitelisted() {
        String bbg_whitelist = OnlineConfigManager.getInstance().getString("debug_whitelist");
        long uid = AccountManager.getAccount().getUid();
        return !TextUtils.isEmpty(bbg_whitelist) && ("," + bbg_whitelist).contains("," + uid + ",");
    }

    /**
     * 获取特定设备上的Faceu亲头摄像机旋转配置
     */
    public static int getFaceuCameraRotation() {
        try {
            String uid = AccountManager.getAccount().getUid() + "";
            String info = OnlineConfigManager.getInstance().getString("faceu_camera_rotation");
            if (TextUtils.isEmpty(info)) {
                return -1;
            }
            if (!info.contains(uid + "-")) {
                return -1;
            }
            String model = android.os.Build.MODEL;//本机型号
            String[] options = info.split(",");
            for (int i = 0; i < options.length; i++) {
                // The first entry containing both the uid and the model as substrings wins, and
                // its second "-" field is the rotation. For example, "12-270-AB" for uid 12 on
                // model AB returns 270. Parse failures are caught and give -1, the same as no
                // match.
                if (options[i].contains(uid) && options[i].contains(model)) {
                    return Integer.parseInt(options[i].split("-")[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static VersionInfo getUpgradeInfo() {
        try {
            String bbg_whitelist = OnlineConfigManager.getInstance().getString("android_upgrade_whitelist");
            long uid = AccountManager.getAccount().getUid();
            // Uses the same comma-terminated whitelist match as switchBbgToBubugao, so users
            // outside it never get an upgrade offer.
            if (TextUtils.isEmpty(bbg_whitelist) || !("," + bbg_whitelist).contains("," + uid + ",")) {
                //不在白名单内
                return null;
            }
            String versionInfo = OnlineConfigManager.getInstance().getString("android_upgrade_url");
            if (!TextUtils.isEmpty(versionInfo)) {
                // Only the first two "-" fields are used, so "V-U" yields versionName V and url U.
                String[] options = versionInfo.split("-");//第一项是版本号，第二项是下载URL
                String curVersion = AppVersionUtils.getVersionName(AppContextHolder.getContext());
                // Any difference from the installed version name triggers the offer, including an
                // older configured version. The details text and the "alert" action are fixed
                // here.
                if (!TextUtils.equals(curVersion, options[0])) {
                    //与当前版本号不同
                    VersionInfo info = new VersionInfo();
                    info.url = options[1];
                    info.details = "功能优化";
                    info.action = "alert";
                    info.versionName = options[0];
                    return info;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isAnticadenceEnabled() {
        return AccountManager.getInstance().getPreferences().getBoolean("KEY_COURESE_ANTICADENCE", true);
    }

    /**
     * Applies % 360 on read as well, and gives 0 when nothing is stored.
     */
    public static int getCourseCameraRotate() {
        return AccountManager.getInstance().getPreferences().getInt("KEY_course_camera_rotate", 0) % 360;
    }

    public static String getSkipVideoSetting() {
        return AccountManager.getInstance().getPreferences().getString("KEY_FORBID_skip_video", "0");
    }

    public static String getGrade() {
        return AccountManager.getInstance().getPreferences().getString("KEY_FORBID_grade", "设置年级");
    }

    public static boolean isHuaweiHomeAudioRequest() {
        return AccountManager.getInstance().getPreferences().getBoolean("KEY_HUAWEI_HOME_AUDIO_REQUEST", false);
    }

    public static boolean isAutoEndRecognizeEnabled() {
        String autoEndRecognize = AccountManager.getInstance().getPreferences().getString("KEY_FORBID_autoEndRecognize", "1");
        return "0".equals(autoEndRecognize);
    }

    public static boolean isDisableWakeupTeacher() {
        String disable_wakeup_teacher = AccountManager.getInstance().getPreferences().getString("KEY_FORBID_disable_wakeup_teacher", "1");
        return "1".equals(disable_wakeup_teacher);
    }

    public static int getLeaveCamAlertSwitch() {
        int result = 3;
        try {
            String value = OnlineConfigManager.getInstance().getStringOrDefault("leave_cam_alert_switch", "3");
            // A missing or non-numeric value falls back to 3, through either the default string or
            // the caught parse error.
            result = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long getSignTimeSpace(){
        // 5 * 60 equals the "300" default, so a missing value and an unparsable one both give 300.
        long result = 5 * 60;
        try {
            String value = OnlineConfigManager.getInstance().getStringOrDefault("sign_time_space","300");
            result = Long.parseLong(value);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * AR创建ARFaceTrack 统一配置，默认就是开启的
     */
    public static boolean isForbidFaceTrack(){
        // A stored local value wins. Otherwise the online value is used, and an empty one becomes
        // "0". Only an exact "1" forbids.
        String logout = AccountManager.getInstance().getPreferences().getString("forbid_face_track", "");
        if (TextUtils.isEmpty(logout)) {
            String online = OnlineConfigManager.getInstance().getString("android_forbid_face_track");
            if (TextUtils.isEmpty(online)){
                logout = "0";
            }else{
                logout = online;
            }
        }
        return "1".equals(logout);
    }

    public static boolean isProfileDecorationForbidden() {
        // Any non-empty stored value decides on its own: "1" forbids and anything else allows.
        String logout = AccountManager.getInstance().getPreferences().getString("KEY_FORBID_profile_decoration", "");
        if (!TextUtils.isEmpty(logout)) {
            return logout.equals("1");
        }
        String disabled = OnlineConfigManager.getInstance().getString("disable_faceu");
        long uid = AccountManager.getAccount().getUid();
        String whitelist = OnlineConfigManager.getInstance().getString("faceu_white_list");
        // Whitelisted uids are never forbidden, even when their model or platform is listed in
        // disable_faceu.
        if (!TextUtils.isEmpty(whitelist) && ("," + whitelist).contains("," + uid + ",")) {//whitelist用户
            return false;
        }
        String curPlatform = AccountManager.getInstance().getPlatform();
        // disable_faceu is tested by substring. "iPad" in it forbids on tablets, and the device
        // model, brand or current platform appearing anywhere in it also forbids; for example,
        // "iPad,M1" forbids every tablet and model M1.
        return !TextUtils.isEmpty(disabled) && ((disabled.contains("iPad") && ScreenUtils2.isPad(AppContextHolder.getContext()))
                || disabled.contains(android.os.Build.MODEL)
                || disabled.contains(Build.BRAND)
                || disabled.contains(curPlatform));
    }

    public static boolean isSkipVideo() {
        String skip = getSkipVideoSetting();
        return "1".equals(skip);
    }

    public static boolean isHuawei() {
        String platform = AccountManager.getInstance().getPlatform();
        return "huawei".equals(platform);
    }
}
