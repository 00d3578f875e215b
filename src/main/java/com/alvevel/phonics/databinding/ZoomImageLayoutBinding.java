/*
 * View binding for a layout whose root is a FrameLayout; getRoot returns that stored root view to
 * callers.
 */
package com.alvevel.phonics.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ZoomImageLayoutBinding implements ViewBinding {
    @NonNull
    private FrameLayout rootView;

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
