package app.http.client;

import android.content.Context;

/**
 * The name most callers use for the app's one HTTP client. The client itself is ApiClient; its
 * single instance is an HttpManager, so ApiClient.getInstance and HttpManager.getInstance give the
 * same object, and HttpManager.HttpResult, FormPart, StreamCallback ... are ApiClient's types.
 */
public class HttpManager extends ApiClient {

    private final Context context;

    HttpManager(Context context) {
        super(context);
        this.context = context;
    }

    public static HttpManager getInstance(Context context) {
        return (HttpManager) ApiClient.getInstance(context);
    }

    public static HttpManager requireInstance() {
        return (HttpManager) ApiClient.requireInstance();
    }

    /** The application context the client was created with. */
    public Context getContext() {
        return context;
    }

    /**
     * A full URL configured for an API constant, or null when the constant's built-in path
     * applies. This client keeps no per-constant URLs: requests go to the base URL that the hosts
     * set (see HostManager), so the built-in path is always used.
     */
    public String getUrl(Enum<?> api) {
        return null;
    }

    /** Whether the JVM has an HTTP proxy set (http.proxyHost/http.proxyPort). */
    public boolean isProxySet() {
        return isProxyEnabled();
    }
}
