// Stand-in for the carrier one-tap auth page wrapper (sdk.core.account.auth, over the one-tap
// log-in SDK that no registry serves). There is no carrier SIM on this host, so getting the phone
// number fails: openLoginAuth answers onGetPhoneFailed on the main thread, as the SDK does on a
// device without a usable SIM. The page settings and calls are kept for whoever inspects them.
package sdk.core.account.auth;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public final class AuthPageHelper {
    public interface AuthCallback {
        void onGetPhoneFailed(String msg);

        void onMessage(int code, String msg);

        void onOpenAuthFailed(int code, String msg);

        void onAuthPageShown(int code, String msg);

        void onAuthCancel(int code, String msg);

        void onLoginFailed(int code, String result);

        void onLoginSuccess(String token, String processId);
    }

    /** The SDK's code for "could not get the phone number" (no SIM / no carrier data). */
    public static final int CODE_GET_PHONE_FAILED = 1023;
    public static final String MSG_GET_PHONE_FAILED = "no carrier SIM: phone number not available";

    private static ShanYanUIConfig portraitConfig;
    private static ShanYanUIConfig landscapeConfig;
    private static AuthCallback pending;
    private static int openCount;

    private AuthPageHelper() {
    }

    public static void openLoginAuth(final AuthCallback callback, ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
        pending = callback;
        openCount++;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onMessage(CODE_GET_PHONE_FAILED, MSG_GET_PHONE_FAILED);
                callback.onGetPhoneFailed(MSG_GET_PHONE_FAILED);
            }
        });
    }

    /** Closes the auth page (none opens here) and drops the pending callback. */
    public static void finishAuthPage() {
        pending = null;
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }

    public static ShanYanUIConfig getPortraitConfig() {
        return portraitConfig;
    }

    public static ShanYanUIConfig getLandscapeConfig() {
        return landscapeConfig;
    }

    public static int getOpenCount() {
        return openCount;
    }
}
