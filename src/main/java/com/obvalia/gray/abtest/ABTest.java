package com.obvalia.gray.abtest;

import android.content.Context;

import com.obvalia.gray.abtest.bean.MultiParam;
import com.obvalia.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Experiment assignment. initABTest takes the experiments' condition sets (device, app version,
 * client id); getVariant puts a client into a group of an experiment, "A" or "B", the same every
 * time for the same experiment and conditions.
 */
public class ABTest {
    private static Context appContext;
    private static final Map<String, MultiParam> params = new HashMap<>();

    public static synchronized void initABTest(Context context, MultiParam[] multiParams) {
        appContext = context == null ? null : context.getApplicationContext();
        params.clear();
        if (multiParams != null) {
            for (MultiParam param : multiParams) {
                if (param != null && appContext != null) {
                    params.put(param.getParamKey(appContext), param);
                }
            }
        }
    }

    /**
     * The group of this client in the experiment; "unknown" for conditions initABTest was not
     * given.
     */
    public static synchronized String getVariant(String experiment, MultiParam multiParam) {
        if (appContext == null || multiParam == null) {
            return "unknown";
        }
        String key = multiParam.getParamKey(appContext);
        if (!params.containsKey(key)) {
            return "unknown";
        }
        String hash = CharUtils.hash(experiment + key);
        int bucket = Character.digit(hash.charAt(hash.length() - 1), 16);
        return bucket % 2 == 0 ? "A" : "B";
    }
}
