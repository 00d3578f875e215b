/*
 * Returns the shell paper detail header root as a ShellPaperDetailHead, so callers use that type
 * directly without casting.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvevel.phonics.im.shellpager.ui.ShellPaperDetailHead;

public final class ShellPaperDetailHeadBinding implements ViewBinding {

    @NonNull
    private ShellPaperDetailHead root;

    @Override
    @NonNull
    public ShellPaperDetailHead getRoot() {
        return root;
    }

}
