/*
 * Maps each account endpoint constant to the URL path a request for it is sent to. getPath first
 * asks the shared HTTP manager for a URL for the constant and returns it when it is non-null.
 * Otherwise it falls back to a fixed path from its switch. The tasks and AccountRequestManager
 * pass getPath() to the request sender.
 */
package app.account;

/**
 * Each constant needs a case in getPath's switch; a constant without one yields null whenever the
 * HTTP manager has no URL for it.
 */
public enum AccountApi {
    kLogin,//账号密码登录
    kRegister,//手机号注册
    kLoginRegister,//旧版登录
    kNonce,//匿名获取token
    kAuth,
    kGuestRegister,//随机用户注册并登录
    kOpenLogin,//三方登录
    kVerifyCode,//手机号注册获取验证码
    kCheckVerifyCode,//查验验证码
    kFindPassword,//根据验证码修改密码
    kModifyPhone,//根据验证码修改手机号
    kModifyPassword,//修改密码
    kModifyNickName,//修改昵称
    kModifyEnglishName,//修改英文名
    kSetAvatar, //设置头像
    kModifyGender, //修改性别
    kModifyBirthDay, //修改出生年月
    kModifySign, //修改个人签名
    kModifyAudioBrief,//设置语音简介
    kAreaCodes,//输单用户区号前缀
    kWeixinLogin, //微信登录
    kPhoneLoginExist,// 已登录用户检查手机号是否存在
    kPhoneUnLoginExist,// 是否存在（未登录用户）
    kVerifyCodeV2,// 获取验证码V2版本
    kLoginRegisterV2,// 验证码登陆 + 注册V2版本
    kLoginCode,// 输入手机号获取验证码
    kWeixinLoginV2,// 微信登录接口v2
    kBindFlashPhone,//闪验绑定手机账号
    kBindMessage,//短信验证码绑定手机账号
    kLoginUID,//获取登录所需要的uid和code
    kLoginFlash,//闪验登录
    kQQLogin,//qq 登录
    kLineLogin,//Line登录
    kFacebookLogin,// Facebook登录
    kGoogleLogin,// Google登录
    kCheckPhoneExist,//通过区号和手机号检查手机是否存在
    kCheckEmailExist,// 公共校验-检查邮箱是否存在
    kResetPasswordByEmail,// 根据验证码以及邮箱设置密码
    kEmailLogin,//邮箱登录
    kEmailRegister,//邮箱注册
    kCheckEmailVerifyCode,// 公共校验-检查邮箱验证码是否正确
    kEmailVerifyCode,// 公共校验-发送验证码到邮箱
    /**
     * Named with a capital K, unlike the rest; getPath's case uses the same spelling, and the
     * semicolon ending the list stands on its own line below.
     */
    KUpdateAgeLevel//更新年龄

    ;
    /**
     * Returns the request path for this constant, or null when neither the HTTP manager nor the
     * switch supplies one. Example: for kEmailLogin with no manager URL, the result is
     * /baseapi/base/account/email/login.
     */
    public String getPath() {
        // A URL from the HTTP manager takes precedence over every built-in path below, so a URL
        // there redirects one endpoint without touching this switch.
        String url = AccountCenter.getHttpManager().getUrl(this);
        if (url != null) return url;
        switch (this) {
            case kLineLogin:
                return "/baseapi/base/account/thirdparty/line/atk/login";
            case kFacebookLogin:
                return "/baseapi/base/account/thirdparty/facebook/atk/login";
            case kGoogleLogin:
                return "/baseapi/base/account/thirdparty/google/jwt/login";
            case kCheckEmailExist:
                return "/baseapi/base/account/email/exist";
            case kResetPasswordByEmail:
                return "/baseapi/base/account/email/reset_password";
            case kEmailLogin:
                return "/baseapi/base/account/email/login";
            case kEmailRegister:
                return "/baseapi/base/account/email/register";
            case kCheckEmailVerifyCode:
                return "/baseapi/base/account/email/vcode/check";
            case kEmailVerifyCode:
                return "/baseapi/base/account/email/vcode/get";

            case kNonce:
                return "/account/nonce_uptoken";
            case kLoginRegister:
                return "/account/login/register";
            case kLogin:
                return "/account/login";
            case kRegister:
                return "/account/register";
            case kAuth:
                return "/account/uptoken";
            case kGuestRegister:
                return "/account/register_guest";
            case kOpenLogin:
                return "/account/thirdparty";
            case kVerifyCode:
                return "/base/account/vcode/get";
            case kCheckVerifyCode:
                return "/account/vcode/check";
            case kFindPassword:
                return "/account/reset_password";
            case kModifyPhone:
                return "/account/update_phone";
            case kModifyPassword:
                return "/account/up_password";
            case kModifyNickName:
                return "/account/update_name";
            case kSetAvatar:
                return "/account/set_avatar";
            case kModifyGender:
                return "/account/update_gender";
            case kModifyBirthDay:
                return "/account/update_birthday";
            case kModifySign:
                return "/account/update_sign/v2";
            case kModifyAudioBrief:
                return "/account/set_audio_brief";
            case kAreaCodes:
                return "/account/areacodes";
            case kModifyEnglishName:
                return "/account/update_enname";
            case kWeixinLogin:
                return "/base/account/thirdparty/weixin/login";
            case kPhoneLoginExist:
                return "/baseapi/base/account/user/phone/exist";
            // kCheckPhoneExist falls through to kPhoneUnLoginExist, so both hit the same
            // phone/exist path; kPhoneLoginExist, for a logged-in user, uses the separate
            // user/phone/exist path.
            case kCheckPhoneExist:
            case kPhoneUnLoginExist:
                return "/baseapi/base/account/phone/exist";
            case kVerifyCodeV2:
                return "/baseapi/base/account/vcode/login/regist/get";
            case kLoginRegisterV2:
                return "/baseapi/base/account/v2/login";
            case kLoginCode:
                return "/baseapi/base/account/code/login";
            case kWeixinLoginV2:
                return "/baseapi/base/account/thirdparty/v2/weixin/login";
            case KUpdateAgeLevel:
                return "/account/update_agelevel";
            case kBindFlashPhone:
                return "/baseapi/base/account/thirdparty/flash/phone/loginbind";
            case kBindMessage:
                return "/baseapi/base/account/thirdparty/phone/loginbind";
            case kLoginUID:
                return "/baseapi/base/account/login/uidcode";
            case kLoginFlash:
                return "/baseapi/base/account/thirdparty/flash/phone/login";
            case kQQLogin:
                return "/baseapi/base/account/thirdparty/v2/qq/login";
        }
        // Every current constant has a case above, so this null is reached only by a constant
        // added without one and with no manager URL.
        return null;
    }
}
