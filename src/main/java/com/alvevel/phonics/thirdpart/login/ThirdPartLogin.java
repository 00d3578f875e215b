package com.alvevel.phonics.thirdpart.login;

import android.app.Activity;

import app.account.UserLoginTask;
import app.analytics.ShareConfig;

import com.alvevel.phonics.share.login.LoginManager;
import com.alvevel.phonics.thirdpart.ThirdPartLoginHelper;
import com.obvalia.account.LoginTask;
import com.obvalia.share.WxAppConfig;

/**
 * Third-party (WeChat, QQ) login for the landing and login screens: the platform's auth, then the
 * app's own login with its token, done by {@link LoginManager}. The screen hears of a failed auth
 * through its {@link ThirdPartLoginListener}, shows its loading dialog when the server login
 * starts, and gets the login result through its {@link LoginTask.OnLoginListener}.
 */
public class ThirdPartLogin extends LoginManager {

    public interface ThirdPartLoginListener {
        void showLoadingDialog();

        default void onAuthResult(boolean isNewUser, int err, String message) {
        }

        /** A cancel by the user comes with a null message. */
        default void onAuthFailed(boolean isPlatCanceled, int errCode, String errString) {
        }
    }

    public void login(Activity activity, WxAppConfig.Platform platform, ThirdPartLoginListener listener,
                      LoginTask.OnLoginListener loginListener) {
        ShareConfig.ShareChannel channel = platform == WxAppConfig.Platform.kQQ
                ? ShareConfig.ShareChannel.kQQ : ShareConfig.ShareChannel.kWeiXin;
        login(activity, channel, host(listener), callback(listener, loginListener));
    }

    /** Logs in with the auth code a scanned WeChat QR code gave. */
    public void loginWithTicket(String ticket, ThirdPartLoginListener listener, LoginTask.OnLoginListener loginListener) {
        startWeixinLogin(ticket, host(listener), callback(listener, loginListener));
    }

    private static LoginHost host(final ThirdPartLoginListener listener) {
        return new LoginHost() {
            @Override
            public void release() {
                listener.showLoadingDialog();
            }
        };
    }

    private static UserLoginTask.ExtendedLoginCallback callback(final ThirdPartLoginListener listener,
                                                                final LoginTask.OnLoginListener loginListener) {
        return new UserLoginTask.ExtendedLoginCallback() {
            @Override
            public void onResult(boolean success, int errcode, String errmsg) {
                listener.onAuthFailed(errmsg == null, errcode, errmsg);
            }

            @Override
            public void onResult(boolean success, int errcode, String errmsg, boolean isNewUser, int userType) {
                if (success) {
                    ThirdPartLoginHelper.setForceBind(userType == 1);
                }
                listener.onAuthResult(isNewUser, errcode, errmsg);
                loginListener.onLoginResult(success, errcode, errmsg, isNewUser, userType);
            }
        };
    }
}
