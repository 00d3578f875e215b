/*
 * Returns the report edit view's root as an OtherFootView, so callers reach that view without a
 * cast.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvevel.phonics.im.report.ui.OtherFootView;

public final class ReportOtherEditBinding implements ViewBinding {

    @NonNull
    private OtherFootView root;

    @Override
    @NonNull
    public OtherFootView getRoot() {
        return root;
    }

}
