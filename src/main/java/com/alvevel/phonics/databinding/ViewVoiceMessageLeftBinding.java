/*
 * View binding for a layout whose root is a LinearLayout; getRoot returns that stored root view to
 * callers.
 */
package com.alvevel.phonics.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewVoiceMessageLeftBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
