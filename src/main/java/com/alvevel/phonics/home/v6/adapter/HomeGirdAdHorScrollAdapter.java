/*
 * Recycler item that passes a list of ad position items to a horizontally scrolling
 * HomeGirdAdHorScrollView on bind; the list may be null and is not copied.
 */
package com.alvevel.phonics.home.v6.adapter;

import com.alvevel.business.recycler.RecyclerItem;
import com.alvevel.phonics.home.v6.model.HomeV7Response;
import com.alvevel.phonics.home.v6.view.HomeGirdAdHorScrollView;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class HomeGirdAdHorScrollAdapter extends RecyclerItem<HomeGirdAdHorScrollView> {

    @Nullable
    private final List<HomeV7Response.PositionItem> ads;

    public HomeGirdAdHorScrollAdapter(@Nullable List<? extends HomeV7Response.PositionItem> ads) {
        super(HomeGirdAdHorScrollView.class);
        // The wildcard list is cast to the field's element type so the same reference can be
        // stored and handed to the view.
        this.ads = (List<HomeV7Response.PositionItem>) ads;
    }

    @Override
    public void bindView(@Nullable HomeGirdAdHorScrollView view, int position, int type) {
        if (view != null) {
            view.setAdDataInfo(ads);
        }
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
