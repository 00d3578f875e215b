/*
 * Handles an activity callback by opening the /tabbar/switch/class route from that activity, and
 * does nothing when the activity is null.
 */
package com.alvevel.phonics.abtest.routing;

import android.app.Activity;

import app.listener.activity.ActivityCallback;
import com.alvevel.phonics.base.utils.Router;

public class TabSwitchHandler implements ActivityCallback {
    @Override
    public void handle(Activity activity) {
        if (activity != null) {
            Router.getInstance().open(activity, "/tabbar/switch/class");
        }
    }
}
