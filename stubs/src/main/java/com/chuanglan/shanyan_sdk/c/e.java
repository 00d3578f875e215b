// Stand-in for the one-tap carrier log-in SDK (not served by any registry), in the shape the app
// calls it: click on a custom view of the log-in page, a(context, view).
package com.chuanglan.shanyan_sdk.c;

import android.content.Context;
import android.view.View;

public interface e {
    void a(Context context, View view);
}
