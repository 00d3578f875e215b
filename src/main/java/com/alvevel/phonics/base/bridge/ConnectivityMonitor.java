/*
 * Declares a request layer where each call is identified by a path plus optional JSON params. The
 * same pair can yield a key and a cache decision, drive a request built around a legacy
 * CacheHttpTask and a cache strategy, run asynchronously, or be prefetched with fallback JSON.
 */
package com.alvevel.phonics.base.bridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface ConnectivityMonitor {
    @NotNull
    String resolveKey(@NotNull String path, @Nullable JSONObject params);

    boolean shouldUseCache(@NotNull String path, @Nullable JSONObject params);

    @NotNull
    TaskHandle request(@NotNull String path,
                       @Nullable JSONObject params,
                       @NotNull CacheHttpTask legacyTask,
                       @NotNull CacheStrategyModel cacheStrategyModel);

    /**
     * completion receives a Kotlin Result, so one callback carries either the JSONObject or the
     * failure's Throwable.
     */
    void requestAsync(@NotNull String path,
                      @Nullable JSONObject params,
                      @NotNull Function1<? super kotlin.Result<? extends JSONObject>, Unit> completion);

    void prefetch(@NotNull String path,
                  @Nullable JSONObject params,
                  @Nullable JSONObject defaultJson);
}
