/*
 * Binds each DalteNixInfo from a QueryList into a reused grid cell that holds a BookView, sized
 * from a GridLayoutParams. A tap shows a record guide first, and the detail screen opens only when
 * that guide is dismissed; it carries the from and themeId values set through the chained setters.
 * Every inflated cell is kept in bookViews so resetCovers can clear all covers at once. Each
 * cell's ViewHolder remembers the last cover URL, so an unchanged cover is not loaded again.
 */
package com.obvalia.daltenix.list.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.ReportManager;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.daltenix.model.GridLayoutParams;
import app.daltenix.model.DalteNixInfo;
import app.biz.daltenix.record.score.guide.RecordGuideManager;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;

import common.base.adapter.BaseListAdapter;
import lib.base.data.query.QueryList;

import java.util.HashSet;
import java.util.Set;

/**
 * 级别绘本列表
 *
 */
class LevelBookAdapter extends BaseListAdapter<DalteNixInfo> {

    /**
     * Holds every row view this adapter has inflated, not just the visible ones, so resetCovers
     * also reaches cells that are off screen; the shown code only ever adds to it.
     */
    private final Set<View> bookViews = new HashSet<>();
    OnBookClickListener itemListener;
    private GridLayoutParams sizeConfig;
    /**
     * from and themeId start at 0 and are read when a tap opens the detail screen, so set them
     * before the user can click.
     */
    int from = 0;
    long themeId = 0L;

    LevelBookAdapter(Context context, QueryList<? extends DalteNixInfo> query,
                     GridLayoutParams sizeConfig, OnBookClickListener itemListener) {
        super(context, query);
        this.sizeConfig = sizeConfig;
        this.itemListener = itemListener;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes2.view_item_level_books, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.bookView = (BookView) convertView.findViewById(ResourceIds.bookView);

            convertView.setTag(viewHolder);
            // Bottom padding is applied once, at inflation time, from the sizeConfig current at
            // that moment.
            convertView.setPadding(0,0, 0, sizeConfig.itemPadding);
            bookViews.add(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Width is checked on every bind so that a sizeConfig replaced through setSizeConfig also
        // reaches recycled cells.
        if (sizeConfig.itemWidth != viewHolder.bookView.getWidth()) {
            viewHolder.bookView.setWidth(sizeConfig.itemWidth);
        }

        final DalteNixInfo item = (DalteNixInfo) getItem(position);

        BookView.BookHintConfig bookHintConfig = new BookView.BookHintConfig(item);

        viewHolder.bookView.setBookHintConfig(bookHintConfig);

        // A fresh listener is attached on each bind so its closure holds this position's item and
        // not the item the recycled cell showed before.
        viewHolder.bookView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.recordClick(v);
                // Navigation and the report happen only in onDismiss, after the guide closes,
                // while itemListener below is notified right away.
                RecordGuideManager.getInstance().show(mContext, 5, item, new RecordGuideManager.GuideCallback() {
                    @Override
                    public void onDismiss() {
                        DalteNixDetailActivity.openWithScene(context, item.getBookId(), from, themeId);
                        ReportManager.reportWithTag(mContext, "Piclist_Page", "VIP书籍点击");
                    }
                });

                if (null != itemListener) {
                    itemListener.onBookClick();
                }
            }
        });

        // Three cases: a non-null URL that differs from the cached one clears the old bitmap and
        // loads the new cover; a null URL clears both bitmap and cache; a URL equal to the cache
        // leaves the cover as is, e.g. cached "a" and item "a" means no reload.
        if (null != item.getCoverTiny()
                && !item.getCoverTiny().equals(viewHolder.coverUrl)) {
            viewHolder.bookView.setBookCoverBitmap(null);
            viewHolder.bookView.setBookCover(item.getCoverTiny());
            viewHolder.coverUrl = item.getCoverTiny();
        } else if (null == item.getCoverTiny()) {
            viewHolder.bookView.setBookCoverBitmap(null);
            viewHolder.coverUrl = null;
        }

        return convertView;
    }

    public void resetCovers() {
        for (View view : bookViews) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (null != viewHolder) {
                viewHolder.bookView.setBookCoverBitmap(null);
                // Any non-null cover URL differs from this cached value, so the next bind of each
                // cell reloads its cover.
                viewHolder.coverUrl = "";
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds the visible cells so the new item width is applied to them.
     */
    public void setSizeConfig(GridLayoutParams sizeConfig) {
        this.sizeConfig = sizeConfig;
        notifyDataSetChanged();
    }

    /**
     * Returns this so setThemeId and setFrom can be chained.
     */
    public LevelBookAdapter setThemeId(long themeId) {
        this.themeId = themeId;
        return this;
    }

    public LevelBookAdapter setFrom(int from) {
        this.from = from;
        return this;
    }

    public interface OnBookClickListener {
        void onBookClick();
    }

    /**
     * Stored as the row view's tag; coverUrl is the URL last loaded into bookView.
     */
    private static class ViewHolder {
        private BookView bookView;
        private String coverUrl;
    }
}
