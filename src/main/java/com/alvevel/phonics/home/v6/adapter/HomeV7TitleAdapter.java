/*
 * Recycler item carrying a title and a top padding for a HomeV7TitleView; bindView sets both on
 * the view and does nothing when the view is null.
 */
package com.alvevel.phonics.home.v6.adapter;

import com.alvevel.business.recycler.RecyclerItem;
import com.alvevel.phonics.home.v6.view.HomeV7TitleView;

import org.jetbrains.annotations.Nullable;

public final class HomeV7TitleAdapter extends RecyclerItem<HomeV7TitleView> {

    @Nullable
    private final String title;

    private final int paddingTop;

    public HomeV7TitleAdapter(@Nullable String title, int paddingTop) {
        super(HomeV7TitleView.class);
        this.title = title;
        // The padding value goes to setTitlePadingTop unchanged, with no unit conversion here.
        this.paddingTop = paddingTop;
    }

    @Override
    public void bindView(@Nullable HomeV7TitleView view, int position, int type) {
        if (view != null) {
            view.setTitle(title);
        }
        if (view != null) {
            view.setTitlePadingTop(paddingTop);
        }
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
