package cn.cydevex.ad.track;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.ad.model.AdItem;
import cn.cydevex.ad.track.exposure.ExposureCallback;

/**
 * A ConstraintLayout that holds an advert and reports its exposure: the callback hears once per advert
 * when the layout first shows on screen.
 */
public class ExConstraintLayout extends ConstraintLayout {

    private final ExposureWatcher watcher = new ExposureWatcher(this);

    public ExConstraintLayout(Context context) {
        super(context);
    }

    public ExConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdItem(AdItem item) {
        watcher.setAdItem(item);
    }

    public AdItem getAdItem() {
        return watcher.getAdItem();
    }

    public void setIExposureCallback(ExposureCallback callback) {
        watcher.setCallback(callback);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        watcher.attach();
    }

    @Override
    protected void onDetachedFromWindow() {
        watcher.detach();
        super.onDetachedFromWindow();
    }
}
