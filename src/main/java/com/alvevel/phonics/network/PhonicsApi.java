/*
 * Builds API and report URLs from the selected environment and posts JSON requests through the
 * shared HttpEngine. Host choice checks HostManager's override first, then the environment and a
 * custom host. Hosts are recomputed on every URL build, so a later environment change affects new
 * URLs. init passes config updates to ClientConfig and gives HostManager host lists chosen at that
 * moment, so setEnvironment must come before init for those lists to match.
 */
package com.alvevel.phonics.network;

import android.content.Context;
import android.text.TextUtils;

import cn.cydevex.config.ClientConfig;
import cn.cydevex.web.WebUtils2;

import com.alvevel.phonics.app.AppController;
import com.obvalia.network.HostManager;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.PostTask;
import com.obvalia.utils.ContextHolder;

import java.lang.reflect.Method;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

/**
 * Http接口
 */

public class PhonicsApi {
    private static String fallbackHost = null;
    private static String customHost = null;

    // 1: online, 2: test
    public static int environment = 1;

    public static String getDeviceId() {
        return ClientConfig.getDeviceId();
    }

    /** The app's version name (as the web layer reports it). */
    public static String getAppVersion() {
        return WebUtils2.getAppVersion();
    }

    public static void init(Context context) {
        HttpEngine.getInstance(context).setConfigListener(new HttpEngine.ConfigListener() {
            @Override
            public void onConfigUpdate(JSONObject json) {
                saveConfig(json);
            }
        });

        // The host lists are read here, once; changing the environment later does not change what
        // HostManager was given.
        HostManager.init(AppController.instance().getApplication(), getBackupHosts(), getHostList());
        // The app client's common parameters (token, cate, device) come from the processor this sets.
        com.alvevel.phonics.base.bridge.NetworkConfig.INSTANCE.initNetwork(context);
    }

    public static void saveConfig(JSONObject config) {
        ClientConfig.update(config, false);
    }

    public static String apiUrl(String api) {
        return buildApiUrl(api);
    }

    public static String buildReportUrl(String api) {
        return "https://" + getReportHost() + "/klian" + api;
    }

    private static String getReportHost() {
        // The online report host is fixed and ignores any override host. In other environments the
        // override wins, then a non-empty custom host, then the test host.
        if (environment == 1) {
            return "report.service.example";
        }

        String host = HostManager.getOverrideHost();
        if (TextUtils.isEmpty(host)) {
            if (customHost != null && customHost.length() > 0) {
                host = customHost;
            } else {
                host = "test.service.example";
            }
        }
        return host;
    }

    private static String buildApiUrl(String api) {
        return "https://" + getApiHost() + "/klian" + api;
    }

    private static String getApiHost() {
        String host = HostManager.getOverrideHost();
        if (TextUtils.isEmpty(host)) {
            if (environment == 2) {
                host = "test.service.example";
            } else if (customHost != null && customHost.length() > 0) {
                host = customHost;
            } else {
                host = "api.service.example";
            }
        }
        return host;
    }

    private static String[] getHostList() {
        String[] hosts = HostManager.ONLINE_HOSTS;
        if (environment == 2) {
            hosts = HostManager.TEST_HOSTS;
        }
        return hosts;
    }

    /**
     * Online has two backup hosts and environment 2 has one. Any other environment value falls
     * back to the online lists here, as it does in getHostList.
     */
    private static String[] getBackupHosts() {
        String[] hosts = new String[]{
                "api.service.example", "api-backup.service.example"
        };
        if (environment == 2) {
            hosts = new String[]{
                    "test.service.example"
            };
        }
        return hosts;
    }

    public static boolean isReleaseEnv() {
        return environment == 1;
    }

    public static void setEnvironment(int env) {
        environment = env;
    }

    public static PostTask request(String api, JSONObject paramsObj, HttpTask.Listener callback) {
        return doRequest(false, api, paramsObj, callback);
    }

    public static PostTask request(Object tag, String api, JSONObject paramsObj, HttpTask.Listener callback) {
        PostTask task = doRequest(false, api, paramsObj, callback);
        // The tag is set after doRequest has already called execute.
        task.setTag(tag);
        return task;
    }

    private static PostTask doRequest(boolean privateApi, String api, JSONObject paramsObj, HttpTask.Listener callback) {
        HttpEngine client = HttpEngine.getInstance(ContextHolder.getContext());

        PostTask task = new PostTask(api, client, paramsObj, callback);
        // If the executor rejects the task, the event is reported with the api path, and the
        // unexecuted task is still returned.
        try {
            task.execute();
        } catch (RejectedExecutionException e) {
            reportEvent(ContextHolder.getContext(), "RejectedExecutionException", api);
        }
        return task;
    }

    public static void reportEvent(Context context, String eventId, String content) {
        try {
            // Looks up a static reportEvent(Context, String, String) on that class by reflection
            // and makes it accessible. Any failure, including a missing class or method, is
            // printed and not thrown.
            Class<?> c = Class.forName("com.obvalia.b.e");

            Method method = c.getDeclaredMethod("reportEvent",
                    Context.class, String.class, String.class);
            method.setAccessible(true);
            method.invoke(null, context, eventId, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
