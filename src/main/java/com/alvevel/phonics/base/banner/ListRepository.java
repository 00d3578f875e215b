package com.alvevel.phonics.base.banner;

import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Generic over the item type: loadPage and loadAll deliver lists, while refreshItem delivers one
 * item.
 */
public interface ListRepository<PODCAST> {
	void loadPage(@NotNull Function1<? super Result<? extends List<? extends PODCAST>>, Unit> result);

	void refreshItem(PODCAST podcast, @NotNull Function1<? super Result<? extends PODCAST>, Unit> result);

	void loadAll(@NotNull Function1<? super Result<? extends List<? extends PODCAST>>, Unit> result);
}
