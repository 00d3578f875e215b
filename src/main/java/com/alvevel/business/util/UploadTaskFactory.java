/*
 * Creates upload tasks that share one upload engine and one resume store, both built by init. init
 * must run before getInstance, which otherwise returns null, and a second init replaces the
 * instance. Each create method builds a new UploadTask and starts it at once with the file path,
 * language and a fixed kind string, so the returned task has already been started. The engine
 * subclass hands every request body to ApiHost.processCate before the base class sends it.
 */
package com.alvevel.business.util;

import android.annotation.SuppressLint;
import android.content.Context;

import app.net.ApiHost;
import app.http.client.HttpManager;
import app.upload.engine.BaseUploadEngine;
import app.upload.engine.ChunkUploader;
import app.upload.engine.UploadEngine;
import app.upload.engine.UploadResumeStore;
import app.upload.engine.UploadTask;

import com.alvevel.business.app.AppInstanceHolder;

import org.json.JSONObject;

/**
 * 统一创建 UploadTask 的入口。
 */
public class UploadTaskFactory {

    @SuppressLint("StaticFieldLeak")
    private static UploadTaskFactory instance;

    // 引擎客户端
    private final UploadEngine uploadClient;
    // 可续传存储
    private final UploadResumeStore uploadCache;

    private UploadTaskFactory(Context context,
                              String baseUrl,
                              HttpManager httpManager) {
        this.uploadClient = new LoggingUploadClient(baseUrl, httpManager);
        // Only the application context is passed on, so the static instance does not keep the
        // caller's context.
        this.uploadCache = new UploadResumeStore(context.getApplicationContext());
    }

    public static void init(Context context) {
        HttpManager httpManager = AppInstanceHolder.getInstance().getHttpManager();
        // The base URL comes from ApiHost with an empty path.
        String baseUrl = ApiHost.getUrl("");
        instance = new UploadTaskFactory(context, baseUrl, httpManager);
    }

    public static UploadTaskFactory getInstance() {
        return instance;
    }

    public UploadTask createPhonicsPubTask(String filePath, String lang, ChunkUploader.UploadListener uploadListener) {
        UploadTask uploadTask = new UploadTask(uploadClient, uploadCache, uploadListener);
        uploadTask.start(filePath, lang, "phonics_pub");
        return uploadTask;
    }

    public UploadTask createLiveUpVideoTask(String filePath, String lang, ChunkUploader.UploadListener uploadListener) {
        UploadTask uploadTask = new UploadTask(uploadClient, uploadCache, uploadListener);
        uploadTask.start(filePath, lang, "palfish_live_upvideo");
        return uploadTask;
    }

    private static class LoggingUploadClient extends BaseUploadEngine {
        public LoggingUploadClient(String baseUrl, HttpManager httpManager) {
            super(baseUrl, httpManager);
        }

        /**
         * Both overrides pass body to ApiHost.processCate and then delegate with the same object,
         * so the base class sends the body after that call.
         */
        @Override
        protected HttpManager.HttpResult postJson(String url, JSONObject body) {
            ApiHost.processCate(body);
            return super.postJson(url, body);
        }

        @Override
        protected HttpManager.HttpResult postBytes(String url, JSONObject body, String kind, byte[] bytes) {
            ApiHost.processCate(body);
            return super.postBytes(url, body, kind, bytes);
        }
    }
}
