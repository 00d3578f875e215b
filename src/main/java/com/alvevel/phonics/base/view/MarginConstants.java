/*
 * Keeps fixed margin values in one place: a horizontal margin of 150, a vertical margin of 75, a
 * step of one tenth of the horizontal margin, and two MarginModel presets built from these.
 */
package com.alvevel.phonics.base.view;

import com.alvevel.phonics.base.gsonparsemodel.MarginModel;

import org.jetbrains.annotations.NotNull;

public final class MarginConstants {

    private static final float verticalMargin = 75.f;
    private static final float horizontalMargin = 150.f;

    /**
     * 水平方向的边距
     * @see [createPageMargin]
     */
    public static final float getHorizontalMargin() {
        return horizontalMargin;
    }

    /**
     * 水平方向的边距步幅
     * @see [getHorizontalMargin]
     */
    public static final int getHorizontalMarginStep() {
        // 150 / 10 gives a step of 15.
        return (int)(horizontalMargin/10);
    }

    /**
     * 页面边距范围
     * @see [getHorizontalMargin]
     */
    @NotNull
    public static final MarginModel createPageMargin() {
        // Builds a new model on each call, so callers may change it freely. Its top of 270 and
        // bottom of 70 differ from the default margin's 75.
        MarginModel marginModel = new MarginModel();
        marginModel.setLeft(horizontalMargin);
        marginModel.setRight(horizontalMargin);
        marginModel.setBottom(70.f);
        marginModel.setTop(270.f);
        return marginModel;
    }

    /**
     * 默认间距
     */
    @NotNull
    public static final MarginModel getDefaultMargin() {
        return defaultMargin;
    }

    /**
     * 小尺寸
     */
    public static final int getSmallSize() {
        return 12;
    }

    /**
     * Declared before the static block, so it already exists when the block fills it in. It is one
     * shared instance, so a change made through its setters reaches every caller.
     */
    public static final MarginModel defaultMargin = new MarginModel();

    static {
        defaultMargin.setLeft(horizontalMargin);
        defaultMargin.setRight(horizontalMargin);
        defaultMargin.setBottom(verticalMargin);
        defaultMargin.setTop(verticalMargin);
    }
}
