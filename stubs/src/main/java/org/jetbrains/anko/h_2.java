// Stand-in for Anko (not on Maven Central), in the shape the app calls it: view property setters.
// a(imageView, res) image resource, b(view, res) background resource, c(textView, color) text color.
package org.jetbrains.anko;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class h_2 {
    private h_2() {
    }

    public static void a(ImageView v, int resId) {
        v.setImageResource(resId);
    }

    public static void b(View v, int resId) {
        v.setBackgroundResource(resId);
    }

    public static void c(TextView v, int color) {
        v.setTextColor(color);
    }
}
