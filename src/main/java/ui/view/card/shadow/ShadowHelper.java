package ui.view.card.shadow;

import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Gives a view card corners and a shadow: the corner radius and shadow radius are in dp, the
 * shadow colour is an ARGB colour (0 leaves only the corners and elevation).
 */
public class ShadowHelper {

    private final View view;
    private int cornerRadiusPx;

    public ShadowHelper(View view) {
        this.view = view;
        if (view != null) {
            view.setClipToOutline(true);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), cornerRadiusPx);
                }
            });
        }
    }

    private int px(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                view.getResources().getDisplayMetrics()));
    }

    public void setShadowColor(int color) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setOutlineAmbientShadowColor(color);
            view.setOutlineSpotShadowColor(color);
        }
    }

    public void setShadowRadius(int dp) {
        if (view != null) {
            view.setElevation(px(dp) / 2f);
        }
    }

    public void setCornerRadius(int dp) {
        if (view == null) {
            return;
        }
        cornerRadiusPx = px(dp);
        if (view.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) view.getBackground()).setCornerRadius(cornerRadiusPx);
        }
        view.invalidateOutline();
    }
}
