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
}
