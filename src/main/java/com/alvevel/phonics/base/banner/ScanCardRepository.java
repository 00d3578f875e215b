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

/**
 * Same three methods as ScanCardApi, but this type also extends ApiService.
 */
public interface ScanCardRepository extends ApiService {

	void uploadScan(@NotNull Collection<? extends HttpManager.FormPart> parts, @NotNull JSONObject value, @NotNull HttpTask.OnTaskFinishListener result);

	void fetchScanScore(@NotNull String categories, @NotNull String value, @NotNull Function1<? super ScanCardScore, Unit> result);

	/**
	 * Failures here come back as a failed Result; fetchScanScore has no such wrapper.
	 */
	void fetchWorld(@NotNull String path, @NotNull Function1<? super Result<WorldModel>, Unit> result);

}
