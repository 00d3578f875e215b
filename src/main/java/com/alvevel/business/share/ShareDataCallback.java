package com.alvevel.business.share;

import app.base.common.BaseCallback;

import org.jetbrains.annotations.NotNull;

/**
 * 分享数据返回
 */
public interface ShareDataCallback extends BaseCallback {
    /**
     * 数据返回
     *
     * @param bean 返回的分享数据
     */
    void onShareDataReady(@NotNull ClassShareListBean bean);

}
