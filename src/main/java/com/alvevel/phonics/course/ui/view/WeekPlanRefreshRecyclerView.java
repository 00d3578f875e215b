/*
 * Routes pull-to-refresh and page requests to offsetDataListener. A refresh asks for offset -1,
 * and other requests ask for the stored pageOffset.
 */
package com.alvevel.phonics.course.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class WeekPlanRefreshRecyclerView extends PageOffsetRefreshRecyclerView {
    private boolean refreshToTop = true;

    public WeekPlanRefreshRecyclerView(@NonNull Context context) {
        super(context);
    }

    public WeekPlanRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WeekPlanRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (refreshToTop) {
            onRequestPage(-1);
        } else {
            resetState();
        }
    }

    @Override
    public void onRequestPage(int request) {
        if (offsetDataListener != null) {
            // Any negative request is forwarded as is, while a non-negative one is replaced by
            // pageOffset, so request 3 with pageOffset 0 sends 0. With no listener the call does
            // nothing.
            offsetDataListener.onPageOffsetAcquire(this, request < 0 ? request : pageOffset);
        }
    }
}
