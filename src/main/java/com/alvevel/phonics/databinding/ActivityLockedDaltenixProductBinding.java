/*
 * ViewBinding whose getRoot returns the LinearLayout root; it keeps no references to child views.
 */
package com.alvevel.phonics.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityLockedDaltenixProductBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

}
