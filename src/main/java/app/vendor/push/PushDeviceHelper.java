package app.vendor.push;

import android.os.Build;

import java.util.Locale;

/**
 * Which phone maker's push service this device has (Huawei, OPPO, vivo, Xiaomi, told by the
 * maker's name), and the names under which its token is stored and sent.
 */
public class PushDeviceHelper {

    private static String maker() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer == null ? "" : manufacturer.toLowerCase(Locale.ROOT);
    }

    public static boolean isHuawei() {
        String manufacturer = maker();
        return manufacturer.contains("huawei") || manufacturer.contains("honor");
    }

    public static boolean isOppo() {
        String manufacturer = maker();
        return manufacturer.contains("oppo") || manufacturer.contains("realme") || manufacturer.contains("oneplus");
    }

    public static boolean isVivo() {
        return maker().contains("vivo");
    }

    public static boolean isXiaomi() {
        String manufacturer = maker();
        return manufacturer.contains("xiaomi") || manufacturer.contains("redmi");
    }

    public static boolean isThirdPushSupported() {
        return isHuawei() || isOppo() || isVivo() || isXiaomi();
    }

    private static String vendor() {
        if (isHuawei()) {
            return "huawei";
        } else if (isOppo()) {
            return "oppo";
        } else if (isVivo()) {
            return "vivo";
        } else if (isXiaomi()) {
            return "xiaomi";
        }
        return "none";
    }

    /** The preference key of the stored token. */
    public static String getTokenKey() {
        return "third_push_token_" + vendor();
    }

    /** The name of the token parameter of the bind request. */
    public static String getTokenParamName() {
        return vendor() + "_token";
    }
}
