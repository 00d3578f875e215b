/*
 * Hands back a FixAutoSizeFragmentLayout root through getRoot to meet the ViewBinding contract,
 * storing no child views at all.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvevel.phonics.home.v6.view.FixAutoSizeFragmentLayout;

public final class ActivityHomeV6Binding implements ViewBinding {
    @NonNull
    private FixAutoSizeFragmentLayout rootView;

    @Override
    @NonNull
    public FixAutoSizeFragmentLayout getRoot() {
        return rootView;
    }

}
