package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.xckj.talk.module.homepage.PhDalteNixUnlockAlert;

/**
 * The root is the PhDalteNixUnlockAlert view itself, so callers get it without casting.
 */
public final class PhonicsViewDaltenixUnlockAlertBinding implements ViewBinding {

    @NonNull
    private PhDalteNixUnlockAlert root;

    @Override
    @NonNull
    public PhDalteNixUnlockAlert getRoot() {
        return root;
    }

}
