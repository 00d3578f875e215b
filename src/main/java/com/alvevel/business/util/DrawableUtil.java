/*
 * Builds GradientDrawable rounded rectangles with an optional fill and border, taking colors as
 * strings parsed by Color.parseColor or as ARGB ints.
 */
package com.alvevel.business.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

public class DrawableUtil {
    /**
     * bgColor is always parsed, and borderColor only when borderDp is positive, so borderDp 0
     * ignores borderColor entirely. Color.parseColor throws on a string it cannot parse.
     */
    public static GradientDrawable createRoundRect(int radius, int borderDp,
            String borderColor, String bgColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        if (borderDp > 0) {
            drawable.setStroke(borderDp, Color.parseColor(borderColor));
        }
        drawable.setColor(Color.parseColor(bgColor));
        return drawable;
    }

    /*
    创建纯色圆角矩形
     */
    public static GradientDrawable createFilledRoundRect(int radius, String bgColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        // An empty or null color leaves the drawable with no fill instead of being parsed.
        if (!TextUtils.isEmpty(bgColor)) {
            drawable.setColor(Color.parseColor(bgColor));
        }
        return drawable;
    }

    /*
    创建描边圆角矩形
     */
    public static GradientDrawable createStrokedRoundRect(int radius, String borderColor,
            int borderPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        // An empty or null border color gives a drawable with no stroke at all.
        if (!TextUtils.isEmpty(borderColor)) {
            drawable.setStroke(borderPx, Color.parseColor(borderColor));
        }
        return drawable;
    }

    /*
    创建描边圆角矩形，接收颜色值
     */
    public static GradientDrawable createStrokedRoundRectByColor(int radius,
            @ColorInt int borderColor, int borderPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        // The int color is applied directly, so no parsing or empty check takes place.
        drawable.setStroke(borderPx, borderColor);
        return drawable;
    }
}
