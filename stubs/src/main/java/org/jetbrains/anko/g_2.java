// Stand-in for Anko (not on Maven Central), in the shape the app calls it: padding helpers.
// g(v, x) top, b(v, x) bottom, c(v, x) left, e(v, x) right, d(v, x) left and right.
package org.jetbrains.anko;

import android.view.View;

public final class g_2 {
    private g_2() {
    }

    public static void g(View v, int px) {
        v.setPadding(v.getPaddingLeft(), px, v.getPaddingRight(), v.getPaddingBottom());
    }

    public static void b(View v, int px) {
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), px);
    }

    public static void c(View v, int px) {
        v.setPadding(px, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
    }

    public static void e(View v, int px) {
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), px, v.getPaddingBottom());
    }

    public static void d(View v, int px) {
        v.setPadding(px, v.getPaddingTop(), px, v.getPaddingBottom());
    }
}
