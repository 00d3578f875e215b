/*
 * Recycler row for an empty rank list. On each bind it passes the stored request type to the view,
 * and it skips binding when the view is null.
 */
package com.alvevel.phonics.course.ui.adapter;

import com.alvevel.business.recycler.RecyclerItem;
import com.alvevel.phonics.course.ui.view.RankEmptyView;

import org.jetbrains.annotations.Nullable;

public final class RankEmptyAdapter extends RecyclerItem<RankEmptyView> {
    private int requestType;

    public RankEmptyAdapter(int requestType) {
        super(RankEmptyView.class);
        this.requestType = requestType;
    }

    @Override
    public void bindView(@Nullable RankEmptyView view, int position, int viewType) {
        if (view != null) {
            view.setRequestType(requestType);
        }
    }
}
