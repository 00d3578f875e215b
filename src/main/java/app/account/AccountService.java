package app.account;

/**
 * The account requests the log-in, register and phone screens start (AccountRequestManager does
 * them). The screens call some of them under shorter names, given here.
 */
public interface AccountService {

    void startVerifyCodeLogin(String area, String phone, String code, int loginFrom, UserLoginTask.LoginCallback callback);

    void startGetVerifyCode(String area, String phone, GetVerifyCodeTask.VerifyCodeType vtype, long captchaId,
                            String captchaCode, GetVerifyCodeTask.VerifyCodeCallback callback);

    void startChangePhone(String phone, String code, String area, String password,
                          ModifyPhoneTask.ModifyPhoneCallback callback);

    void startRegister(String area, String phone, String code, String password, RegisterTask.Callback callback);

    void startSetAvatar(String filepath, SetAvatarTask.SetAvatarCallback callback);

    void startOpenLogin(RegisterParams registerParams, UserRegisterTask.UserRegisterCallback callback);

    default void getVerifyCode(String area, String phone, GetVerifyCodeTask.VerifyCodeType vtype, long captchaId,
                               String captchaCode, GetVerifyCodeTask.VerifyCodeCallback callback) {
        startGetVerifyCode(area, phone, vtype, captchaId, captchaCode, callback);
    }

    default void requestVerifyCode(String area, String phone, GetVerifyCodeTask.VerifyCodeType vtype, long captchaId,
                                   String captchaCode, GetVerifyCodeTask.VerifyCodeCallback callback) {
        startGetVerifyCode(area, phone, vtype, captchaId, captchaCode, callback);
    }

    default void modifyPhone(String area, String phone, String password, String code,
                             ModifyPhoneTask.ModifyPhoneCallback callback) {
        startChangePhone(phone, code, area, password, callback);
    }

    default void register(RegisterParams registerParams, UserRegisterTask.UserRegisterCallback callback) {
        startOpenLogin(registerParams, callback);
    }

    default void registerByPhone(String area, String phone, String code, String password, RegisterTask.Callback callback) {
        startRegister(area, phone, code, password, callback);
    }

    /** The password log-in of the legacy log-in screen (LoginActivity). */
    default void login(String area, String phone, String password, int cate, UserLoginTask.LoginCallback callback) {
        startVerifyCodeLogin(area, phone, password, cate, callback);
    }

    /** The same log-in for a screen that listens as a LoginTask.OnLoginListener (LoginActivity). */
    default void login(String area, String phone, String password, int cate,
                       com.obvalia.account.LoginTask.OnLoginListener listener) {
        login(area, phone, password, cate,
                (UserLoginTask.LoginCallback) (success, err, msg) -> listener.onLoginResult(success, err, msg, false, cate));
    }

    /** Registration by phone, code and password of the legacy set-password screen. */
    default void registerAccount(String area, String phone, String code, String password,
                                 com.obvalia.account.RegisterRequest.RegisterListener listener) {
        startRegister(area, phone, code, password, (result, message) -> listener.onRegisterResult(result, message));
    }

    /** Uploads the photo as the account's avatar (legacy crop screen); the listener gets the result or the error. */
    default void uploadPhoto(String filepath, com.obvalia.account.UploadPhotoTask.OnUploadListener listener) {
        startSetAvatar(filepath, (success, message) -> listener.onUploadResult(success, message));
    }

    /** Sets a new password for the signed-in account (legacy change-password screen). */
    void setPassword(String password, com.obvalia.account.SetPasswordTask.OnSetPasswordListener listener);

    /** Renames the signed-in account (legacy nickname screen). */
    void modifyNickName(String name, com.obvalia.account.ModifyNickNameTask.OnModifyNickNameListener listener);
}
