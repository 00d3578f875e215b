package com.alvevel.phonics.thirdpart.login;

import com.alvevel.phonics.share.login.WeixinQrLogin;

/**
 * WeChat QR code login for devices without WeChat: asks for the QR image, then for the auth code
 * (the ticket) once the code is scanned. The work is done by {@link WeixinQrLogin}.
 */
public class QrLoginRequester {

    public interface QrLoginCallback {
        void onQrCodeReceived(byte[] qrCodeBytes);

        void onError(String msg);

        void onTicketReceived(String ticket);
    }

    private final WeixinQrLogin qrLogin = new WeixinQrLogin();

    public void requestQrCode(String appId, final QrLoginCallback callback) {
        qrLogin.start(appId, new WeixinQrLogin.QrLoginCallback() {
            @Override
            public void onAuthCode(String code) {
                callback.onTicketReceived(code);
            }

            @Override
            public void onQrcode(byte[] data) {
                callback.onQrCodeReceived(data);
            }

            @Override
            public void onFailure(String msg) {
                callback.onError(msg);
            }
        });
    }
}
