package com.alvevel.phonics.app.startup;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.share.ShareListener;
import com.alvevel.business.util.UploadTaskFactory;
import com.alvevel.phonics.abtest.AbTestTracker;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.app.ModuleInitializer;
import com.alvevel.phonics.base.AppContextHolder;
import com.alvevel.phonics.base.BaseDependencies;
import com.alvevel.phonics.base.HandlerHolder;
import com.alvevel.phonics.base.view.AppStarter;
import com.alvevel.phonics.network.PhonicsApi;
import com.obvalia.image.ImageManager;
import com.obvalia.network.statistics.StatisticsManager;
import com.obvalia.utils.AppEnv;

import app.account.Account;
import app.comment.MessageManager;
import app.http.client.HttpManager;
import app.image.ImageService;

/**
 * The last step of the start: hands the app-wide services of AppGlobals to the business and base
 * layers (AppInstanceHolder, HandlerHolder), collects the DI modules and starts the container, and
 * starts the API statistics and the A/B tests' register-time report. Runs once per process; later
 * calls do nothing.
 */
public class StartupManager implements HandlerHolder.HandlerHost {
    private static final StartupManager sInstance = new StartupManager();

    private boolean mStarted;

    public static StartupManager getInstance() {
        return sInstance;
    }

    public synchronized void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        Application app = AppController.instance().getApplication();
        AppContextHolder.app = app;
        AppInstanceHolder.setComponent(this);
        BaseDependencies.Companion.getInstance().shareService = getShareListener();
        ModuleInitializer.INSTANCE.init(app, this);
        AppStarter.INSTANCE.init(app, this);
        StatisticsManager.init(app, PhonicsApi.apiUrl(""), null);
        AbTestTracker.INSTANCE.init();
    }

    @Override
    public Handler getHandler() {
        return AppGlobals.getMainHandler();
    }

    @Override
    public AppEnv getAppEnv() {
        return AppGlobals.getSettingsManager();
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return AppGlobals.getSharedPreferences();
    }

    @Override
    public MessageManager getMessageManager() {
        return AppGlobals.getAbTestManager();
    }

    @Override
    public UploadTaskFactory getUploadTaskFactory() {
        return AppGlobals.getDataCache();
    }

    @Override
    public ImageService getImageService() {
        return AppGlobals.getMediaManager();
    }

    @Override
    public ShareListener getShareListener() {
        return AppGlobals.getDataManager();
    }

    @Override
    public ImageManager getImageManager() {
        return AppGlobals.getImageLoader();
    }

    @Override
    public HttpManager getHttpManager() {
        return AppGlobals.getNetworkManager();
    }

    @Override
    public Account getAccount() {
        return AppGlobals.getAppLike();
    }
}
