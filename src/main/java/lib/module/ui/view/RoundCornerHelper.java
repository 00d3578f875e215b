package lib.module.ui.view;

import android.graphics.Outline;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips a view to rounded corners. Mode 0 rounds all corners, 1 only the top ones, 2 only the
 * bottom ones; the radius and the offset (how far the clip reaches past the view's edge, so the
 * other corners stay square) are in dp. {@link #attach()} applies it.
 */
public class RoundCornerHelper {

    private final View view;
    private int mode;
    private int radiusDp;
    private int offsetDp;

    public RoundCornerHelper(View view) {
        this.view = view;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRadius(int radiusDp) {
        this.radiusDp = radiusDp;
    }

    public void setOffset(int offsetDp) {
        this.offsetDp = offsetDp;
    }

    public void attach() {
        final float density = view.getResources().getDisplayMetrics().density;
        final int radius = Math.round(radiusDp * density);
        final int offset = Math.round(offsetDp * density);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                int w = v.getWidth();
                int h = v.getHeight();
                if (mode == 1) {
                    outline.setRoundRect(0, 0, w, h + radius + offset, radius);
                } else if (mode == 2) {
                    outline.setRoundRect(0, -radius - offset, w, h, radius);
                } else {
                    outline.setRoundRect(0, 0, w, h, radius);
                }
            }
        });
        view.setClipToOutline(true);
        view.invalidateOutline();
    }
}
