/*
 * Static shortcuts to shared services. Each getter calls BaseDependencies.Companion.getInstance()
 * afresh on every call and returns one of its members, so nothing is cached here and every result
 * reflects whatever instance that lookup returns at the moment of the call.
 */
package com.alvevel.phonics.base;

import android.content.SharedPreferences;
import android.os.Handler;

import app.http.client.HttpManager;
import app.image.ImageService;
import com.alvevel.business.share.ShareListener;
import com.obvalia.utils.AppEnv;

import org.jetbrains.annotations.NotNull;

public final class BaseGlobals {
    public static final SharedPreferences getPreferences() {
        return BaseDependencies.Companion.getInstance().getPreferences();
    }

    public static final HttpManager getDataService() {
        return BaseDependencies.Companion.getInstance().getDataService();
    }

    public static final ImageService getScopeProvider() {
        return BaseDependencies.Companion.getInstance().getScopeProvider();
    }

    @NotNull
    public static final Handler getMainHandler() {
        return BaseDependencies.Companion.getInstance().getMainHandler();
    }

    public static final AppEnv getImageLoader() {
        return BaseDependencies.Companion.getInstance().getImageLoader();
    }

    public static final ShareListener getShareService() {
        return BaseDependencies.Companion.getInstance().getShareService();
    }

    /**
     * Asks the instance's time provider on each call rather than returning a stored value, so
     * repeated calls can differ.
     */
    public static final long getServerTime() {
        return BaseDependencies.Companion.getInstance().getTimeProvider().getServerTime();
    }
}
