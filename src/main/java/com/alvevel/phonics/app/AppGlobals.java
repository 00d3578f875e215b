/*
 * Holds application-wide shared objects as static fields, most created on first use by their
 * getter and then reused for the life of the process. Loading the class runs the static block
 * once. That block makes sure an account object exists, hooks two incoming-message handlers (one
 * for account updates and in-app notices, one for remote log-upload requests) and creates the
 * main-thread handler. Two getters store their result in fields on AccountManager rather than
 * here, so other code reading those fields sees the same instances.
 */
package com.alvevel.phonics.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.cydevex.webview.WebViewActivity;

import com.alvevel.business.app.CurrentActivityTracker;
import com.alvevel.business.util.UploadTaskFactory;
import com.alvevel.phonics.country.CountryManager;
import com.alvevel.phonics.country.ResourceUpdater;
import com.alvevel.phonics.account.ReloadDataListener;
import com.alvevel.phonics.activity.main.MainActivity;
import com.alvevel.phonics.base.w.OnlineConfigManager;
import com.alvevel.phonics.home.v6.HomeActivityV6;
import com.alvevel.phonics.moments.model.MyPodcastModel;
import com.alvevel.phonics.share.ShareDelegate;
import com.alvevel.phonics.share.ShareListener;
import com.alvevel.phonics.share.login.LoginManager;
import com.alvevel.reading.profile.user.FollowManager;
import com.umeng.umzid.R;
import com.obvalia.image.ImageManager;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.AppEnv;
import com.obvalia.utils.AppInfo;
import com.obvalia.utils.storage.ChannelInfo;

import app.comment.MessageManager;
import core.chat.client.message.ChatClient;
import app.chat.message.ChatEvent;
import app.chat.message.ChatMessage;
import app.chat.message.MemberInfoManager;
import app.chat.message.MessageType;
import core.chat.client.message.report.EventReporter;
import core.chat.route.bus.MessageRouter;
import app.image.ImageService;
import app.image.ImageServiceImpl;

