package app.daltenix.model;

import android.content.Context;

import app.media.ScreenUtils2;

/**
 * Sizes of a grid of book covers, scaled from a 750-wide design to the screen width: tablets take
 * 5 columns (4 on small screens), phones 4 (3 on small screens).
 */
public class GridLayoutParams {
    public final int columnCount;
    /** Horizontal gap between two covers. */
    public final int spacing;
    /** Vertical gap between two rows. */
    public final int itemPadding;
    /** Left and right edge of the grid. */
    public final int margin;
    /** Left and right padding of the blocks above the grid. */
    public final int padding;
    public final int itemWidth;

    public GridLayoutParams(Context context) {
        boolean tablet = ScreenUtils2.isTablet(context);
        boolean small = ScreenUtils2.isSmallScreen(context);
        int baseGap = 12;
        if (tablet) {
            columnCount = small ? 4 : 5;
            if (!small) {
                baseGap = 24;
            }
        } else {
            columnCount = small ? 3 : 4;
        }
        int width = ScreenUtils2.getScreenWidth(context);
        float ratio = width / 750f;
        spacing = (int) (baseGap * ratio);
        margin = (int) (30 * ratio);
        itemPadding = (int) (30 * ratio);
        padding = (int) (36 * ratio);
        itemWidth = (int) ((float) (width - spacing * (columnCount - 1) - margin * 2) / columnCount);
    }
}
