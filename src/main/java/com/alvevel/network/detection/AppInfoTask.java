package com.alvevel.network.detection;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONObject;

/**
 * Prints the app's package, version and the device, then the caller's entries (user, channel,
 * language), all in one step.
 */
public class AppInfoTask extends DetectTask {

    public AppInfoTask(NetDetector detector, JSONObject config) {
        super(detector);
        this.config = config;
    }

    private void collectInfo() {
        Context context = detector.getContext();
        detector.print("应用包名:\t" + context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            detector.print("应用版本:\t" + info.versionName + " (" + info.versionCode + ")");
        } catch (Exception e) {
            detector.print("应用版本:\tunknown");
        }
        detector.print("机器类型:\t" + Build.MANUFACTURER + " " + Build.MODEL);
        detector.print("系统版本:\tAndroid " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public void run() {
        collectInfo();
        printConfig();
        scheduleNext();
    }

    @Override
    public String getEndMessage() {
        super.getEndMessage();
        return "";
    }

    @Override
    public String getStartMessage() {
        super.getStartMessage();
        return "";
    }
}
