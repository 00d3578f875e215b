/*
 * Runs process-wide startup for the app under Tinker's DefaultApplicationLike and exposes app-type
 * and user-category helpers. onCreate sets up config, environment, account, route modules, paths,
 * API and crash logging in every process. Most services, push receivers and the web view wiring
 * are set up only in the main process. Push registration, MeiQia support chat and crash reporting
 * each have their own init method. preloadBeforeEnterApp and initWhenEnterApp share mPreloaded so
 * that doInit runs once per app entry. sInstance must be set by the subclass before onCreate,
 * because initPushManager and several AppServices getters read it.
 */
package com.alvevel.phonics.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.cydevex.modules.base.ModuleManager;
import app.zensalio.ZensaLioManager;
import app.service.ServiceManager;
import cn.cydevex.storage.StorageManager;
import cn.cydevex.ui.widget.loading.LoadingView;
import cn.cydevex.util.HttpHelper;
import cn.cydevex.util.Locale;
import cn.ipalfish.im.chat.Chat;
import cn.ipalfish.im.chat.ChatInfo;
import cn.ipalfish.im.notify.NotificationHelper;
import cn.ipalfish.push.dispatch.PushDispatcher;
import cn.ipalfish.push.manager.PushManager;

import com.alvevel.phonics.R;
import com.alvevel.phonics.account.AccountModule;
import com.alvevel.phonics.activity.main.MainActivity;
import com.alvevel.phonics.network.PhonicsApi;
import com.alvevel.phonics.app.startup.StartupManager;
import com.alvevel.phonics.hotfix.HotfixManager;
import com.alvevel.phonics.push.PushMessageHandler;
import com.alvevel.phonics.push.PushReceiver;
import com.alvevel.phonics.thirdpart.ThirdPartManager;
import com.alvevel.phonics.thirdpart.WeixinModule;
import com.alvevel.phonics.util.DataSync;
import com.alvevel.phonics.util.EnvSwitcher;
import com.alvevel.phonics.aicamera.OpenPackageRoute;
import com.alvevel.phonics.webview.module.WebRouteRegistrar;
import com.meiqia.core.c.l;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.h.g;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tinker.entry.DefaultApplicationLike;
import app.account.Account;
import com.obvalia.account.AccountConfig;
import com.obvalia.account.UpdateInfoTask;
import com.obvalia.account.sdk.SdkInitializer;
import com.obvalia.base.Member;
import com.obvalia.log.CrashLog;
import com.obvalia.network.NetworkMonitor;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.AppInfo;
import com.obvalia.utils.ContextUtil;
import cn.cydevex.util.DeviceUtil;
import com.obvalia.utils.LogUtil;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.ServiceHolder;
import lib.base.config.AppConfig;
import com.obvalia.utils.toast.Toast2;

import org.json.JSONObject;

public abstract class AppController extends DefaultApplicationLike {
    public static final String NotificationChannelID = "daltenix";

    /**
     * App-type codes. appType() returns sAppType, which AppServices compares against the "source"
     * field of a report-log message.
     */
    public static final int kAppTypeStudent = 1;
    public static final int kAppTypeTeacher = 2;
    public static final int kAppTypeJunior = 3;
    public static final int kAppTypeDalteNix = 4;

    /**
     * User categories. getCate maps a user type equal to kCateServicer (2) to 2, and any other
     * type to kCateCustomer (1).
     */
    public static final int kCateCustomer = 1;
    public static final int kCateServicer = 2;

    /**
     * Assigned by the concrete subclass; instance() returns null until then.
     */
    protected static AppController sInstance;
    protected static int sAppType;

    private static final String kBuglyAppId = "YOUR_BUGLY_APP_ID";


    public static AppController instance() {
        return sInstance;
    }

    public static boolean isServicer() {
        return AppServices.getAccount().getUserType() == kCateServicer;
    }

    public static int appType() {
        return sAppType;
    }

    public AppInfo getAppInfo() {
        return AccountManager.getAppInfo();
    }

    public Account getAccount() {
        return AppServices.getAccount();
    }

    public String getAppId() {
        return getApplication().getPackageName();
    }

    public static int getCate() {
        if (isServicer()) {
            return kCateServicer;
        } else {
            return kCateCustomer;
        }
    }

    //数据缓存字符集
    public static final String kDataCacheCharset = "GBK";

    //缓存过期时间
    private static final long kFileCacheTimeMills = 1000 * 60 * 60 * 24 * 7;

