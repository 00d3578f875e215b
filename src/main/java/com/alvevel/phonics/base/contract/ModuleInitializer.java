/*
 * Contract for a module's start-up hook, which is given the Application and a
 * HandlerHolder.HandlerHost, both declared non-null.
 */
package com.alvevel.phonics.base.contract;

import android.app.Application;

import com.alvevel.phonics.base.HandlerHolder;

import org.jetbrains.annotations.NotNull;

/**
 * 模块初始化接口
 */
public interface ModuleInitializer {
    void init(@NotNull Application application, @NotNull HandlerHolder.HandlerHost host);
}
