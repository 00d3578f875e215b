/*
 * Gives the scan-card "more" menu window layout a ViewBinding whose getRoot returns the held
 * FrameLayout.
 */
package com.alvevel.phonics.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PhScancardWindowMoreMenuBinding implements ViewBinding {

    @NonNull
    private FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

}