    public AppController(android.app.Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Static and reads sInstance, so it must not run before the subclass assigns it. It builds the
     * route-registration and install-id URLs through PhonicsApi, which onCreate initialises first.
     * onCreate and doInit both call it, so PushManager.init runs again on every doInit.
     */
    private static void initPushManager() {
        String registPackageUrl = PhonicsApi.apiUrl("/route/route");
        String reportInstallIdUrl = PhonicsApi.apiUrl("/route/installid");

        PushManager.init(sInstance.getApplication(),
                sInstance.getApplication().getPackageName(),
                DeviceUtil.getDeviceId(sInstance.getApplication()),
                registPackageUrl,
                reportInstallIdUrl);

        // The flag is set only after PushManager.init returns.
        PushManager.initialized = true;
    }

    /**
     * Called only in the main process. It registers the dynamic receiver and starts the message
     * handler. It then gives push notifications MainActivity, the launcher icon and the app name,
     * and finally runs the second push initializer.
     */
    private void initPushReceiver() {
        PushReceiver.registerDynamicReceiver(getApplication());
        PushMessageHandler.getInstance().start();

        PushDispatcher.initNotification(MainActivity.class, appIconResId(), getApplication().getString(R.string.app_name));
        com.alvevel.phonics.push2.PushInitializer.initPush(getApplication());
    }

    public abstract int appShareLogoResId();

    public abstract int appShareLogoRectResId();

    public abstract int appIconResId();

    public abstract int appRectIconResId();

    public abstract int splashBottomResId();

    @Override
    public void onCreate() {
        super.onCreate();

        // These two run first, before any later step in onCreate.
        AppConfig.productType = 5;
        ContextUtil.init(getApplication());

        EnvSwitcher.applyCurrentEnv(getApplication());

        // Always assigns a fresh account here, overwriting any account AppServices' static block
        // may already have created.
        ServiceHolder.account = Account.create(new AccountConfig());

        // Route modules are added and initialised here, ahead of the path and API setup below.
        initModules();

        PathManager.getInstance().init(getApplication());

        PhonicsApi.init(getApplication());

        CrashLog.init(getApplication(), PhonicsApi.buildReportUrl(""));

        boolean isMainProcess = Locale.isMainProcess(getApplication());
        // A CookieSyncManager instance is created only on devices below API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getApplication());
        }

        // Push and MeiQia setup run in every process, not just the main one.
        initPushManager();
        initMeiQiaSDK();

        // Everything in this block runs only in the main process. Other processes skip data sync,
        // storage, the web view wiring, hotfix, crash reporting, push receivers, services and
        // toasts.
        if (isMainProcess) {
            DataSync.with(getApplication()).sync();
            StorageManager.init(getApplication());

            // Pushes on the "offline_package" channel are passed unchanged to ZensaLioManager.
            PushDispatcher.register("offline_package", new PushDispatcher.PushListener() {
                @Override
                public void onPush(int pushType, JSONObject content) {
                    ZensaLioManager.onPushReceived(pushType, content);
                }
            });

            ZensaLioManager.setReleaseEnv(PhonicsApi.isReleaseEnv());
            ZensaLioManager.initialize(PhonicsApi.isReleaseEnv());
            // The resource updater downloads the country/bank/location lists that the config names.
            AppGlobals.getStatsManager();
            // Every in-app web page takes its JS bridge, delegate and title bar from here, and the
            // lesson splash follows the web page screen's lifecycle.
            cn.cydevex.webview.WebViewManager.getInstance().setComponents(new com.alvevel.phonics.webview.PhonicsWebBridge(),
                    new com.alvevel.phonics.webview.WebViewController(null, null), new cn.cydevex.webview.WebViewManager.TitleBarStyle());
            cn.cydevex.webview.WebViewActivity.lifecycleObserverFactory = () -> new PhonicsSplashHelper().getLifecycleObserver();
            SdkInitializer.init(getApplication(), "YOUR_APP_ID", "YOUR_APP_SECRET");
            HotfixManager.init(getApplication());

            // Initialises the X5 web view environment with no callback.
            QbSdk.initX5Environment(getApplication(), null);

            initBugReport();

            initPushReceiver();

            // Registers StartupManager, which doInit starts later.
            com.alvevel.business.app.AppInstanceHolder.setComponent(StartupManager.getInstance());
            ServiceManager.getInstance().init(getApplication());
            AppServices.getImageLoader().init(getApplication());
            AppServices.getAccountManager().register();

            Toast2.init(getApplication());

            ThirdPartManager.init();
        }

        // These last steps run in every process. HttpHelper receives the HttpEngine that
        // AppServices.getNetworkClient returns.
        HttpHelper.getInstance().init(getApplication(), AppServices.getNetworkClient());

        LoadingView.style = LoadingView.Style
                .SUBMARINE;

        NetworkMonitor.getInstance().init(getApplication());
    }

