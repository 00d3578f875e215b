/*
 * Computes grid sizes for book covers from the device. The column count comes from tablet and
 * small-screen checks. Gaps, padding and book width are scaled from a 750-unit design width to the
 * real screen width.
 */
package com.obvalia.daltenix.base.model;

import android.content.Context;

import com.obvalia.utils.DeviceUtils;

public class LevelBookSize {

    public final int numColumns;
    public final int gapWidth;
    public final int padding;
    public final int paddingWidth;
    public final int bookWidth;

    private int normalGapWidth = 12;

    public LevelBookSize(Context context){
        final boolean isTablet = DeviceUtils.isTablet(context);
        if (isTablet) {
            // Tablets get 4 or 5 columns and phones 3 or 4, with small screens taking the lower
            // count. Only tablets that are not small raise the base gap from 12 to 24.
            numColumns = DeviceUtils.isSmallScreen(context) ? 4 : 5;
            if (!DeviceUtils.isSmallScreen(context)) {
                normalGapWidth = 24;
            }
        } else {
            numColumns = DeviceUtils.isSmallScreen(context) ? 3 : 4;
        }
        int width = DeviceUtils.getScreenWidth(context);
        // On a 1080-wide phone with 4 columns, radio is 1.44, gapWidth 17, paddingWidth 43,
        // padding 51, and bookWidth is (1080 - 51 - 86) / 4 = 235.75, truncated to 235.
        float radio = width / 750f;
        gapWidth = (int) (normalGapWidth * radio);
        paddingWidth = (int) (radio * 30);
        padding = (int) (radio * 36);
        bookWidth = (int) ((float)(width  - gapWidth * (numColumns -1) - paddingWidth * 2) / numColumns);
    }

}
