package app.http.view.style;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Gives a view a rounded, filled background with a shadow.
 */
public class ViewStyleHelper {
    private final View view;
    private final GradientDrawable background = new GradientDrawable();

    public ViewStyleHelper(View view) {
        this.view = view;
        view.setBackground(background);
    }

    public void setCornerRadius(int radius) {
        background.setCornerRadius(radius * view.getResources().getDisplayMetrics().density);
    }

    public void setShadowElevation(int elevation) {
        view.setElevation(elevation * view.getResources().getDisplayMetrics().density);
    }

    public void setFillColor(int color) {
        background.setColor(color);
    }

    public void setShadowAlpha(float alpha) {
        view.setOutlineAmbientShadowColor(android.graphics.Color.argb((int) (alpha * 255), 0, 0, 0));
        view.setOutlineSpotShadowColor(android.graphics.Color.argb((int) (alpha * 255), 0, 0, 0));
    }
}
