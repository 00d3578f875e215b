package com.alvevel.business.app;

import android.content.SharedPreferences;

import app.account.Account;
import app.comment.MessageManager;
import app.http.client.HttpManager;
import app.image.ImageService;

import com.alvevel.business.share.ShareListener;
import com.alvevel.business.util.UploadTaskFactory;
import com.obvalia.image.ImageManager;
import com.obvalia.utils.AppEnv;
import com.obvalia.utils.PathManager;

/**
 * App-wide services reached through AppInstanceHolder.getComponent(). One implementation is
 * installed with setComponent before use.
 */
public interface AppComponent {

    AppEnv getAppEnv();

    SharedPreferences getSharedPreferences();

    MessageManager getMessageManager();

    UploadTaskFactory getUploadTaskFactory();

    ImageService getImageService();

    ShareListener getShareListener();

    ImageManager getImageManager();

    HttpManager getHttpManager();

    Account getAccount();

    // ---- the same services under the other names callers use ----

    default ImageService getImageLoader() {
        return getImageService();
    }

    default ImageService imageLoader() {
        return getImageService();
    }

    default ImageService imageService() {
        return getImageService();
    }

    default SharedPreferences getPreferences() {
        return getSharedPreferences();
    }

    default SharedPreferences getSharedPrefs() {
        return getSharedPreferences();
    }

    default SharedPreferences getAppPreferences() {
        return getSharedPreferences();
    }

    default Account account() {
        return getAccount();
    }

    default Account getUser() {
        return getAccount();
    }

    default Account getSession() {
        return getAccount();
    }

    /** The app's folders (data, cache, pictures): the one PathManager. */
    default PathManager getPathManager() {
        return PathManager.getInstance();
    }

    default PathManager getStorage() {
        return getPathManager();
    }

    /** Bitmaps and drawables of the app's own resources: the image service. */
    default ImageService getResourceLoader() {
        return getImageService();
    }

    /** The share service under the name ShareHelper uses. */
    default ShareListener getShareManager() {
        return getShareListener();
    }

    /** The HTTP client (an ApiClient) under the name the network setup uses. */
    default HttpManager getHttpClient() {
        return getHttpManager();
    }

    /** The HTTP client (an ApiClient) under the name the download callers use. */
    default HttpManager getHttpEngine() {
        return getHttpManager();
    }
}
