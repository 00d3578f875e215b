/*
 * Listener contract with one method that is given an Activity.
 */
package app.listener.result;

import android.app.Activity;

public interface ActivityResultListener {
    void handle(Activity activity);
}
