// Stand-in for Anko (not on Maven Central), in the shape the app calls it: layout-param helpers.
// a() match-parent size, b() wrap-content size, c(lp, x) left and right margins, d(lp, x) top and
// bottom margins.
package org.jetbrains.anko;

import android.view.ViewGroup;

public final class f_2 {
    private f_2() {
    }

    public static int a() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public static int b() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public static void c(ViewGroup.MarginLayoutParams lp, int margin) {
        lp.leftMargin = margin;
        lp.rightMargin = margin;
    }

    public static void d(ViewGroup.MarginLayoutParams lp, int margin) {
        lp.topMargin = margin;
        lp.bottomMargin = margin;
    }
}
