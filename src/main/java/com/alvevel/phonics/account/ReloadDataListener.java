/*
 * Once register has added it to the app's session listeners, each session reload reloads the push
 * center and, for a nonzero user id, registers the device-info OAID callback.
 */
package com.alvevel.phonics.account;

import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.aicamera.DeviceInfo;
import com.obvalia.utils.Logger;
import com.obvalia.utils.Session;

public class ReloadDataListener implements Session.SessionListener {

    public void register() {
        AppGlobals.getAppLike().addSessionListener(this);
    }

    @Override
    public void onReload() {
        Logger.d("reload data");
        AppGlobals.getPushCenter().reload();
        if (AppGlobals.getAppLike().getUserId() != 0) {
            DeviceInfo.obtain(AppController.instance().getApplication()).registerOaidCallback();
        }
    }
}
