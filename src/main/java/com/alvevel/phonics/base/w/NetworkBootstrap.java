/*
 * Configures the shared HTTP client at startup: it adds an interceptor that lengthens timeouts for
 * a few slow endpoints, adds common headers with the channel source and app version, and watches a
 * remote feature flag that turns on MIME detection for uploads. init runs these three steps in
 * that order and is the only public entry point.
 */
package com.alvevel.phonics.base.w;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.AppVersionUtils;
import com.obvalia.utils.channel.ChannelInfo;

import app.http.client.ApiClient;
import app.upload.engine.BaseUploadEngine;

import remote.config.flag.FeatureFlagListener;
import remote.config.flag.FeatureFlags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Response;

public class NetworkBootstrap {

    /**
     * Static, so each call to addLongTimeoutInterceptor appends the same paths again and registers
     * another interceptor.
     */
    private static ArrayList<String> longTimeoutPaths = new ArrayList<>();

    private static void addCommonHeaders() {
        HashMap<String, String> commonHeaders = new HashMap<>();
        // 渠道信息
        commonHeaders.put("h-src", String.valueOf(ChannelInfo.source));
        commonHeaders.put("app-ver", AppVersionUtils.getVersionName(AppContextHolder.getContext()));
        // add common headers
        AppInstanceHolder.getInstance().getHttpClient().addHeaderInterceptor(commonHeaders);
    }

    private static void addLongTimeoutInterceptor() {
        // 这里写那些请求需要特殊处理, 比如延长超时
        longTimeoutPaths.add("/daltenix/product/record/set");
        longTimeoutPaths.add("/upload/daltenix/audio");
        longTimeoutPaths.add("/thunnusapi-a/app/course/image/report");

        AppInstanceHolder.getInstance().getHttpClient().addInterceptor2(new ApiClient.AppInterceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // Only the encoded path is compared, without host or query.
                String path = chain.request().url().encodedPath();
                for (String p : longTimeoutPaths) {
                    // Matching uses endsWith, so a request to "/api/upload/daltenix/audio" also
                    // gets the longer timeouts.
                    if (path.endsWith(p)) {
                        // Read and write timeouts become 180 seconds for this call only; other
                        // requests keep the client's own values.
                        chain = chain.withReadTimeout(180, TimeUnit.SECONDS);
                        chain = chain.withWriteTimeout(180, TimeUnit.SECONDS);
                        return chain.proceed(chain.request());
                    }
                }
                return chain.proceed(chain.request());
            }
        });
    }

    public static void init() {
        addLongTimeoutInterceptor();
        // 添加公共的header
        addCommonHeaders();

        registerUploadContentTypeListener();
    }

    private static void registerUploadContentTypeListener() {
        FeatureFlags.observe("upload_content_type", new FeatureFlagListener() {
            @Override
            public void onValueLoaded(String key, boolean newValue) {
                if ("upload_content_type".equals(key)) {
                    // Only a true value acts; a false value never turns MIME detection off again
                    // once enabled.
                    if (newValue) {
                        BaseUploadEngine.enableMimeDetection();
                    }
                }
            }

            @Override
            public void onValueChanged(String key, boolean newValue) {
                // The same handling runs when the flag changes later, so the result does not
                // depend on whether the value came at load or afterwards.
                if ("upload_content_type".equals(key)) {
                    if (newValue) {
                        BaseUploadEngine.enableMimeDetection();
                    }
                }
            }

            // Errors are ignored, leaving MIME detection as it was.
            @Override
            public void onError(String key) {

            }

            @Override
            public void onLaterError(String key) {

            }
        });
    }
}
