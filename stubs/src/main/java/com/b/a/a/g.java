// Stand-in for a channel reader SDK (not served by any registry), in the shape the app calls it:
// a(context) answers the distribution channel written into the installed package. Nothing is
// written into a package here, so it answers null (no channel).
package com.b.a.a;

import android.content.Context;

public class g {
    public static String a(Context context) {
        return null;
    }
}
