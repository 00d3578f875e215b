package com.alvevel.reading.product.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvevel.reading.R;
import com.alvevel.reading.product.ui.pages.DalteNixPagesActivityPh;
import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.utils.AppUtils;

import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;

import common.base.adapter.BaseListAdapter;
import lib.base.data.query.QueryList;

/**
 * Plain grid: every book with picture data opens directly, with no lock check.
 */
public class DalteNixGridAdapter extends BaseListAdapter<ProductInfo> {
    private int columns = 3;
    private int horizontalSpacing = 0;
    private int sidePadding = 0;

    public DalteNixGridAdapter(Context context, QueryList<? extends ProductInfo> dataSource,
                                  int columns, int horizontalSpacing, int sidePadding) {
        super(context, dataSource);
        this.columns = columns;
        this.sidePadding = sidePadding;
        this.horizontalSpacing = horizontalSpacing;
    }

    private void setItemWidth(BookViewHolder holder) {
        int screenWidth = AppUtils.getScreenWidth(holder.cover.getContext());
        // Same split as UnlockBookGridAdapter: with a 1080 px screen, 30 px spacing and 30 px
        // padding over 3 columns, (1080 − 60 − 60) / 3 = 320.
        int itemWidth = (int) ((float) (screenWidth - horizontalSpacing * (columns - 1) - sidePadding * 2) / (float) columns);
        holder.cover.setWidth(itemWidth);
    }

    @Override
    protected View getItemView(final int i, View view, final ViewGroup viewGroup) {
        final BookViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_picture_book_view, viewGroup, false);
            holder = new BookViewHolder();
            view.findViewById(R.id.view_container);
            holder.cover = view.findViewById(R.id.cover);
            view.setTag(holder);
            // Width is set only on inflation; recycled views keep it.
            setItemWidth(holder);

        } else {
            holder = (BookViewHolder) view.getTag();
        }

        final ProductInfo item = (ProductInfo) getItem(i);
        final DalteNixInfo dalteNix = item.getDalteNix();
        // Items without picture data set neither a cover nor a click handler.
        if (dalteNix != null) {
            holder.cover.setBookCover(dalteNix.getCoverTiny());
            view.setOnClickListener((View tempView) -> {
                DalteNixPagesActivityPh.launchForRecord(viewGroup.getContext(),
                        item.getProductId(), dalteNix.getScreen(), 2);
            });
        }
        return view;
    }

    private static class BookViewHolder {
        BookView cover;
    }
}
