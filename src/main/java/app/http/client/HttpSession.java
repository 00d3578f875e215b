package app.http.client;

/**
 * The client's session with the servers: the cookies they set and the open connections. reset
 * drops both, so that after a switch of environment no cookie or connection of the old servers
 * is used again.
 */
public class HttpSession {

    public static void reset() {
        CookieStore.clear();
        if (ApiClient.client != null) {
            ApiClient.client.connectionPool().evictAll();
        }
    }
}
