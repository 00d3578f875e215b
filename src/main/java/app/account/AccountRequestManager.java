/*
 * Starts the account operations behind AccountService and keeps the latest task of each kind in a
 * field. For most kinds it cancels the earlier task before starting a replacement. Guest
 * authentication is shared: callers register callbacks, only one GuestRegisterTask runs at a time,
 * and every registered callback hears its result. Failed attempts are retried up to a limit, with
 * a pause while offline. Password and nickname changes go straight through the request sender and
 * update AccountCenter only on success.
 */
package app.account;

import org.json.JSONException;
import org.json.JSONObject;
import app.http.client.ApiClient;
import android.os.Handler;
import android.text.TextUtils;

import app.http.client.NetworkUtils;

import com.obvalia.utils.CharUtils;

import java.util.HashSet;

class AccountRequestManager implements AccountService {

    /**
     * Each field holds the latest task of its kind so the next start call can cancel it. authTask
     * instead is null whenever no guest registration is running.
     */
    private UserLoginTask verifyCodeLoginTask;
    private GuestRegisterTask authTask;
    private UserRegisterTask openLoginTask;
    private RefreshTokenTask updateProfileTask;

    private GetVerifyCodeTask verifyCodeTask;
    private ModifyPhoneTask changePhoneTask;
    private SetAvatarTask setAvatarTask;

    private RegisterTask registerTask;

    @Override
    public void startVerifyCodeLogin(String area, String phone, String code, int loginFrom, UserLoginTask.LoginCallback callback) {
        if (verifyCodeLoginTask != null) {
            verifyCodeLoginTask.request.cancel();
        }
        verifyCodeLoginTask = new UserLoginTask(area, phone, code, loginFrom, callback);
        verifyCodeLoginTask.execute();
    }

    @Override
    public void startGetVerifyCode(String area, String phone, GetVerifyCodeTask.VerifyCodeType vtype, long captchaId, String captchaCode, GetVerifyCodeTask.VerifyCodeCallback callback) {
        if (verifyCodeTask != null) {
            verifyCodeTask.request.cancel();
        }
        verifyCodeTask = new GetVerifyCodeTask(area, phone, vtype, captchaId, captchaCode, callback);
        verifyCodeTask.submit();
    }

    @Override
    public void startChangePhone(String phone, String code, String area,
                                 String password, ModifyPhoneTask.ModifyPhoneCallback callback) {
        // An empty area falls back to the account's default area; any other value is normalized by
        // CharUtils.formatAreaCode before it is sent.
        if (TextUtils.isEmpty(area)) area = AccountCenter.getInstance().getDefaultArea();
        else area = CharUtils.formatAreaCode(area);
        if (changePhoneTask != null) {
            changePhoneTask.cancel();
        }
        changePhoneTask = new ModifyPhoneTask(area, phone, password, code, callback);
        changePhoneTask.execute();
    }

    @Override
    public void startRegister(String area, String phone, String code, String password,
                              RegisterTask.Callback callback) {
        if (registerTask != null) {
            registerTask.request.cancel();
        }
        registerTask = new RegisterTask(area, phone, code, password, callback);
        registerTask.execute();
    }

    @Override
    public void startSetAvatar(String filepath, SetAvatarTask.SetAvatarCallback callback) {
        setAvatarTask = new SetAvatarTask(filepath, callback);
        setAvatarTask.execute();
    }

    @Override
    public void startOpenLogin(RegisterParams registerParams, UserRegisterTask.UserRegisterCallback callback) {
        if (openLoginTask != null) {
            openLoginTask.request.cancel();
        }
        openLoginTask = new UserRegisterTask(registerParams, callback);
        openLoginTask.execute();
    }

    /**
     * Callbacks waiting for the running guest registration. It is a HashSet, so the same callback
     * added twice is still called once.
     */
    private final HashSet<GuestRegisterTask.GuestRegisterCallback> authCallbacks = new HashSet<>();
    private int retryCount;

