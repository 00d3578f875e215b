package com.obvalia.utils.media;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.alvevel.phonics.base.ActivityLifecycleAdapter;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

/**
 * Asks for the camera, microphone and storage permissions and answers the caller once the user
 * has decided. Activities pass their onRequestPermissionsResult here. One request is pending at a
 * time; a new one replaces it.
 *
 * The requests without a named permission (requestPermission, hasPermission, isGranted) cover all
 * three media permissions. Storage needs no permission from Android 10 on (scoped storage).
 */
public class PermissionManager {
    public static final int REQUEST_CODE = 0x7e1;

    /**
     * The caller's answer: granted is true only when every permission asked for was granted.
     */
    public interface Callback {
        void onResult(boolean granted);
    }

    public interface ResultListener extends Callback {
    }

    public interface ResultCallback extends Callback {
    }

    public interface PermissionResultListener extends Callback {
    }

    /**
     * A callback that may answer in onResult or in onPermissionResult.
     */
    public abstract static class PermissionCallback implements Callback {
        @Override
        public void onResult(boolean granted) {
            onPermissionResult(granted);
        }

        public void onPermissionResult(boolean granted) {
        }
    }

    /**
     * A hint shown over the screen while a permission is asked for; its button opens the app's
     * settings.
     */
    public interface TipsListener {
        void showTips(Activity activity, View.OnClickListener buttonListener);

        void updateTips(boolean show, boolean goToSettings);

        void dismiss();
    }

    public interface TipsHandler extends TipsListener {
    }

    private static final PermissionManager instance = new PermissionManager();

    /**
     * Shown before the system asks (a rationale dialog); it asks the system itself or reports a
     * result through notifyPermissionResult. Without it the system is asked straight away.
     */
    private Function4<Activity, String[], Callback, Integer, Unit> resultHandler;
    /**
     * Told of every request that finds its permissions already granted.
     */
    private Function3<Activity, String[], Callback, Unit> noopCallback;

    private Callback pendingCallback;
    private TipsListener pendingTips;
    private final List<Callback> statusListeners = new ArrayList<>();

    public static PermissionManager getInstance() {
        return instance;
    }

    public static PermissionManager instance() {
        return instance;
    }

    public Function4<Activity, String[], Callback, Integer, Unit> getResultHandler() {
        return resultHandler;
    }

    public void setResultHandler(Function4<Activity, String[], Callback, Integer, Unit> resultHandler) {
        this.resultHandler = resultHandler;
    }

    public Function3<Activity, String[], Callback, Unit> getNoopCallback() {
        return noopCallback;
    }

    public void setNoopCallback(Function3<Activity, String[], Callback, Unit> noopCallback) {
        this.noopCallback = noopCallback;
    }

