/*
 * Receives share content through handleShareInfo and the outcome, which may be null, through
 * onShareFinished.
 */
package com.alvevel.phonics.base.share;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ShareCallback {
	void handleShareInfo(@NotNull ShareInfo2 info2);
	void onShareFinished(@Nullable String result, boolean deleteAfterShared);

}
