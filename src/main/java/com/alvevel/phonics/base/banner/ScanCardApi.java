/*
 * Scan-card API: it uploads form parts plus a JSON body and reports to an HttpTask finish
 * listener, and it fetches a ScanCardScore and a WorldModel.
 */
package com.alvevel.phonics.base.banner;

import com.alvevel.phonics.base.gsonparsemodel.ScanCardScore;
import com.alvevel.phonics.base.gsonparsemodel.WorldModel;

import java.util.Collection;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import app.http.client.HttpManager;
import app.http.client.HttpTask;

public interface ScanCardApi {

    void uploadScan(@NotNull Collection<? extends HttpManager.FormPart> parts, @NotNull JSONObject json, @NotNull HttpTask.OnTaskFinishListener listener);

    /**
     * The score callback receives a bare ScanCardScore, not a Result as fetchWorld does.
     */
    void fetchScanScore(@NotNull String uri, @NotNull String text, @NotNull Function1<? super ScanCardScore, Unit> result);

    void fetchWorld(@NotNull String key, @NotNull Function1<? super Result<WorldModel>, Unit> result);

}