    /**
     * Fixed MeiQia customer-service id. The chat-open callback casts it to int for the
     * notification id (it fits in an int) and uses it as the member id when looking up the chat.
     */
    public long meiQiaCustomerServiceId(){
        return 10169983;
    }
    private void initMeiQiaSDK(){
        // The callback overload taking a client id stores true under "mei_qia_started". The
        // overload taking a code and message stores false.
        g.a(getApplication(), getApplication().getString(R.string.mei_qia_app_id), new l() {
            @Override
            public void a(String clientId) {
                AppServices.getPreferences().edit().putBoolean("mei_qia_started", true).apply();
            }

            @Override
            public void a(int code, String message) {
                AppServices.getPreferences().edit().putBoolean("mei_qia_started", false).apply();
            }
        });
        g.a(new com.meiqia.meiqiasdk.a.b_2() {
            @Override
            public void a(MQConversationActivity mqConversationActivity, Bundle bundle) {
                LogUtil.e("创建美洽聊天页面完成");
                // Once the chat page is created, the current user id is passed as a decimal
                // string, with a null second argument.
                com.meiqia.core.a_2.a(mqConversationActivity).b(Long.toString(AppServices.getAccount().getUserId()), (com.meiqia.core.c.c_2) null);
            }

            @Override
            public void a(MQConversationActivity mqConversationActivity) {

            }

            @Override
            public void b(MQConversationActivity mqConversationActivity) {
                LogUtil.e("打开美洽聊天页面");
                // When the chat page opens, its notification is cancelled. The matching local chat
                // is marked read only if both the chat info and the chat are found.
                int chatId = (int) meiQiaCustomerServiceId();
                NotificationHelper.cancelNotification(mqConversationActivity, chatId);
                ChatInfo meiQiaSession = AppServices.getMessageCenter().findChatInfo(new Member(meiQiaCustomerServiceId(), 1));
                if (null != meiQiaSession){
                    Chat message = AppServices.getMessageCenter().getChat(meiQiaSession);
                    if (null != message){
                        AppServices.getMessageCenter().markRead(message);
                    }
                }
                com.meiqia.core.a_2.a(mqConversationActivity).f();
            }

            @Override
            public void c(MQConversationActivity mqConversationActivity) {
                LogUtil.e("美洽聊天页面退到后台");
            }

            @Override
            public void d(MQConversationActivity mqConversationActivity) {

            }

            @Override
            public void b(MQConversationActivity mqConversationActivity, Bundle bundle) {

            }

            @Override
            public void e(MQConversationActivity mqConversationActivity) {
                LogUtil.e("销毁美洽聊天页面完成");
                com.meiqia.core.a_2.a(mqConversationActivity).a();

                com.meiqia.core.a_2.a(mqConversationActivity).e();
            }
        });
    }

    private void initBugReport() {
        com.d.a.b_2.a(new com.d.a.b_2.b_3(getApplication(), "YOUR_ANALYTICS_APP_KEY", com.b.a.a.g.a(getApplication())));

        com.d.a.b_2.a(false);

        // Crash reports carry the channel from AppConfig, PhonicsApi's app version and the package
        // name. The false passed to initCrashReport keeps Bugly's debug mode off.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplication());
        strategy.setAppChannel(AppServices.getAppConfig().getChannel());
        strategy.setAppVersion(PhonicsApi.getAppVersion());
        strategy.setAppPackageName(getApplication().getPackageName());
        CrashReport.initCrashReport(getApplication(), kBuglyAppId, false, strategy);
    }

    /**
     * True between a preloadBeforeEnterApp call and the next initWhenEnterApp.
     */
    private boolean mPreloaded;

    public void preloadBeforeEnterApp() {
        doInit();
        mPreloaded = true;
    }

    /**
     * Skips doInit when a preload has already run it, then clears the flag. Example: preload then
     * enter runs doInit once, and enter alone also runs it once. Preload, enter, enter runs it
     * twice, because the flag is cleared after the first enter.
     */
    public void initWhenEnterApp() {
        if (!mPreloaded) {
            doInit();
        }
        mPreloaded = false;
    }

    private void doInit() {
        String name = getApplication().getResources().getString(R.string.pic_book);
        // The channel id here is the same string as NotificationChannelID, and the channel is
        // named from the pic_book resource.
        NotificationHelper.createChannel(getApplication(), "daltenix", name);

        initPushManager();

        AppServices.getMessageManager().start();

        // The crash-report user id is set only when the account info update succeeds.
        AppServices.getAccount().updateInfo(new UpdateInfoTask.OnUpdateListener() {
            @Override
            public void onResult(boolean success, String msg) {
                if (success) {
                    CrashReport.setUserId(Long.toString(AppServices.getAccount().getUserId()));
                }
            }
        });

        // The local stores load in this order right after the account update is requested, without
        // waiting for its result.
        AppServices.getDataStore().load();

        AppServices.getMessageCenter().load();

        AppServices.getRecordStore().load();

        DataSync.with(getApplication()).sync();

        // StartupManager starts last, after the loads and the sync have been requested.
        StartupManager.getInstance().start();
    }

    private void initModules() {
        ModuleManager routerManager = ModuleManager.getInstance();
        routerManager.add("account", new AccountModule());
        routerManager.add("web", new WebRouteRegistrar());
        routerManager.add("app", new AppRouteModule());
        routerManager.add("weixin", new WeixinModule());
        routerManager.add("util", new OpenPackageRoute());
        // initAll runs after all five modules are added; AppRouteModule registers its routes at
        // this point.
        routerManager.initAll();
    }
}
