/*
 * A GradientDrawable that keeps its colors in one reused two-slot array, so a solid fill is drawn
 * as a two-stop gradient with equal ends. The orientation is set once at construction and runs
 * left to right by default.
 */
package com.alvevel.phonics.base.view;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GradientBackgroundDrawable extends GradientDrawable {
    // 渐变颜色数组
    private final @NotNull int[] colors = new int[] {0, 0};

    /**
     * 构造方法：指定渐变方向
     * @param orientation 渐变方向
     */
    public GradientBackgroundDrawable(@Nullable Orientation orientation) {
        // 设置渐变方向
        setOrientation(orientation);
    }

    /**
     * 构造方法：默认左到右渐变
     */
    public GradientBackgroundDrawable() {
        this(Orientation.LEFT_RIGHT);
    }

    /**
     * Gives a solid rounded fill: for example (red, 16) paints red edge to edge with 16 px
     * corners, since both stops get the same color.
     */
    public GradientBackgroundDrawable(@ColorInt int startColor, int radius) {
        this(Orientation.LEFT_RIGHT);
        setGradientColors(startColor, startColor);
        setCornerRadius(radius);
    }

    /**
     * 设置单色（不渐变）
     * @param color 单色值（ARGB 格式）
     * 调用此方法会覆盖之前的渐变颜色，实现纯色显示
     */
    public final void setSolidColor(@ColorInt int color) {
        // 纯色：前后颜色一致，覆盖渐变
        colors[0] = color;
        colors[1] = color;
        setColors(colors);
    }

    /**
     * 设置两色渐变（起始色→结束色）
     * @param startColor 起始颜色
     * @param endColor 结束颜色
     * 自动切换为渐变模式，覆盖之前的纯色设置
     */
    public final void setGradientColors(@ColorInt int startColor, @ColorInt int endColor) {
        // Slot 0 is drawn at the start of the orientation, so with LEFT_RIGHT the startColor sits
        // on the left edge.
        colors[0] = startColor;
        colors[1] = endColor;
        // 设置渐变颜色
        setColors(colors);
    }
}
