package com.alvevel.phonics.common.login;

import com.obvalia.account.LoginTask;

/**
 * What a screen that starts a third-party log-in hears back: the log-in result, and the moment to
 * show its loading dialog while the app's own log-in runs.
 */
public class LoginResultHandler {

    public interface LoginResultListener extends LoginTask.OnLoginListener {
        void showLoadingDialog();
    }
}
