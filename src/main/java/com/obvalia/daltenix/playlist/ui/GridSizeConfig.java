/*
 * Computes one square grid cell size at construction from the screen width: 4 columns unless
 * ScreenUtils2.isPad reports true (then 3), a gap scaled from a 750-wide design, and an item width
 * from what the gaps leave.
 */
package com.obvalia.daltenix.playlist.ui;

import android.content.Context;

import com.obvalia.utils.AppContextHolder;

import app.media.ScreenUtils2;

public class GridSizeConfig {
    public final int columnCount;
    public final int gap;
    public final int margin;
    public final int itemWidth;
    public final int itemHeight;

    public GridSizeConfig() {

        Context context = AppContextHolder.getContext();

        boolean isPad = ScreenUtils2.isPad(context);
        if (!isPad) {
            columnCount = 4;
        } else {
            columnCount = 3;
        }

        int designGap = 40;
        int screenWidth = ScreenUtils2.getScreenWidth(context);
        gap = (int)(screenWidth / 750.0f  * designGap);

        int designMargin = 30;
        margin = ScreenUtils2.dpToPx(designMargin, context);

        // There are columnCount + 1 gaps, one on each side and one between columns. For example,
        // at width 1080 with 4 columns the gap is 57 and the item is (1080 - 5*57)/4 = 198, which
        // is also the height at ratio 1.
        itemWidth = (screenWidth - (columnCount + 1) * gap) / columnCount;

        float picRatio = 1.0f;

        itemHeight = (int)(itemWidth / picRatio);
    }
}
