package cn.cydevex.ad.track;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.cydevex.ad.model.AdItem;
import cn.cydevex.ad.track.exposure.ExposureCallback;

/**
 * Watches an advert container and tells its {@link ExposureCallback} once per advert, the first
 * time the container is drawn with some of it on screen.
 */
class ExposureWatcher implements ViewTreeObserver.OnPreDrawListener {

    private final View view;
    private final Rect rect = new Rect();
    private AdItem adItem;
    private ExposureCallback callback;
    private boolean exposed;

    ExposureWatcher(View view) {
        this.view = view;
    }

    AdItem getAdItem() {
        return adItem;
    }

    void setAdItem(AdItem item) {
        if (item != adItem) {
            adItem = item;
            exposed = false;
        }
    }

    void setCallback(ExposureCallback callback) {
        this.callback = callback;
    }

    void attach() {
        view.getViewTreeObserver().addOnPreDrawListener(this);
    }

    void detach() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw() {
        if (!exposed && adItem != null && view.isShown() && view.getGlobalVisibleRect(rect)
                && rect.width() > 0 && rect.height() > 0) {
            exposed = true;
            if (callback != null) {
                callback.show();
            }
        }
        return true;
    }
}
