package com.alvevel.phonics.account;

import app.account.GetVerifyCodeTask;

import com.obvalia.account.PhoneRequest;

/**
 * The phone a user binds (or changes to), with the password chosen for it, handed to the verify
 * code screen. The password travels where the options keep their code, which that screen reads
 * as the password. A bind after a third-party login also carries that login.
 */
public class PhoneBindRequest extends VerifyCodeOptions {

    private final PhoneRequest.RequestType requestType;
    private boolean loginThirdPartCallbackAtFirst;
    private long userId;
    private String wxUnionId;

    public PhoneBindRequest(String area, String phone, String password, PhoneRequest.RequestType requestType) {
        super(area, phone, password, GetVerifyCodeTask.VerifyCodeType.kModifyPhoneNumber);
        this.requestType = requestType;
    }

    public void setLoginInfo(boolean loginThirdPartCallbackAtFirst, long userId, String wxUnionId) {
        this.loginThirdPartCallbackAtFirst = loginThirdPartCallbackAtFirst;
        this.userId = userId;
        this.wxUnionId = wxUnionId;
    }
}
