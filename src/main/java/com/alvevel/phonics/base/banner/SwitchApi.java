/*
 * Refreshes the native score SDK switch model, taking an optional callback, and has a static
 * helper that applies the default argument.
 */
package com.alvevel.phonics.base.banner;

import com.alvevel.phonics.base.gsonparsemodel.NativeScoreSDKSwitchModel;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public interface SwitchApi {
	void refreshSwitch(@Nullable Function1<? super Result<NativeScoreSDKSwitchModel>, Unit> result);

	static final class RefreshDefaults {
		// bit 0 of mask: use the default (null) result callback
		public static void refreshSwitch(SwitchApi switchApi, Function1 result, int mask, Object thiz) {
			// With bit 0 set, for example mask 1, the passed callback is dropped and refreshSwitch
			// gets null.
			if ((mask & 1) != 0) result = null;
			// A non-null thiz is rejected before any refresh happens.
			if (thiz != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: refresh");
			switchApi.refreshSwitch(result);
		}
	}


}
