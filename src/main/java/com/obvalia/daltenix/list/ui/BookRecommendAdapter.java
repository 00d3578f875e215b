/*
 * Renders each ThemeInfo as a row holding the theme name with an optional VIP mark, a more link
 * and a horizontal strip of book covers laid out by a GridLayoutParams. getItemView reuses rows
 * through the ViewHolder stored as the view tag, rebuilds the cover strip only when its column
 * count no longer matches the config, then binds covers, name and listeners. Scene and timestamp
 * set through the chained setters are handed to the book detail screen when a cover is tapped, and
 * setLayoutConfig makes the list rebind its rows.
 */
package com.obvalia.daltenix.list.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.widget.NameWithVipTextView;
import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.vip.ui.VipBookTopicDetailActivity;

import app.analytics.ReportManager;
import app.core.picturebook.R;
import app.daltenix.model.GridLayoutParams;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ThemeInfo;
import com.alvevel.phonics.base.utils.Router;
import common.base.adapter.BaseListAdapter;
import lib.common.data.list.DataList;
import app.media.ContextUtils;
import app.media.ScreenUtils2;

import java.util.ArrayList;

public class BookRecommendAdapter extends BaseListAdapter<ThemeInfo> {
    /**
     * Column count, item width and side margin for the cover strip; replaced through
     * setLayoutConfig.
     */
    private GridLayoutParams layoutConfig;
    private LayoutInflater inflater;

    public BookRecommendAdapter(Context context, DataList<? extends ThemeInfo> list, GridLayoutParams layoutConfig) {
        super(context, list);
        this.layoutConfig = layoutConfig;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row stores its holder as the tag; a recycled row gets its holder back from the
        // tag.
        if (null == convertView) {
            convertView = this.inflater.inflate(R.layout.item_recommend_view, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Padding is reapplied on every bind so a changed margin also reaches recycled rows.
        convertView.setPadding(layoutConfig.margin, ScreenUtils2.dpToPx(24.0F, context), layoutConfig.margin, 0);

        final ThemeInfo theme = (ThemeInfo) getItem(position);

        // book views alternate with spacer views, so the column count is (children + 1) / 2
        if ((viewHolder.vgBooks.getChildCount() + 1) / 2 != layoutConfig.columnCount) {
            // With 3 columns a built strip has 5 children and (5 + 1) / 2 = 3, so it is kept; a
            // fresh row has 0 children, giving 0, so it is built.
            addBookViews(viewHolder);
        }
        bindBooks(viewHolder, theme);

        viewHolder.textName.setText(theme.getName());
        viewHolder.textName.setVipIcon(theme.isVip(), false);
        // The listener is replaced on each bind so it captures this row's current theme, not the
        // one the recycled row last showed.
        viewHolder.textName.setDrawableClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.recordClick(view);
                // Nothing opens when the context does not resolve to an activity, but the tap is
                // still reported.
                Activity activity = ContextUtils.getActivity(context);
                if (null != activity) {
                    Router.getInstance().open(activity, theme.getVipRoute());
                }

                ReportManager.reportWithTag(context, "Book_Recommendation_List", "点击VIP绘本专题的绘本标识");
            }
        });

        viewHolder.textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.recordClick(view);
                VipBookTopicDetailActivity.openReadTopicList(ContextUtils.getActivity(context), theme.getThemeId(), theme.getName());
                ReportManager.reportWithTag(context, "Book_Recommendation_List", String.format("点击%s的更多", theme.getName()));
            }
        });

        return convertView;
    }

    /**
     * Lays out columnCount books with columnCount - 1 weight-1 spacers between them, so leftover
     * width is split equally among the gaps and books sit at even child indices.
     */
    private void addBookViews(ViewHolder viewHolder) {
        viewHolder.vgBooks.removeAllViews();
        for (int i = 0; i < layoutConfig.columnCount; i++) {
            BookView bookView = new BookView(context);
            viewHolder.vgBooks.addView(bookView);
            bookView.setWidth(layoutConfig.itemWidth);
            if (i != layoutConfig.columnCount - 1) {
                // weighted spacer between two books
                View view = new View(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                viewHolder.vgBooks.addView(view, lp);
            }
        }
    }

    /**
     * Child i * 2 is the i-th book. Covers beyond the theme's book count are made invisible rather
     * than gone, so the others keep their places; with 4 columns and 2 books, the third and fourth
     * covers are hidden and lose their click listeners.
     */
    private void bindBooks(ViewHolder viewHolder, final ThemeInfo theme) {
        ArrayList<DalteNixInfo> books = theme.getBookList();
        for (int i = 0; i < layoutConfig.columnCount; i++) {
            View v = viewHolder.vgBooks.getChildAt(i * 2);
            if (v instanceof BookView && books.size() > i) {
                final DalteNixInfo book = books.get(i);
                BookView bv = (BookView) v;
                bv.setVisibility(View.VISIBLE);
                bv.setBookCover(book.getCoverTiny());
                // Reading hints are attached only when the backing list is a HintEnabledList.
                if (dataList instanceof HintEnabledList) {
                    bv.setBookHintConfig(new BookView.BookHintConfig(book));
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @AutoClick
                    public void onClick(View view) {
                        AutoClickHelper.recordClick(view);
                        // Reads the scene and timestamp fields at click time, so values set after
                        // binding still apply.
                        DalteNixDetailActivity.openWithScene(BookRecommendAdapter.this.context, book.getBookId(), scene, timestamp);

                        ReportManager.reportWithTag(context, "Book_Recommendation_List", String.format("点击%s的绘本封面", theme.getName()));
                    }
                });
            } else if (v != null) {
                v.setVisibility(View.INVISIBLE);
                v.setOnClickListener(null);
            }
        }
    }

    /**
     * Rebinding is enough to apply a new config: the column check in getItemView rebuilds a strip
     * only when the column count changed.
     */
    public void setLayoutConfig(GridLayoutParams layoutConfig) {
        this.layoutConfig = layoutConfig;
        notifyDataSetChanged();
    }

    /**
     * Returns this so the call can be chained with setScene.
     */
    public BookRecommendAdapter setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public BookRecommendAdapter setScene(int scene) {
        this.scene = scene;
        return this;
    }

    private long timestamp;
    private int scene;


    public static class ViewHolder {
        @BindView(R.id.vg_books)
        LinearLayout vgBooks;
        @BindView(R.id.text_name)
        NameWithVipTextView textName;
        @BindView(R.id.text_more)
        TextView textMore;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
