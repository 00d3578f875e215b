package app.net;

import android.content.Context;
import android.text.TextUtils;

import cn.cydevex.web.WebUtils2;

import com.obvalia.utils.AccountManager;
import com.obvalia.utils.AppContextHolder;

import app.http.client.ApiClient;
import app.http.client.HttpTask;
import app.http.client.GetTask;
import app.http.client.HostChecker;
import app.http.client.UploadTask;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class ApiHost {
    /**
     * Compared only with 1 and 2: 1 counts as online, and 2 selects the static host and the test
     * endpoints.
     */
    public static int apiMode = 1;

    private static ServiceHosts urls;

    public static void init() {
        // Needs setup first, since getUrlHosts reads urls; HostChecker receives the candidate
        // hosts, endpoints and online flag together.
        HostChecker.init(AppContextHolder.getContext(), getUrlHosts(), getEndpoints(), isOnline());
    }

    private static String[] getEndpoints() {
        if(apiMode == 2) {
            return HostChecker.TEST_ENDPOINTS;
        } else {
            return HostChecker.ONLINE_ENDPOINTS;
        }
    }

    public static void processCate(JSONObject root) {
        // Without a cate key, the common params are filled as they are. With one, that cate is
        // used, or the account default if the value is not an int.
        if (!root.has("cate")) {
            WebUtils2.fillParams(root, false);
        } else {
            WebUtils2.fillParamsWithCate(root, false,  root.optInt("cate", AccountManager.getCate()));
        }
    }

    private static String getHost() {
        // An override host from HostChecker wins in every mode.
        String host = HostChecker.getOverrideHost();
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        return apiMode == 2 ? urls.getStaticHost() : urls.getHost();
    }

    private static String buildUrl(String path) {
        return "https://" + getHost() + "/klian" + path;
    }

    private static String[] getUrlHosts() {
        // Test mode offers a single candidate; online mode offers the main host, then the
        // fallback, in that order.
        return apiMode == 2 ? new String[]{
            urls.getStaticHost()
        } : new String[]{
            urls.getHost(),
            urls.getFallbackHost()
        };
    }

    public static void setup(Context context, ServiceHosts urls) {
        ApiHost.urls = urls;
        // Must run before anything asks BaseUrlService, because that class caches its lookup on
        // first use.
        app.service.ServiceManager.getInstance().putValue("/app/hardcode/baseurl", new HostBaseUrls());

        // Every ApiClient request then gets the cate-aware common params.
        ApiClient.getInstance(context).setParamsProcessor(new ApiClient.ParamsProcessor() {
            @Override
            public void addCommonParams(JSONObject params) {
                ApiHost.processCate(params);
            }
        });
        // The reserve domains: nothing else starts the switcher that images and CDN calls use.
        app.http.client.HostSwitcher.getInstance().init(context);
    }

    public static boolean isOnline() {
        return apiMode == 1;
    }

    private static String getBaseHost() {
        // Online mode ignores any override and uses the dedicated api host. Other modes try the
        // override, then the static host, unlike getHost.
        if (apiMode == 1){
            return urls.getApiHost();
        }
        String host = HostChecker.getOverrideHost();
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        return urls.getStaticHost();
    }

    public static String buildApiUrl(String path) {
        return "https://" + getBaseHost() + "/klian" + path;
    }

    /**
     * A RejectedExecutionException from execute is reported and swallowed, so the caller still
     * gets the task object back even when execution was refused.
     */
    private static GetTask requestInternal(boolean getorpost, String url,
             JSONObject params, HttpTask.OnTaskFinishListener listener) {
        ApiClient taskSubmitter = ApiClient.getInstance(AppContextHolder.getContext());
        GetTask task = new GetTask(url, taskSubmitter, params, listener);
        try {
            task.execute();
        }catch (RejectedExecutionException e) {
            ApiHost.reportEvent(AppContextHolder.getContext(),"RejectedExecutionException", url);
        }
        return task;
    }

    /**
     * Same submit-and-report pattern as requestInternal, but sends multipart form parts through
     * UploadTask.
     */
    public static HttpTask requestList(String url,
            Collection<ApiClient.FormPart> formParts, JSONObject params, HttpTask.OnTaskFinishListener listener) {
        ApiClient taskSubmitter = ApiClient.getInstance(AppContextHolder.getContext());
        HttpTask task = new UploadTask(url, taskSubmitter, formParts, params, listener);
        try {
            task.execute();
        }catch (RejectedExecutionException e){
            ApiHost.reportEvent(AppContextHolder.getContext(),"RejectedExecutionException", url);
        }
        return task;
    }

    @Deprecated
    public static GetTask requestLegacy(String url, JSONObject params, HttpTask.OnTaskFinishListener listener) {
        return requestInternal(false, url, params, listener);

    }

    public static GetTask request(Object tag, String url, JSONObject params, HttpTask.OnTaskFinishListener listener) {
        GetTask task = requestInternal(false, url, params, listener);
        // The tag is attached after execute has already been called on the task.
        task.setTag(tag);
        return task;
    }

    /**
     * Finds the reporter by reflection and calls its static reportEvent; any lookup or invocation
     * failure is only printed, so a failed report does not reach the caller.
     */
    public static void reportEvent(Context context, String event_id, String server_url) {
        try {
            Class<?> clazz = Class.forName("i.q.d.g");
            Method reportEventMethod = clazz.getDeclaredMethod("reportEvent", Context.class, String.class, String.class);
            reportEventMethod.setAccessible(true);
            reportEventMethod.invoke(null, context, event_id, server_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The base urls "/app/hardcode/baseurl" answers (BaseUrlService): the api's and the web pages' of the host in use. */
    private static final class HostBaseUrls implements BaseUrlService.BaseUrls {
        @Override
        public String getApiUrl() {
            return buildUrl("");
        }

        @Override
        public String getWebUrl() {
            // The web url is the bare host root, without the /klian prefix.
            return "https://" + getHost();
        }
    }

    public static String getUrl(String url) {
        // Built on getHost, so in online mode this uses the main host, not the api host that
        // buildApiUrl uses.
        return buildUrl(url);
    }
}
