/*
 * Central static access point for the app's shared services. Most are created lazily on first call
 * and cached in static fields or in ServiceHolder. Loading the class does three things: it
 * registers a push listener that forwards type 3001 pushes to the account, registers a handler
 * that uploads logs on report-log messages, and creates a main-thread Handler. Several getters
 * call AppController.instance(), so they must not run before the application delegate is set.
 * getMessageCenter also configures the message center, but only on its first call.
 */
package com.alvevel.phonics.app;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cn.cydevex.image.ImageLoader;
import cn.cydevex.image.ImageLoaderImpl;
import cn.ipalfish.im.chat.Message;
import cn.ipalfish.im.chat.MessageCenter;
import cn.ipalfish.im.chat.MessageChannel;
import app.comment.MessageManager;
import app.chat.message.MessageType;
import core.chat.client.message.ChatClient;
import cn.ipalfish.im.config.PushConfig;
import cn.ipalfish.push.dispatch.PushDispatcher;

import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.main.MainActivity;
import com.alvevel.phonics.thirdpart.login.ThirdPartLogin;
import com.alvevel.phonics.share.ShareDelegate;
import app.account.Account;
import com.obvalia.account.AccountConfig;
import app.account.AccountService;
import com.obvalia.base.ConfigManager;
import com.obvalia.common.LogReporter;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.ServiceHolder;
import lib.base.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppServices {

    static {
        // Fills the same slot getAccount uses, so the account exists before the push listener
        // below can forward to it.
        if (ServiceHolder.account == null) {
            ServiceHolder.account = Account.create(new AccountConfig());
        }

        PushDispatcher.register(new Object(), new PushDispatcher.PushListener() {
            @Override
            public void onPush(int pushType, JSONObject content) {
                switch (pushType) {
                    // Only push type 3001 is handled; all other types are ignored.
                    case 3001:
                        ServiceHolder.account.onAccountPush(content);
                        break;
                }
            }
        });

        MessageCenter.getInstance().registerHandler(MessageChannel.kDependablePushMessage, new MessageCenter.MessageHandler() {
            @Override
            public boolean handle(Message msg) {
                boolean result = false;
                MessageType t = msg.getType();
                // Report-log messages always return true, even when their data is missing or aimed
                // at another app. Every other message type returns false.
                if (t == MessageType.kReportLog) {
                    result = true;
                    JSONObject data = msg.getContent();
                    if (data != null) {
                        int logType = data.optInt("logtype", 0);
                        int appType = data.optInt("source", 0);
                        // A source of 0, which is also the default when the field is absent,
                        // uploads on every app type. Otherwise the source must equal appType();
                        // for example, source 3 uploads only where appType() is 3.
                        if (appType == 0 || appType == AppController.appType()) {
                            LogReporter.getInstance().upload(logType);
                        }
                    }
                }

                return result;
            }
        });


        // mainHandler has no initializer, so this runs once at class load and binds it to the main
        // looper.
        if (null == AppServices.mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static Account getAccount() {
        if (ServiceHolder.account == null) {
            ServiceHolder.account = Account.create(new AccountConfig());
        }

        return (Account) ServiceHolder.account;
    }

    public static AccountService getAccountService() {
        return getAccount().getAccountService();
    }

    public static AppConfig getAppConfig() {
        if (null == ServiceHolder.appConfig) {
            // The first call needs AppController.instance() to be set already.
            ServiceHolder.appConfig = new AppConfig(AppController.instance().getApplication());
        }

        return ServiceHolder.appConfig;
    }

    @SuppressLint("StaticFieldLeak")
    private static PathManager systemUtils;

    public static PathManager getSystemUtils() {
        if (systemUtils == null) {
            systemUtils = PathManager.getInstance();
        }
        return systemUtils;
    }

    public static SharedPreferences getPreferences() {
        return getAppConfig().getPreferences();
    }

    public static PushConfig getPushConfig(){
        return PushConfig.getInstance();
    }

    private static ConfigManager configManager;
    public static ConfigManager getConfigManager(){
        if (null == configManager){
            configManager = ConfigManager.getInstance();
        }
        return configManager;
    }

    public static HttpEngine getNetworkClient() {
        // Not cached here; each call asks HttpEngine for its instance.
        return HttpEngine.getInstance(AppController.instance().getApplication());
    }

    private static ImageLoaderImpl imageLoader;

    public static ImageLoader getImageLoader() {
        if (null == imageLoader) {
            imageLoader = new ImageLoaderImpl();
        }

        return imageLoader;
    }

    public static com.alvevel.phonics.account.ReloadDataListener getAccountManager() {
        return AppGlobals.getAccountManager();
    }

    private static com.alvevel.phonics.data.manager.DataStore dataStore;

    public static com.alvevel.phonics.data.manager.DataStore getDataStore() {
        if (null == dataStore) {
            dataStore = new com.alvevel.phonics.data.manager.DataStore();
        }

        return dataStore;
    }

    private static MessageManager messageManager;

    public static MessageManager getMessageManager() {
        if (null == messageManager) {
            messageManager = MessageManager.getInstance();
        }

        return messageManager;
    }

    private static ChatClient chatManager;

    public static ChatClient getChatManager() {
        if (null == chatManager) {
            chatManager = ChatClient.getInstance();
        }

        return chatManager;
    }

    private static com.alvevel.phonics.data.manager.RecordStore recordStore;

    public static com.alvevel.phonics.data.manager.RecordStore getRecordStore() {
        if (null == recordStore) {
            recordStore = new com.alvevel.phonics.data.manager.RecordStore();
        }

        return recordStore;
    }

    @SuppressLint("StaticFieldLeak")
    private static MessageCenter messageCenter;

    public static MessageCenter getMessageCenter() {
        if (messageCenter == null) {
            messageCenter = MessageCenter.getInstance();

            // Command types 4 and 2001 are set, and notifications disabled, before init runs.
            List<Long> newConfigTypes = new ArrayList<>();
            newConfigTypes.add(Long.valueOf(4L));
            newConfigTypes.add(Long.valueOf(2001L));

            messageCenter.setCommandTypes(newConfigTypes);
            messageCenter.setNotifyEnabled(false);

            MessageCenter.NotifyConfig config = new MessageCenter.NotifyConfig();
            config.appName = AppController.instance().getApplication().getString(R.string.app_name);

            config.iconResId = AppController.instance().appIconResId();

            config.activityClass = MainActivity.class;

            final List<MessageType> allowedTypes = new ArrayList<>();

            // A message passes the filter only if its type is in allowedTypes.
            PushConfig.MessageFilter messageFilter = new PushConfig.MessageFilter() {
                @Override
                public boolean accept(MessageType type) {
                    return allowedTypes.contains(type);
                }

                @Override
                public boolean accept(Message msg, JSONObject data) {
                    if (!accept(msg.getType())) {
                        return false;
                    } else if (msg.getType() == MessageType.kGeneralComment) {
                        data.optInt("commenttype");
                        return true;
                    }

                    return true;
                }
            };

            // Init receives the account from getAccount, so the account is created before the
            // message center.
            messageCenter.init(AppController.instance().getApplication(), getAccount(), config, messageFilter);
        }

        return messageCenter;
    }

    public static ShareDelegate getShareManager() {
        return AppGlobals.getDataManager();
    }

    private static ThirdPartLogin thirdPartAuth;

    public static ThirdPartLogin getThirdPartAuth() {
        if (thirdPartAuth == null) {
            thirdPartAuth = new ThirdPartLogin();
        }

        return thirdPartAuth;
    }

    public static com.alvevel.phonics.country.CountryManager getCourseCache() {
        return AppGlobals.getReportManager();
    }

    private static com.alvevel.phonics.data.manager.SplashAd lessonStore;
    public static com.alvevel.phonics.data.manager.SplashAd getLessonStore() {
        if (null == lessonStore) {
            lessonStore = new com.alvevel.phonics.data.manager.SplashAd();
        }

        return lessonStore;
    }

    private static Handler mainHandler;
    /**
     * Assigned during class initialisation, so it is already set by the time this method runs.
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }
}
