/*
 * Carries the inputs of one verify-code request between screens. Area, phone, code and
 * VerifyCodeType are fixed at construction, while captcha state and a ticket are filled in
 * afterwards through setters. Until setCaptchaInfo is called, captchaRequired is false, countdown
 * is 0 and the token is null; the ticket stays null until setTicket.
 */
package com.alvevel.phonics.account;

import app.account.GetVerifyCodeTask;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VerifyCodeOptions {

    /**
     * Kept only in source (RetentionPolicy.SOURCE), so it is absent at run time; it declares no
     * members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SecurityVerifyCode {

    }

    private String captchaToken;
    private boolean captchaRequired;
    private long countdown;

    private final String area;
    private final String phone;
    private final String verifyCode;
    private final GetVerifyCodeTask.VerifyCodeType type;
    private String ticket;

    public VerifyCodeOptions(String area, String phone, String verifyCode, GetVerifyCodeTask.VerifyCodeType type) {
        this.area = area;
        this.phone = phone;
        this.verifyCode = verifyCode;
        this.type = type;
    }

    public String getArea() {
        return area;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getPhone() {
        return phone;
    }

    public long getCountdown() {
        return countdown;
    }

    public String getCaptchaToken() {
        return captchaToken;
    }

    public String getTicket() {
        return ticket;
    }

    public GetVerifyCodeTask.VerifyCodeType getType() {
        return type;
    }

    public boolean isCaptchaRequired() {
        return captchaRequired;
    }

    /**
     * Sets all three captcha fields together, so a later call replaces any earlier required flag,
     * countdown and token.
     */
    public void setCaptchaInfo(boolean captchaRequired, long countdown, String captchaToken) {
        this.captchaRequired = captchaRequired;
        this.countdown = countdown;
        this.captchaToken = captchaToken;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
