/*
 * Derives grid spacing and item sizes once from the screen width, scaled against a 750-unit design
 * width.
 */
package com.obvalia.daltenix.talentshow.ui;

import com.obvalia.utils.AppContextHolder;

import app.media.ScreenUtils2;

public class TalentShowDimens {
    /**
     * 边缘留白
     */
    public final int edgePadding;

    public final int mediumGap;

    public final int largeGap;

    public final int itemWidth;

    public final int itemHeight;

    public final int columnSpacing;

    public final int columnWidth;

    public TalentShowDimens() {
        final int screenWidth = ScreenUtils2.getScreenWidth(AppContextHolder.getAppContext());

        // Each size is a design value times width/750. On a 1080 px screen the factor is 1.44, so
        // edgePadding is 25, mediumGap 46, largeGap 69, and item width and height 345.
        final float factor = screenWidth / 750f;
        edgePadding = (int) (18 * factor);
        mediumGap = (int) (32 * factor);
        largeGap = (int) (48 * factor);
        itemWidth = (int) (240 * factor);
        itemHeight = (int) (240 * factor);
        // This is half the padded width times 0.045. At 1080 px, (1080 - 50) / 2 is 515 in integer
        // math, which gives 23.
        columnSpacing = (int) ((screenWidth - edgePadding * 2) / 2 * 0.045);

        // The screen width minus both edge paddings, two column spacings and 130 dp, halved in
        // integer math. At 1080 px, with 130 dp as 390 px, this is (1080 - 50 - 46 - 390) / 2 =
        // 297.
        columnWidth = (int) (screenWidth - edgePadding * 2 - columnSpacing * 2
                - ScreenUtils2.dpToPx(
                130, AppContextHolder.getAppContext())) / 2;
    }
}
