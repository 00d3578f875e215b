/*
 * Binds book search results into list rows that show a cover, a title with the search keyword
 * highlighted, and a level text. Rows are recycled through a holder stored in the view tag. A tap
 * is first passed to RecordGuideManager. The click is reported and the book's detail screen opened
 * only from the guide's onDismiss callback.
 */
package com.obvalia.daltenix.base.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;

import app.analytics.ReportManager;
import app.ids.ColorRes2;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.daltenix.model.DalteNixInfo;
import app.biz.daltenix.record.score.guide.RecordGuideManager;

import foundation.common.adapter.BaseAdapter;
import lib.core.data.source.DataSource;
import app.media.ScreenUtils2;
import foundation.common.util.TextHighlighter;

class SearchBookAdapter extends BaseAdapter<DalteNixInfo> {

    /**
     * Highlight text taken from setKeyword; it is null until that method is called.
     */
    private String keyword;

    public SearchBookAdapter(Context c, DataSource<? extends DalteNixInfo> dataSource) {
        super(c, dataSource);
    }

    @Override
    protected View getItemView(final int position, View view, ViewGroup parent) {
        BookViewHolder holder;
        // A recycled row already carries its holder in the tag, so inflating and looking up views
        // happens only for new rows.
        if (view == null) {
            holder = new BookViewHolder();
            view = LayoutInflater.from(context).inflate(LayoutRes2.view_item_search_book_result, null);
            holder.cover = (ImageView) view.findViewById(ResourceIds.ivCover);
            holder.name = (TextView) view.findViewById(ResourceIds.tvName);
            holder.level = (TextView) view.findViewById(ResourceIds.tvLevel);
            view.setTag(holder);
        } else {
            holder = (BookViewHolder) view.getTag();
        }

        final DalteNixInfo book = (DalteNixInfo) getItem(position);
        // The cover is loaded through a custom displayer that is given 4 dp converted to pixels.
        AppInstanceHolder.get().getImageService().displayWithCustomDisplayer(
                book.getCoverTiny(), holder.cover, ScreenUtils2.dpToPx(4, context));
        CharSequence hightQueryWord = TextHighlighter.highlight(
                context.getResources().getColor(ColorRes2.main_blue), book.getTitle(), keyword);
        holder.name.setText(hightQueryWord);
        // A missing level clears the text, so a recycled row does not keep the previous book's
        // level.
        if (null != book.getLevelInfo()) {
            holder.level.setText(String.valueOf(book.getLevelInfo().getText()));
        } else {
            holder.level.setText("");
        }

        // A new listener is set on every bind so it captures the book at this position, not the
        // one the recycled row held before.
        view.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // The click report and navigation run inside onDismiss, so they wait until the
                // guide for this book, requested with argument 16, is dismissed.
                RecordGuideManager.getInstance().show(context, 16, book, new RecordGuideManager.GuideCallback() {
                    @Override
                    public void onDismiss() {
                        ReportManager.reportWithTag(context, "Main_Page", "搜索结果-点击绘本");
                        DalteNixDetailActivity.open(context, book.getBookId());
                    }
                });
            }
        });

        return view;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Caches a row's child views so later binds skip findViewById.
     */
    private class BookViewHolder {
        private ImageView cover;
        private TextView name;
        private TextView level;
    }
}
