/*
 * Fetches a ShareInfoItem for an address string and passes it to the callback unwrapped, with no
 * Result.
 */
package com.alvevel.phonics.base.banner;

import com.alvevel.phonics.base.gsonparsemodel.ShareInfoItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface ShareApi {
	void fetchShareInfo(@NotNull String addr, @NotNull Function1<? super ShareInfoItem, Unit> result);
}
