package base.ui.res;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.alvevel.phonics.R;

import java.io.File;

import app.http.log.NativeReporter;

/**
 * Under this name the code keeps: the string resources of the picture picker and upload screens,
 * the callback of a network-quality probe, adding a new photo file to the device's gallery, and
 * reporting what a user did with a popup.
 */
public class UploadStrategy {

    /** Hears the measured network quality. */
    public interface QualityCallback {
        void onQuality(int quality);
    }

    public static final int all_pictures = R.string.all_pictures;
    public static final int all_videos = R.string.all_videos;
    public static final int blank_white_board_title = R.string.blank_white_board_title;
    public static final int ok = R.string.ok;
    public static final int permission_camera_deny = R.string.permission_camera_deny;
    public static final int select_one_pic_at_least = R.string.select_one_pic_at_least;
    public static final int select_x_pics_at_most = R.string.select_x_pics_at_most;
    public static final int select_x_videos_at_most = R.string.select_x_videos_at_most;
    public static final int success = R.string.success;

    /** Adds the photo file to the device's gallery. */
    public UploadStrategy(Context context, File photo) {
        if (context != null && photo != null) {
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{photo.getAbsolutePath()}, null, null);
        }
    }

    /** Reports the action (1 closed, 2 followed) taken on the popup with this statistics id. */
    public static void upload(String statId, int action) {
        NativeReporter.reportEvent(statId, String.valueOf(action));
    }
}
