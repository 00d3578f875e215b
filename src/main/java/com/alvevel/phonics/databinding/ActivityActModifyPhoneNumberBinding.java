/*
 * Exposes the layout's root view, typed as ConstrainLayoutFlingOut, through the ViewBinding
 * getRoot contract, holding no child view references.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvevel.business.widget.ConstrainLayoutFlingOut;

public final class ActivityActModifyPhoneNumberBinding implements ViewBinding {
    @NonNull
    private ConstrainLayoutFlingOut rootView;

    @Override
    @NonNull
    public ConstrainLayoutFlingOut getRoot() {
        return rootView;
    }

}
