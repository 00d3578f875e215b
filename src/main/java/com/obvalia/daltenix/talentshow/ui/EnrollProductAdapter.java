/*
 * Binds each ProductInfo in the list to a reusable row that shows the book title, a level badge,
 * the cover, the like count, the score, the publish date and a select icon. The ProductRankItem
 * presenter holds the selected product id, which every row compares against. Its toggleSelection
 * is the only way a row changes that choice. Tapping the cover opens the book's detail page when
 * the product has a book, and tapping the rest of the row opens the product's detail page.
 */
package com.obvalia.daltenix.talentshow.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.detail.ui.ProductDetailActivity;

import com.alvevel.phonics.course.DrawableRes2;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.daltenix.model.LevelInfo;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;
import app.daltenix.rank.ProductRankItem;
import common.base.adapter.BaseListAdapter;
import app.media.ScreenUtils2;
import common.base.util.TimeFormatUtil;

public class EnrollProductAdapter extends BaseListAdapter<ProductInfo> {
    /**
     * Read on every bind for the selected product id, and receives every selection toggle from the
     * select icons.
     */
    private final ProductRankItem presenter;

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated, not on
     * each rebind.
     */
    private class ProductViewHolder {
        private ImageView cover;
        private TextView level;
        private TextView title;
        private TextView date;
        private TextView like;
        private TextView score;

        private ImageView selectIcon;
    }

    public EnrollProductAdapter(Context context, ProductRankItem presenter) {
        super(context, presenter);
        this.presenter = presenter;
    }

    @Override
    protected View getItemView(int i, View view, ViewGroup viewGroup) {
        // A null view means there is no row to recycle, so one is inflated and a fresh holder is
        // attached through the tag. A recycled row already carries its holder, so the cast below
        // works in both cases.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(
                    LayoutRes2.view_item_enroll_product, viewGroup, false);
            ProductViewHolder holder = new ProductViewHolder();
            holder.cover = (ImageView) view.findViewById(ResourceIds.imvCover);
            holder.level = (TextView) view.findViewById(ResourceIds.tvLevel);
            holder.title = (TextView) view.findViewById(ResourceIds.tvTitle);
            holder.date = (TextView) view.findViewById(ResourceIds.tvDate);
            holder.like = (TextView) view.findViewById(ResourceIds.tvLike);
            holder.score = (TextView) view.findViewById(ResourceIds.tvScore);
            holder.selectIcon = view.findViewById(ResourceIds.ivSelectIcon);
            view.setTag(holder);
        }

        final ProductViewHolder holder = (ProductViewHolder) view.getTag();
        final ProductInfo item = (ProductInfo) getItem(i);

        final DalteNixInfo book = item.getBook();
        if (book != null) {
            holder.title.setText(book.getTitle());
            LevelInfo levelInfo = book.getLevelInfo();
            if (levelInfo != null) {
                holder.level.setText(levelInfo.getName());
                // mutate gives this row its own copy of the background drawable, so setting the
                // level colour doesn't tint other views that load the same drawable resource.
                GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(
                        context, DrawableRes2.bg_collection_level).mutate();
                gradientDrawable.setColor(LevelInfo.getColorForLevel(context, levelInfo.getLevel()));
                holder.level.setBackgroundDrawable(gradientDrawable);
            }
            // A 4 dp corner radius is converted to pixels for the rounded cover image.
            final int coverRadius = ScreenUtils2.dpToPx(4, context);
            AppInstanceHolder.getInstance().getImageLoader().displayWithCustomDisplayer(book.getCoverTiny(), holder.cover,
                    coverRadius);
        }
        holder.like.setText(Long.toString(item.getLikeCount()));
        holder.score.setText(String.format(context.getString(StringIds.server_points),
                String.valueOf(item.getScore())));
        // Publish time is multiplied by 1000 in long arithmetic, turning seconds into
        // milliseconds; for example 1,000,000,000 becomes 1,000,000,000,000.
        holder.date.setText(TimeFormatUtil.formatDate(item.getPublishTime() * 1000L));
        // The icon is lit only for the product whose id matches the presenter's current selection,
        // so a recycled row drops the previous item's state.
        holder.selectIcon.setSelected(item.getProductId() == presenter.getProductId());

        holder.cover.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (book != null) {
                    DalteNixDetailActivity.open(context,
                            book.getBookId());
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                ProductDetailActivity.openDetailByRoute(context, item.getProductId());
            }
        });

        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // This reads the presenter before toggleSelection runs, so it sees the old choice.
                // Tapping the selected row turns its icon off, and tapping any other row turns its
                // icon on.
                if (item.getProductId() == presenter.getProductId()) {
                    holder.selectIcon.setSelected(false);
                } else {
                    holder.selectIcon.setSelected(true);
                }

                presenter.toggleSelection(item);
            }
        });
        return view;
    }
}
