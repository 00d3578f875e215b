/*
 * Computes VIP grid metrics from the screen width, scaled against a 750-unit design width. On a
 * 1080 px screen the scale is 1.44, edgeMargin is 60, gap is 46 and a portrait phone gets 2
 * columns. That gives itemWidth (1080 - 120 - 46) / 2 = 457 and itemHeight 457 × 0.90559 = 413.
 */
package com.obvalia.daltenix.vip.ui;

import android.content.Context;

import app.media.ScreenUtils2;

import com.obvalia.utils.AppContextHolder;

public class VipItemLayout {

    public final int itemHeight;
    public final int itemWidth;
    public final int columnCount;
    public final int gap;
    public final int edgeMargin;

    public VipItemLayout(Context context) {
        int pageWidth = ScreenUtils2.getScreenWidth(context);
        float scale = pageWidth / 750f;
        // Orientation and tablet checks use the app-wide context, not the one passed in. Tablets
        // get 4 columns in landscape and 3 in portrait; phones get 2 in portrait and 3 in
        // landscape.
        if (ScreenUtils2.isTablet(AppContextHolder.getContext())) {
            this.columnCount = !ScreenUtils2.isPortrait(AppContextHolder.getContext()) ? 4 : 3;
        } else {
            this.columnCount = ScreenUtils2.isPortrait(AppContextHolder.getContext()) ? 2 : 3;
        }

        this.edgeMargin = (int) (42 * scale);
        this.gap = (int) (32 * scale);
        int itemHeightWithGap =
                (this.edgeMargin * 2 + (this.columnCount - 1) * this.gap) / this.columnCount;

        // Integer division drops the remainder, so leftover pixels stay unassigned rather than
        // widening a column.
        this.itemWidth = (pageWidth - 2 * this.edgeMargin
                - this.gap * (this.columnCount - 1)) / this.columnCount;
        float itemScale = 0.90559006F;
        itemHeight = (int) (this.itemWidth * itemScale);
    }
}
