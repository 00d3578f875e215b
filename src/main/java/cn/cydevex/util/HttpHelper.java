package cn.cydevex.util;

import android.content.Context;

import com.obvalia.network.HttpEngine;

/**
 * Gives the shared library code the app's network engine: the app hands it over at start.
 */
public class HttpHelper {

    private static final HttpHelper instance = new HttpHelper();

    private Context context;
    private HttpEngine engine;

    public static HttpHelper getInstance() {
        return instance;
    }

    public void init(Context context, HttpEngine engine) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.engine = engine;
    }

    public Context getContext() {
        return context;
    }

    public HttpEngine getEngine() {
        return engine;
    }
}
