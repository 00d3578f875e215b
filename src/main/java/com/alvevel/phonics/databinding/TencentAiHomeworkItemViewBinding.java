/*
 * Returns the Tencent AI homework item root as a SwipeMenuLayout, so callers reach that layout's
 * own methods without casting.
 */
package com.alvevel.phonics.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvevel.business.widget.swipemenu.SwipeMenuLayout;

public final class TencentAiHomeworkItemViewBinding implements ViewBinding {

    @NonNull
    private SwipeMenuLayout root;

    @Override
    @NonNull
    public SwipeMenuLayout getRoot() {
        return root;
    }

}
