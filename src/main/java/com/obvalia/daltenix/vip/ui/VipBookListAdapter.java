/*
 * Binds each VIP picture-book entry into a recycled list row that holds a BookView and a level
 * label, and wires a click on the row's cover. The click reports an analytics event, shows a
 * record guide and then opens the book's detail screen. Rows take their width from the
 * GridLayoutParams given at construction. A ViewHolder kept as the view's tag remembers the last
 * cover URL, so a cover is reloaded only when the URL changes.
 */
package com.obvalia.daltenix.vip.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import app.analytics.ReportManager;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.daltenix.model.GridLayoutParams;
import app.daltenix.model.DalteNixInfo;

import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;

import core.base.data.list.ListData;
import common.base.adapter.BaseListAdapter;

import app.biz.daltenix.record.score.guide.RecordGuideManager;

/**
 * VIP 绘本列表
 */
public class VipBookListAdapter extends BaseListAdapter<DalteNixInfo> {
    /**
     * Grid sizing supplied by the caller; only itemWidth is read here, to size each BookView.
     */
    private GridLayoutParams layoutConfig;

    VipBookListAdapter(Context context,
                              ListData<? extends DalteNixInfo> data,
                              GridLayoutParams layoutConfig) {
        super(context, data);
        this.layoutConfig = layoutConfig;
    }

    private class ViewHolder {
        BookView bookView;
        TextView tvLevel;
        /**
         * Cover URL last requested for this row. A new item is compared against it so an unchanged
         * cover is not reloaded; it is null after an item with no cover.
         */
        String coverUrl;
    }

    @Override
    protected View getItemView(int i, View view, ViewGroup viewGroup) {
        // A holder is created only for a newly inflated row; a recycled row already carries its
        // holder as the tag.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(
                    LayoutRes2.vip_book_item, viewGroup, false);
            ViewHolder holder = new ViewHolder();
            holder.bookView = (BookView) view.findViewById(ResourceIds.bookView);
            holder.tvLevel = (TextView) view.findViewById(ResourceIds.tvLevel);
            view.setTag(holder);
        }
        final DalteNixInfo info = (DalteNixInfo) getItem(i);
        ViewHolder holder = (ViewHolder) view.getTag();

        // A freshly inflated view reports width 0 before layout, so a new row always takes the
        // grid width; a recycled row is resized only if it does not already match.
        if (holder.bookView.getWidth() != layoutConfig.itemWidth) {
            holder.bookView.setWidth(layoutConfig.itemWidth);
        }
        holder.tvLevel.setText(info.getLevelText());
        // A null cover URL clears whatever cover the recycled row showed before.
        if (info.getCoverUrl() != null) {
            // On a new URL the old bitmap is cleared first, so the previous book's cover does not
            // stay up while the new one loads.
            if (!info.getCoverUrl().equals(holder.coverUrl)) {
                holder.bookView.setBookCoverBitmap(null);
                holder.bookView.setBookCover(info.getCoverUrl());
                holder.coverUrl = info.getCoverUrl();
            }
        } else {
            holder.bookView.setBookCoverBitmap(null);
            holder.coverUrl = null;
        }
        holder.bookView.setShowLevelTextLevel(true);

        final BookView.BookHintConfig hintConfig = new BookView.BookHintConfig(info);
        holder.bookView.setBookHintConfig(hintConfig);

        // A fresh listener on every bind captures this position's info, so a recycled row opens
        // the book it now shows.
        holder.bookView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                ReportManager.reportWithTag(context, "VIP_Pic", "点击绘本封面");
                // The detail screen opens only from the guide's onDismiss callback, so navigation
                // waits until the guide closes.
                RecordGuideManager.getInstance().show(context, 20, info, new RecordGuideManager.GuideCallback() {
                    @Override
                    public void onDismiss() {
                        DalteNixDetailActivity.open(context, info.getBookId());
                    }
                });
            }
        });
        return view;
    }

}
