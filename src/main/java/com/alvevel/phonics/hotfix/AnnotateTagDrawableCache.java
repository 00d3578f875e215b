package com.alvevel.phonics.hotfix;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;

/**
 * The patch listener HotfixManager installs: Tinker's default checks before a patch is applied.
 */
public class AnnotateTagDrawableCache extends DefaultPatchListener {
    public AnnotateTagDrawableCache(Context context) {
        super(context);
    }
}
