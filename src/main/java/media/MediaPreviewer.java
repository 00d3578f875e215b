package media;

import android.app.Activity;

import com.alvevel.phonics.base.utils.Router;

import app.core.route.RouteParams;

/** Shows a picked video full screen, through the app's "/app/play/video" route. */
public final class MediaPreviewer {

    private static final MediaPreviewer INSTANCE = new MediaPreviewer();

    private MediaPreviewer() {
    }

    public static MediaPreviewer getInstance() {
        return INSTANCE;
    }

    public boolean preview(Activity activity, String path) {
        RouteParams params = new RouteParams();
        params.put("path", path);
        return Router.getInstance().open(activity, "/app/play/video", params);
    }
}
