package widget.card.shadow.helper;

import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Draws a rounded card shadow behind a view: the shadow size, corner size and the shadow's
 * downward offset are in dp and take effect on attach().
 */
public class Annotation {

    private final View view;
    private int shadowSizeDp;
    private int cornerSizeDp;
    private int shadowOffsetDp;

    public Annotation(View view) {
        this.view = view;
    }

    private int px(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                view.getResources().getDisplayMetrics()));
    }

    public void setShadowSize(int dp) {
        shadowSizeDp = dp;
    }

    public void setCornerSize(int dp) {
        cornerSizeDp = dp;
    }

    public void setShadowOffset(int dp) {
        shadowOffsetDp = dp;
    }

    public void attach() {
        if (view == null) {
            return;
        }
        final int corner = px(cornerSizeDp);
        final int offset = px(shadowOffsetDp);
        if (view.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) view.getBackground()).setCornerRadius(corner);
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, offset, v.getWidth(), v.getHeight() + offset, corner);
            }
        });
        view.setElevation(px(shadowSizeDp) / 2f);
        view.invalidateOutline();
    }
}
