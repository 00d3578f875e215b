/*
 * Fetches a MineHeadModel for a user id, passes forceRefresh through, and hands back a Kotlin
 * Result.
 */
package com.alvevel.phonics.base.banner;

import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface MineApi extends ApiService {
	void fetchMineHead(boolean forceRefresh, long userId, @NotNull Function1<? super Result<MineHeadModel>, Unit> result);
}
