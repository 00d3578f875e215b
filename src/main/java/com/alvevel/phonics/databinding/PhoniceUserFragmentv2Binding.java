/*
 * Gives callers the user fragment v2 root as a RelativeLayout through the ViewBinding getRoot
 * contract.
 */
package com.alvevel.phonics.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PhoniceUserFragmentv2Binding implements ViewBinding {

    @NonNull
    private RelativeLayout root;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

}
