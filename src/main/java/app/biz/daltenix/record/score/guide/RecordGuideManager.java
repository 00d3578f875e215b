/*
 * Single shared instance whose show displays nothing. It calls the callback's onDismiss at once
 * when context, info and callback are all non-null, and otherwise returns without calling
 * anything.
 */
package app.biz.daltenix.record.score.guide;

import android.content.Context;

import app.daltenix.model.DalteNixInfo;

public class RecordGuideManager {
    private static class InstanceHolder {
        private static final RecordGuideManager instance = new RecordGuideManager();
    }

    public static RecordGuideManager getInstance() {
        return InstanceHolder.instance;
    }

    public void show(Context context, int level, DalteNixInfo perusalInfo, GuideCallback callback) {
        if (context == null || perusalInfo == null || callback == null) {
            return;
        }
        callback.onDismiss();
    }

    public void onDismiss() {
        // no-op
    }

    /**
     * Callback for callers that need no dismissal handling.
     */
    public static class NoOpGuideCallback implements GuideCallback {
        @Override
        public void onDismiss() {
            // no-op
        }
    }

    public interface GuideCallback {
        void onDismiss();
    }
}
