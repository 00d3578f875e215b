// Stand-in for the one-tap carrier log-in SDK (not served by any registry): the SDK's own log-in
// page. The stand-in never opens it (there is no carrier here); the type lets the app recognise it.
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;

public class ShanYanOneKeyActivity extends Activity {
}
