/*
 * Read-only share content: title, text, target and thumbnail URLs, and thumbnail and mini-program
 * bitmaps, each of which may be null.
 */
package com.alvevel.phonics.base.share;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

public interface ShareInfo2 {
	@Nullable
	String getTitle();
	@Nullable
	String getContent();
	@Nullable
	String getTargetUrl();
	@Nullable
	String getThumbUrl();
	@Nullable
	Bitmap getThumb();
	@Nullable
	Bitmap getMiniProgramImage();
}
