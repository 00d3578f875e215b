/*
 * Generic list source that loads one page or everything, or refreshes one item, with each outcome
 * passed to a callback as a Kotlin Result.
 */
package com.alvevel.phonics.base.banner;

import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface ListRepository<T> {
	void loadPage(@NotNull Function1<? super Result<? extends List<? extends T>>, Unit> result);

	void refreshItem(T item, @NotNull Function1<? super Result<? extends T>, Unit> result);

	void loadAll(@NotNull Function1<? super Result<? extends List<? extends T>>, Unit> result);
}
