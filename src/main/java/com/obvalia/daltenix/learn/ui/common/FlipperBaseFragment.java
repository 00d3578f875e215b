/*
 * Tags the fragment's root view with its page position, which FlipperViewPager.findPageAt reads to
 * pick the pages to fold.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.common.res.R;

public abstract class FlipperBaseFragment extends Fragment {

    /**
     * Must be set by a subclass before the view is created; otherwise every page is tagged 0.
     */
    protected int position;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("FlipperBaseFragment", " position " + position);
        // FlipperViewPager looks up its pages by this tag
        view.setTag(R.id.flipped_view_position_tag, position);
    }

}
