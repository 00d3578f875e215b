/*
 * Computes grid spacing in pixels from the screen size: one column on tablets, two elsewhere, gaps
 * of 20, 24 and 26 dp, and a side margin derived from each column's width.
 */
package com.alvevel.phonics.productaudioplay.video;

import com.alvevel.phonics.app.AppController;

import app.media.ScreenUtils2;

public class GridLayoutMetrics {
    /** 列数 */
    int columnCount;
    int itemSpacing;
    int titleGap;
    int sectionGap;
    int sideMargin;
    int doubleSpacing;

    public GridLayoutMetrics() {
        if (ScreenUtils2.isTablet(AppController.instance().getApplication())) {
            columnCount = 1;
        } else {

            columnCount = 2;
        }
        itemSpacing = ScreenUtils2.dpToPx(20, AppController.instance().getApplication());
        titleGap  = ScreenUtils2.dpToPx(24, AppController.instance().getApplication());
        sectionGap  = ScreenUtils2.dpToPx(26, AppController.instance().getApplication());

        doubleSpacing = itemSpacing * 2;
        // Example, a 1080 px phone at 3x density: itemSpacing 60, availWidth 1080 - 240 = 840,
        // cellWidth 420, usedWidth 420 - 180 = 240, sideMargin 120.
        final int availWidth = ScreenUtils2.getScreenWidth(AppController.instance().getApplication()) - doubleSpacing * columnCount;
        final int cellWidth = availWidth / columnCount;

        int usedWidth = (cellWidth - 3 * itemSpacing);
        sideMargin = usedWidth / 2;
    }
}
