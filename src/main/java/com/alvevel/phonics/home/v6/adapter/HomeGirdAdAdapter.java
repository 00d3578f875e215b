/*
 * Recycler item that hands a list of ad position items to a HomeGirdAdView when it is bound; the
 * list is stored as given, without copying, and may be null.
 */
package com.alvevel.phonics.home.v6.adapter;

import com.alvevel.business.recycler.RecyclerItem;
import com.alvevel.phonics.home.v6.model.HomeV7Response;
import com.alvevel.phonics.home.v6.view.HomeGirdAdView;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class HomeGirdAdAdapter extends RecyclerItem<HomeGirdAdView> {

    @Nullable
    private final List<HomeV7Response.PositionItem> ads;

    public HomeGirdAdAdapter(@Nullable List<? extends HomeV7Response.PositionItem> ads) {
        super(HomeGirdAdView.class);
        this.ads = (List<HomeV7Response.PositionItem>) ads;
    }

    @Override
    public void bindView(@Nullable HomeGirdAdView view, int position, int type) {
        // The view parameter is nullable, so binding is skipped entirely when none is supplied.
        if (view != null) {
            view.setAdDataInfo(ads);
        }
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
