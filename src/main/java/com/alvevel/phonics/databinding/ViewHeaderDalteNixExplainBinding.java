/*
 * Exposes the DalteNix explain header's root through ViewBinding.getRoot, typed as LinearLayout so
 * callers need no cast.
 */
package com.alvevel.phonics.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewHeaderDalteNixExplainBinding implements ViewBinding {

    @NonNull
    private LinearLayout root;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

}