    /**
     * Adds a listener told of every permission result until the activity is destroyed.
     */
    public void register(Activity activity, Callback listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
            if (activity != null) {
                removeOnDestroy(activity, listener);
            }
        }
    }

    private void removeOnDestroy(final Activity activity, final Callback listener) {
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    statusListeners.remove(listener);
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    // ---- the permission sets ----

    private static String[] cameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    private static String[] recordPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[0];
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private static String[] mediaPermissions() {
        List<String> all = new ArrayList<>();
        for (String p : cameraPermissions()) all.add(p);
        for (String p : recordPermissions()) all.add(p);
        for (String p : storagePermissions()) all.add(p);
        return all.toArray(new String[0]);
    }

    // ---- checks ----

    public boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean isGranted(Context context) {
        return isGranted(context, mediaPermissions());
    }

    public boolean hasPermission(Context context) {
        return isGranted(context);
    }

    public boolean hasCameraPermission(Context context) {
        return isGranted(context, cameraPermissions());
    }

    public boolean checkCameraPermission(Context context) {
        return hasCameraPermission(context);
    }

    public boolean hasRecordPermission(Context context) {
        return isGranted(context, recordPermissions());
    }

    public boolean hasRecordAudioPermission(Context context) {
        return hasRecordPermission(context);
    }

    public boolean hasAudioPermission(Context context) {
        return hasRecordPermission(context);
    }

    public boolean hasMicPermission(Context context) {
        return hasRecordPermission(context);
    }

    public boolean checkRecordPermission(Context context) {
        return hasRecordPermission(context);
    }

    public boolean checkRecordAudio(Context context) {
        return hasRecordPermission(context);
    }

    public boolean checkAudioPermission(Context context) {
        return hasRecordPermission(context);
    }

    public boolean hasPhotoPermission(Context context) {
        return isGranted(context, storagePermissions());
    }

    public boolean hasPhoneStatePermission(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    // ---- requests ----

    public void requestPermission(Activity activity, Callback callback) {
        request(activity, mediaPermissions(), callback, null);
    }

    public void requestPermission(Activity activity, Callback callback, TipsListener tips) {
        request(activity, mediaPermissions(), callback, tips);
    }

    public void requestPermissions(Activity activity, Callback callback) {
        request(activity, mediaPermissions(), callback, null);
    }

    public void requestCameraPermission(Activity activity, Callback callback) {
        request(activity, cameraPermissions(), callback, null);
    }

    public void requestCameraPermission(Activity activity, Callback callback, TipsListener tips) {
        request(activity, cameraPermissions(), callback, tips);
    }

    public void requestCamera(Activity activity, Callback callback) {
        request(activity, cameraPermissions(), callback, null);
    }

    public void requestRecordPermission(Activity activity, Callback callback) {
        request(activity, recordPermissions(), callback, null);
    }

    public void requestRecordAudioPermission(Activity activity, Callback callback) {
        request(activity, recordPermissions(), callback, null);
    }

    public void requestAudioPermission(Activity activity, Callback callback) {
        request(activity, recordPermissions(), callback, null);
    }

    public void requestRecord(Activity activity, Callback callback) {
        request(activity, recordPermissions(), callback, null);
    }

    public void requestStorage(Activity activity, Callback callback) {
        request(activity, storagePermissions(), callback, null);
    }

    public void requestStorage(Activity activity, Callback callback, TipsListener tips) {
        request(activity, storagePermissions(), callback, tips);
    }

    public void requestStoragePermission(Activity activity, Callback callback) {
        request(activity, storagePermissions(), callback, null);
    }

    public void requestStoragePermission(Activity activity, Callback callback, TipsListener tips) {
        request(activity, storagePermissions(), callback, tips);
    }

    public void requestWritePermission(Activity activity, Callback callback) {
        request(activity, storagePermissions(), callback, null);
    }

    /**
     * Answers at once when everything is granted; otherwise keeps the callback until the result
     * comes back through onRequestPermissionsResult or notifyPermissionResult.
     */
    public void request(final Activity activity, String[] permissions, Callback callback, TipsListener tips) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (noopCallback != null) {
                noopCallback.invoke(activity, permissions, callback);
            }
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        String[] toAsk = missing.toArray(new String[0]);
        if (pendingTips != null) {
            pendingTips.dismiss();
        }
        pendingCallback = callback;
        pendingTips = tips;
        if (tips != null) {
            tips.showTips(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                }
            });
        }
        if (resultHandler != null) {
            resultHandler.invoke(activity, toAsk, callback, REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, toAsk, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        notifyPermissionResult(permissions, grantResults);
    }

    /**
     * Answers the pending request: granted when every result is PERMISSION_GRANTED.
     */
    public void notifyPermissionResult(String[] permissions, int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        Callback callback = pendingCallback;
        TipsListener tips = pendingTips;
        pendingCallback = null;
        pendingTips = null;
        if (tips != null) {
            if (granted) {
                tips.dismiss();
            } else {
                tips.updateTips(true, true);
            }
        }
        if (callback != null) {
            callback.onResult(granted);
        }
        for (Callback listener : new ArrayList<>(statusListeners)) {
            listener.onResult(granted);
        }
    }
}