    /**
     * Does nothing while an attempt is in flight, so concurrent callers share one task; each
     * attempt started adds one to retryCount.
     */
    private void startAuth() {
        if (authTask != null) {
            return;
        }
        authTask = new GuestRegisterTask(new GuestRegisterTask.GuestRegisterCallback() {
            @Override
            public void onResult(boolean success, String err) {
                // Cleared before notifying and retrying, because startAuth refuses to begin while
                // authTask is set; without this, retryAuth could never start a new attempt.
                authTask = null;
                for (GuestRegisterTask.GuestRegisterCallback c : authCallbacks) {
                    c.onResult(success, err);
                }
                // Emptied after one round of notification, so each callback hears exactly one
                // result even when the attempt is retried.
                authCallbacks.clear();
                if (!success) {
                    retryAuth();
                }
            }
        });
        authTask.execute();
        retryCount++;
    }

    public void addAuthCallback(GuestRegisterTask.GuestRegisterCallback callback) {
        if (callback != null) {
            authCallbacks.add(callback);
        }
        // Each new caller restarts the try budget; an attempt already running counts as one.
        retryCount = authTask != null ? 1 : 0;
        startAuth();
    }

    /**
     * Decides whether to try guest registration again after a failure. With retryCount reset to 0
     * by addAuthCallback, the first attempt makes it 1 and the retries make it 2 and 3. After the
     * third failure the check below stops, so one budget allows three attempts.
     */
    private void retryAuth() {
        if (0 != AccountCenter.getInstance().getMid()) {
            // already authed
            return;
        }

        if (this.retryCount >= 3) {
            // failed too many times
            return;
        }

        // if network disconnect, waiting for network reconnect.
        if (!NetworkUtils.isNetworkConnected(AccountCenter.getHttpManager().getContext())) {
            // While offline this rechecks every 10 × 60 × 1000 ms, which is ten minutes, on the
            // calling thread's Looper. Waiting uses no attempt, since only startAuth raises
            // retryCount.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryAuth();
                }
            }, 10 * 60 * 1000L);

            return;
        }

        startAuth();
    }

    /**
     * Cancels any running profile update, then starts a RefreshTokenTask with the given mid,
     * avatar and name.
     */
    public void startUpdateProfile(long mid, String avatar, String name, RefreshTokenTask.RefreshTokenCallback callback) {
        if (updateProfileTask != null) {
            updateProfileTask.cancel();
        }
        updateProfileTask = new RefreshTokenTask(mid, avatar, name, callback);
        updateProfileTask.execute();
    }

    @Override
    public void setPassword(String password, final com.obvalia.account.SetPasswordTask.OnSetPasswordListener listener) {
        // Sent and stored in the encrypted form, as the log-in and register tasks do.
        final String pw = CharUtils.encrypt(password);
        JSONObject params = new JSONObject();
        try {
            params.put("token", AccountCenter.getInstance().getToken());
            params.put("pw", pw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The new password is stored and saved locally only on success. The listener is called
        // either way, with the server's result and error message.
        AccountCenter.getRequestSender().send(AccountApi.kModifyPassword.getPath(), params, task -> {
            ApiClient.HttpResult result = task.response;
            if (result.success) {
                AccountCenter.getInstance().updatePassword(pw);
                AccountCenter.getInstance().save();
            }
            listener.onSetPasswordResult(result.success, result.getErrorMessage());
        });
    }

    @Override
    public void modifyNickName(final String name, final com.obvalia.account.ModifyNickNameTask.OnModifyNickNameListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("token", AccountCenter.getInstance().getToken());
            params.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As with setPassword, the local name changes only after a successful response, and the
        // listener always receives the outcome.
        AccountCenter.getRequestSender().send(AccountApi.kModifyNickName.getPath(), params, task -> {
            ApiClient.HttpResult result = task.response;
            if (result.success) {
                AccountCenter.getInstance().setName(name);
                AccountCenter.getInstance().save();
            }
            listener.onModifyResult(result.success, result.getErrorMessage());
        });
    }
}
