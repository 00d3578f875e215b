// Stand-in for the one-tap carrier log-in SDK (not served by any registry): click on a custom
// view added to the log-in page.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
