/*
 * Supplies a HostnameVerifier that hands each check to HttpsURLConnection's default verifier,
 * looked up at verify time so that a later change to the default takes effect.
 */
package app.http.client;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HTTPS主机名验证器工厂。
 */
public class HostnameVerifierFactory {

    /**
     * 创建HTTPS主机名验证器。
     *
     * @return 新创建的HTTPS主机名验证器实例。
     */
    public static HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }
}