import app.account.Account;
import lib.common.account.AccountImpl;
import app.account.AccountService;
import app.http.client.HttpManager;
import app.stats.ReportScheduler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppGlobals {
    /**
     * Configured and initialized inside getPushCenter on its first call; stays null until then.
     */
    @SuppressLint("StaticFieldLeak")
    private static ChatClient pushCenter;
    private static CountryManager reportManager;
    private static FollowManager userProfile;
    private static EventReporter eventReporter;
    private static Handler mainHandler;
    @SuppressLint("StaticFieldLeak")
    private static UploadTaskFactory dataCache;
    private static MemberInfoManager msgManager;
    private static MyPodcastModel momentsModel;
    private static OnlineConfigManager baseConfig;
    private static ResourceUpdater statsManager;
    private static ImageService mediaManager;
    @SuppressLint("StaticFieldLeak")
    private static AppEnv settingsManager;
    private static ImageManager imageLoader;
    private static LoginManager cacheStore;
    private static ShareDelegate dataManager;
    private static ReloadDataListener accountManager;

    static {
        // Same lazy creation as getAppLike, done here so the listener below can use
        // AccountManager.account without a null check.
        if (AccountManager.account == null) {
            AccountManager.account = Account.create(new AccountImpl());
        }

        // For messages routed under "AppInstance", type 3001 passes the whole bundle to the
        // account's update and type 2023 may turn the bundle into an in-app notice; other types
        // are ignored.
        MessageRouter.register("AppInstance", new MessageRouter.MessageListener() {
            @Override
            public void onMessage(int type, JSONObject bundle) {
                if (type == 3001) {
                    AccountManager.account.update(bundle);
                } else if (type == 2023) {
                    // For type 2023 the foreground activity decides the outcome: the home screen
                    // refreshes itself instead of showing a notice, and a web page already showing
                    // the route's path suppresses it.
                    Activity activity = CurrentActivityTracker.INSTANCE.getCurrentActivity();
                    if (activity instanceof HomeActivityV6) {
                        ((HomeActivityV6)activity).refreshHome(true, false);
                        return;
                    } else if (activity instanceof WebViewActivity) {
                        // Skip when the open page already shows the requested path
                        try {
                            String route = bundle.optString("route");
                            String curRoute = ((WebViewActivity)activity).getCurrentUrl();
                            String path = Uri.parse(route).getPath();
                            // A route whose parsed path is /x/y is skipped when the current URL
                            // contains /x/y anywhere, which includes a longer path such as /x/yz.
                            if (path != null && curRoute.contains(path)) {
                                return;
                            }
                        } catch (Exception e) {}
                    }
                    // Reached for any activity other than the home screen, and for a web page
                    // whose URL lacks the route's path or whose comparison threw.
                    NotificationHelper.INSTANCE.showFromJson(bundle);
                }
            }
        });

        // Claims report-log push events by returning true; it returns false for every other event
        // type.
        ChatClient.getInstance().registerHandler(MessageType.kDependablePushMessage, new ChatClient.PushListener() {
            @Override
            public boolean handle(ChatMessage message) {
                if (message.getEventType() == ChatEvent.kReportLog) {
                    JSONObject body = message.getData();
                    if (body == null) {
                        // An event with no body is still consumed, but nothing is uploaded.
                        return true;
                    }

                    int logType = body.optInt("logtype", 0);
                    int source = body.optInt("source", 0);
                    // A source of 0, which is also the value when the key is missing, applies to
                    // every app; any other value must equal this app's type, e.g. source 5 uploads
                    // only when appType() returns 5. A missing logtype uploads log type 0.
                    if (source == 0 || source == AppController.appType()) {
                        ReportScheduler.getInstance().upload(logType);
                    }
                    return true;
                }
                return false;
            }
        });

        // Always true on first class load, so getMainHandler returns a handler bound to the main
        // looper once the class is initialized.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Returns the process-wide account, creating it if it is still null; the cast holds whenever
     * the account was created here or in the static block.
     */
    public static Account getAppLike() {
        if (AccountManager.account == null) {
            AccountManager.account = Account.create(new AccountImpl());
        }
        return (Account) AccountManager.account;
    }

    public static AccountService getAppComponent() {
        return getAppLike().getService();
    }

    public static AppInfo getAppInfo() {
        return AppController.instance().getAppInfo();
    }

    /**
     * Lazily builds the ChannelInfo into AccountManager's shared field, so getSharedPreferences
     * hands out the same store everywhere that field is used.
     */
    public static ChannelInfo getPreferenceStore() {
        if (AccountManager.channelInfo == null) {
            AccountManager.channelInfo = new ChannelInfo(AppController.instance().getApplication());
        }
        return AccountManager.channelInfo;
    }

    /**
     * Only the first call does setup: it sets the accepted message types, leaves the client
     * disabled, builds options with the app name, the account and MainActivity as the home class,
     * and initializes the client with a validator. Later calls return the cached client.
     */
    public static ChatClient getPushCenter() {
        if (pushCenter == null) {
            pushCenter = ChatClient.getInstance();
            List<Long> types = new ArrayList<>();
            types.add(4L);
            types.add(2001L);
            types.add(3276738911L);
            pushCenter.setMessageTypes(types);
            pushCenter.setEnabled(false);

            ChatClient.ChatOptions initData = new ChatClient.ChatOptions();
            initData.appName = AppController.instance().getApplication().getString(R.string.app_name);
            initData.account = AppController.instance().getAccount();
            initData.homeClass = MainActivity.class;

            // The notices that the comment notices page lists.
            List<ChatEvent> msgTypes = new ArrayList<>();
            msgTypes.add(ChatEvent.kGeneralComment);
            msgTypes.add(ChatEvent.kFollowMessage);
            msgTypes.add(ChatEvent.kReadingProductLike);
            msgTypes.add(ChatEvent.kReadingNewProductRemind);
            msgTypes.add(ChatEvent.kFriendsBeVipNotice);
            // Filters notices by event type against msgTypes; a message of any other type is
            // rejected.
            MessageManager.MessageValidator messageValidator = new MessageManager.MessageValidator() {
                @Override
                public boolean validateEvent(ChatEvent event) {
                    // validateMessage rejects any event not in msgTypes before any other check.
                    return msgTypes.contains(event);
                }

                @Override
                public boolean validateMessage(ChatMessage msgEntry, JSONObject data) {
                    if (!validateEvent(msgEntry.getEventType())) {
                        return false;
                    }

                    if (msgEntry.getEventType() == ChatEvent.kGeneralComment) {
                        data.optInt("commenttype");
                    }
                    return true;
                }
            };

            // Passes the account from getAppLike, so the client shares the same account instance
            // as the rest of the app.
            pushCenter.init(AppController.instance().getApplication(), getAppLike(), initData, messageValidator);
        }
        return pushCenter;
    }

    public static SharedPreferences getSharedPreferences() {
        return getPreferenceStore().getPreferences();
    }

    public static CountryManager getReportManager() {
        if (reportManager == null) {
            reportManager = new CountryManager();
        }
        return reportManager;
    }

    public static FollowManager getUserProfile() {
        if (userProfile == null) {
            userProfile = new FollowManager();
        }
        return userProfile;
    }

    public static EventReporter getEventReporter() {
        if (eventReporter == null) {
            eventReporter = EventReporter.getInstance();
        }
        return eventReporter;
    }

    public static HttpManager getNetworkManager() {
        // Not cached here: each call asks HttpManager for its instance.
        return HttpManager.getInstance(AppController.instance().getApplication());
    }

    public static ImageService getMediaManager() {
        if (mediaManager == null) {
            mediaManager = ImageServiceImpl.getInstance();
        }
        return mediaManager;
    }

    public static UploadTaskFactory getDataCache() {
        if (dataCache == null) {
            // init must run before getInstance; doing both only while the field is null makes init
            // run once through this getter.
            UploadTaskFactory.init(AppController.instance().getApplication());
            dataCache = UploadTaskFactory.getInstance();
        }
        return dataCache;
    }

    /**
     * Created in the static block rather than lazily like the other fields.
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static MemberInfoManager getMsgManager() {
        if (msgManager == null) {
            msgManager = MemberInfoManager.getInstance();
        }
        return msgManager;
    }

    public static MyPodcastModel getMomentsModel() {
        if (momentsModel == null) {
            momentsModel = new MyPodcastModel();
        }
        return momentsModel;
    }

    /**
     * Returns MessageManager's instance without storing it in a field.
     */
    public static MessageManager getAbTestManager() {
        return MessageManager.getInstance();
    }

    public static OnlineConfigManager getBaseConfig() {
        if (baseConfig == null) {
            baseConfig = OnlineConfigManager.getInstance();
        }
        return baseConfig;
    }

    public static ResourceUpdater getStatsManager() {
        if (statsManager == null) {
            statsManager = new ResourceUpdater();
        }
        return statsManager;
    }

    public static AppEnv getSettingsManager() {
        if (settingsManager == null) {
            settingsManager = AppEnv.getInstance();
        }
        return settingsManager;
    }

    public static ImageManager getImageLoader() {
        if (imageLoader == null) {
            imageLoader = ImageManager.getInstance();
        }
        return imageLoader;
    }

    public static LoginManager getCacheStore() {
        if (cacheStore == null) {
            cacheStore = new LoginManager();
        }
        return cacheStore;
    }

    public static ShareDelegate getDataManager() {
        if (dataManager == null) {
            // Built once with a new ShareListener; later calls reuse the same delegate and
            // listener.
            dataManager = new ShareDelegate(new ShareListener());
        }
        return dataManager;
    }

    public static ReloadDataListener getAccountManager() {
        if (accountManager == null) {
            accountManager = new ReloadDataListener();
        }
        return accountManager;
    }
}
