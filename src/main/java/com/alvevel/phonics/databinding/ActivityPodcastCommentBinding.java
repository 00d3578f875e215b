/*
 * Returns the RelativeLayoutFlingOut root through getRoot, satisfying ViewBinding while storing no
 * references to child views.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.cydevex.ui.widget.RelativeLayoutFlingOut;

public final class ActivityPodcastCommentBinding implements ViewBinding {
    @NonNull
    private RelativeLayoutFlingOut rootView;

    @Override
    @NonNull
    public RelativeLayoutFlingOut getRoot() {
        return rootView;
    }

}
