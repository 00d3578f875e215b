/*
 * Exposes the splash ad layout's root through ViewBinding.getRoot as a plain View, with no
 * narrower type.
 */
package com.alvevel.phonics.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SplashAdBinding implements ViewBinding {

    @NonNull
    private View root;

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

}
