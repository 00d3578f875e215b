package com.alvevel.business.share;

import app.base.common.BaseCallback;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * json对象返回
 */
public interface JsonCallback extends BaseCallback {
    /**
     * 数据返回
     * @param jsonObject 返回的json对象
     */
    void onJsonResult(@NotNull JSONObject jsonObject);
}
