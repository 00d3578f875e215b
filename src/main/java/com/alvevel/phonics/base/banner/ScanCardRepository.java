/*
 * The same three scan-card operations as ScanCardApi, offered as an ApiService subtype.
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

public interface ScanCardRepository extends ApiService {

	/**
	 * The upload finishes through HttpTask's listener and not through a Kotlin function.
	 */
	void uploadScan(@NotNull Collection<? extends HttpManager.FormPart> parts, @NotNull JSONObject json, @NotNull HttpTask.OnTaskFinishListener listener);

	/**
	 * The score arrives bare, while fetchWorld below wraps its WorldModel in a Result.
	 */
	void fetchScanScore(@NotNull String uri, @NotNull String text, @NotNull Function1<? super ScanCardScore, Unit> result);

	void fetchWorld(@NotNull String key, @NotNull Function1<? super Result<WorldModel>, Unit> result);

}
