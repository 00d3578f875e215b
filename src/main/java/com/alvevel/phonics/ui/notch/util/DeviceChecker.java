package com.alvevel.phonics.ui.notch.util;

import android.os.Build;
import android.text.TextUtils;

import com.alvevel.phonics.notch.util.SystemPropertyReader;

/**
 * Tells which vendor's notch rules apply to this device.
 */
public class DeviceChecker {
    private static DeviceChecker instance = null;

    private DeviceChecker() {
    }

    public static DeviceChecker getInstance() {
        if (instance == null) {
            synchronized (DeviceChecker.class) {
                if (instance == null) {
                    instance = new DeviceChecker();
                }
            }
        }
        return instance;
    }

    private static boolean manufacturerIs(String... names) {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            return false;
        }
        for (String name : names) {
            if (name.equalsIgnoreCase(manufacturer)) {
                return true;
            }
        }
        return false;
    }

    public boolean isHuawei() {
        return manufacturerIs("HUAWEI", "HONOR");
    }

    public boolean isMiui() {
        return !TextUtils.isEmpty(SystemPropertyReader.getInstance().getProp("ro.miui.ui.version.name"));
    }

    public boolean isVivo() {
        return manufacturerIs("vivo");
    }

    /**
     * Other vendors with their own notch rules (OPPO and its sub-brands).
     */
    public boolean isOther() {
        return manufacturerIs("OPPO", "realme", "OnePlus");
    }

    /**
     * Android 9 and later report the cutout through the platform.
     */
    public boolean isCutout() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
