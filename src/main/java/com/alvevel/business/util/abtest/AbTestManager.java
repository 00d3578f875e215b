/*
 * Collects experiment conditions per key through addParam, passes them all to the ABTest library
 * in initAbTest after adding device id and app version, and answers getVariant from a per-process
 * cache filled on first lookup. addParam must run before initAbTest and getVariant, because
 * unregistered keys get "unknown" and initAbTest does nothing when no key is registered. A
 * successful init also schedules a one-time idle task. That task deletes every entry in the
 * "abexperience" preferences whose key is not in keepKeys.
 */
package com.alvevel.business.util.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.annotation.NonNull;

import com.obvalia.gray.abtest.ABTest;
import com.obvalia.gray.abtest.bean.MultiParam;
import com.obvalia.utils.AppVersionUtils;
import com.obvalia.utils.AppContextHolder;

import app.media.ScreenUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * AB实验管理类
 */
public class AbTestManager {

    //多维度实验所需参数集
    private HashMap<String, MultiParam> multiParams = new HashMap<>();

    //缓存实验结果
    private HashMap<String, String> variantCache = new HashMap<>();

    //暂存实验结果
    private HashMap<String, String> pendingVariants = new HashMap<>();

    //用于回收缓存：不留坑，用完即走
    private boolean initialized;
    /**
     * Keys to preserve during the idle cleanup. addParam adds each one once, and clearCache
     * empties it, so a cleanup that runs after clearCache removes every stored entry.
     */
    private final ArrayList<String> keepKeys = new ArrayList<>();

    /**
     * Lazy holder idiom: the instance is created on the first getInstance call, when AbTestHolder
     * is loaded.
     */
    public static AbTestManager getInstance() {
        return AbTestHolder.instance;
    }

    private static class AbTestHolder {
        private static final AbTestManager instance = new AbTestManager();
    }

    /**
     * 在IdleHandler里处理实验缓存
     */
    private MessageQueue.IdleHandler cleanupHandler = new MessageQueue.IdleHandler() {
        // Runs on the main looper once it goes idle. It deletes each preference key missing from
        // keepKeys and returns false, so the queue drops this handler after a single run.
        @Override
        public boolean queueIdle() {

            SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences("abexperience", Context.MODE_PRIVATE);
            if (sharedPreferences == null) {
                return false;
            }

            ArrayList<String> cleanKeys = new ArrayList<>();
            Map<String, ?> all = sharedPreferences.getAll();
            for (Map.Entry<String, ?> entry: all.entrySet()) {
                if (!keepKeys.contains(entry.getKey())) {
                    cleanKeys.add(entry.getKey());
                }
            }

            for (String key: cleanKeys) {
                sharedPreferences.edit().remove(key).apply();
            }
            return false;
        }
    };

    /**
     * 设置IdleHandler: 只在主线程上添加，避免重复添加IdleHandler。
     */
    private void scheduleCleanup() {
        // A call from any other thread returns before initialized is set, so a later main-thread
        // call can still schedule the cleanup.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }

        if (initialized) {
            return;
        }

        //延迟启动
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted 10 * 1000 ms later, so the cleanup waits at least ten seconds and then
                // for the next idle moment of the main queue.
                Looper.myQueue().addIdleHandler(cleanupHandler);
            }
        }, 10 * 1000);

        // Set right after posting, before the delayed runnable runs, so repeated initAbTest calls
        // schedule one cleanup.
        initialized = true;
    }

    // 清理缓存数据
    public void clearCache() {
        // multiParams is kept, so registered keys still resolve, but every variant is fetched
        // again from ABTest.
        variantCache.clear();
        pendingVariants.clear();
        keepKeys.clear();
    }

    /**
     * 获取当前实验类型
     */
    public String getVariant(@NonNull String params, @NonNull String keepKey) {

        // The cache is keyed by params alone, so the same params string under two different
        // keepKeys returns whichever variant was cached first.
        if (multiParams.get(keepKey) == null) {
            return "unknown";
        }

        // Step 1. 本次实验结果是否已在本次进程里获得
        if (variantCache.get(params) != null) {
            return variantCache.get(params);
        }

        // Step 2. 不存在的情况下，调用实验接口获取本次的实验结果
        variantCache.put(params, ABTest.getVariant(params, multiParams.get(keepKey)));
        // A null from ABTest is stored but fails the null check above, so the next call for those
        // params asks the library again.
        return variantCache.get(params);
    }

    /**
     * 初始化多维实验
     */
    public void initAbTest() {
        // With nothing registered, neither the library init nor the cleanup scheduling happens.
        if (multiParams.size() == 0) {
            return;
        }
        MultiParam[] params = new MultiParam[multiParams.size()];
        int i = 0;
        for (Map.Entry<String, MultiParam> entry : multiParams.entrySet()) {
            // Fetched again for each entry. A null id is sent as an empty string.
            String deviceId = ScreenUtils2.getDeviceId(AppContextHolder.getContext());
            if (deviceId == null) {
                deviceId = "";
            }
            MultiParam multiParam = entry.getValue();
            // Writes into the stored MultiParam's own condition map, so later addParam merges see
            // "did" and "app_version" too. A version name ending in "-debug" is sent without that
            // suffix.
            multiParam.getCondtion().put("did", deviceId);
            multiParam.getCondtion().put("app_version", AppVersionUtils.getVersionName(AppContextHolder.getContext()).replace("-debug", ""));
            params[i] = multiParam;
            i++;
        }

        ABTest.initABTest(AppContextHolder.getContext(), params);

        // 清理cache
        this.scheduleCleanup();
    }

    /**
     * A null condition counts as empty. For an existing key with a non-null map, new entries are
     * merged into that same map, and new values win. For example, {a=1} plus {a=2, b=3} gives
     * {a=2, b=3}, and the MultiParam is then replaced by a new one wrapping it.
     */
    public void addParam(String keepKey, Map<String, String> condition) {

        if (condition == null) {
            condition = new HashMap<>();
        }

        MultiParam sourceParam = multiParams.get(keepKey);
        if (sourceParam != null) {
            //混入原条件
            Map<String, String> sourceCondition = sourceParam.getCondtion();
            if (sourceCondition != null) {
                sourceCondition.putAll(condition);
                condition = sourceCondition;
            }
        }

        MultiParam multiParam = new MultiParam(keepKey, condition);
        multiParams.put(keepKey, multiParam);
        if (!keepKeys.contains(keepKey)) {
            keepKeys.add(keepKey);
        }
    }
}
