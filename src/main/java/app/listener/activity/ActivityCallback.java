/*
 * Single-method callback that hands an Activity to the implementer.
 */
package app.listener.activity;

import android.app.Activity;

public interface ActivityCallback {
    void handle(Activity activity);
}
