/*
 * Shows play records as rows with a cover, title, optional level badge, author or album line, and
 * a downloaded marker. Audio type 0 is read as a ProductInfo picture-book entry, and any other
 * type as an AudioItem in an album. A row tap opens a detail page or starts album playback,
 * depending on the type. A long press passes the record to the listener given in the constructor.
 */
package com.obvalia.daltenix.playlist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import com.obvalia.daltenix.playlist.model.Album;
import com.obvalia.daltenix.playlist.model.AudioItem;
import com.obvalia.daltenix.playlist.model.PlayRecord;

import app.analytics.ReportManager;
import app.image.ImageService;
import com.alvevel.phonics.base.DrawableRes;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.core.media.MediaCache;
import app.media.ScreenUtils2;
import app.daltenix.model.LevelInfo;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;

import core.base.data.list.ListData;
import common.base.adapter.BaseListAdapter;

import app.biz.daltenix.record.score.guide.RecordGuideManager;

class PlaylistItemAdapter extends BaseListAdapter<PlayRecord> {

    /**
     * Caches the child views of an inflated row so a recycled row skips findViewById.
     */
    private class ViewHolder{
        private ImageView coverView;
        private TextView titleView;
        private TextView levelView;
        private TextView authorView;
        private TextView downloadedView;
    }

    public interface ItemLongClickListener {
        void onItemLongClick(PlayRecord record);
    }

    /**
     * May be null. Long presses are then still consumed but do nothing.
     */
    private final ItemLongClickListener listener;

    public PlaylistItemAdapter(Context context, ListData<? extends PlayRecord> listData, ItemLongClickListener listener) {
        super(context, listData);
        this.listener = listener;
    }

    @Override
    protected View getItemView(int positon, View retView, ViewGroup viewGroup) {
        return null;
    }

    /**
     * All binding happens here, so a row is fully reset on each call. Every view state set in one
     * branch is also set or cleared in the other, because rows are recycled between the two audio
     * types.
     */
    @Override
    public View getView(int position, View retView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == retView) { // 第一次，初始化，给控件赋值
            holder = new ViewHolder();

            retView = LayoutInflater.from(context).inflate(LayoutRes2.item_product_play_list, null);

            holder.coverView = (ImageView) retView.findViewById(ResourceIds.ivCover);
            holder.titleView = (TextView) retView.findViewById(ResourceIds.tvProductName);
            holder.levelView = (TextView) retView.findViewById(ResourceIds.tvLevel);
            holder.authorView = (TextView) retView.findViewById(ResourceIds.tvAuthorName);
            holder.downloadedView = (TextView) retView.findViewById(ResourceIds.tvDownloaded);

            retView.setTag(holder);
        } else {
            holder = (ViewHolder) retView.getTag();
        }
        final PlayRecord item = (PlayRecord) getItem(position);
        ImageService imgService = AppInstanceHolder.getInstance().getImageService();

        // The cover corner radius is 4dp, turned into pixels for this screen.
        int radius = ScreenUtils2.dpToPx(4, this.context);
        Resources res = this.context.getResources();
        // 绘本
        if (item.getAudioType() == 0) {
            final ProductInfo productInfo = (ProductInfo) item.getAudio();
            final DalteNixInfo dalteNix = productInfo.getDalteNix();
            final LevelInfo levelInfo = dalteNix.getLevelInfo();

            imgService.displayWithCustomDisplayer(dalteNix.getCoverUrl(), holder.coverView, radius);

            if (levelInfo != null) {
                holder.levelView.setText(levelInfo.getName());
                // mutate() gives this row its own drawable state, so setting the level colour does
                // not recolour other views that share the resource.
                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(context, DrawableRes.bg_collection_level).mutate();
                drawable.setColor(LevelInfo.getColorForLevel(context, levelInfo.getLevel()));
                holder.levelView.setBackgroundDrawable(drawable);
                holder.levelView.setVisibility(View.VISIBLE);
            } else {
                holder.levelView.setVisibility(View.GONE);
            }

            holder.titleView.setText(dalteNix.getTitle());
            // The downloaded marker shows when the media cache already holds the product's source
            // audio URL.
            if (MediaCache.getInstance().isCached(productInfo.getSource().getAudioUrl())) {
                holder.downloadedView.setVisibility(View.VISIBLE);
            } else {
                holder.downloadedView.setVisibility(View.GONE);
            }

            // Source types 1, 2 and 0 each get their own icon. Any other type leaves the author
            // line without one.
            Drawable leftDrawable = null;
            if (productInfo.getSource().getType() == 1) {
                leftDrawable = res.getDrawable(DrawableRes.icon_official);
            } else if (productInfo.getSource().getType() == 2) {
                leftDrawable = res.getDrawable(DrawableRes.icon_introduction);
            } else if (productInfo.getSource().getType() == 0) {
                leftDrawable = res.getDrawable(DrawableRes.icon_personal);
            }

            holder.authorView.setCompoundDrawablePadding(ScreenUtils2.dpToPx(10, this.context));
            holder.authorView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            // Setting an empty string stops a recycled row from keeping the previous author's
            // name.
            if (productInfo.getAuthor() != null) {
                holder.authorView.setText(productInfo.getAuthor().name());
            } else {
                holder.authorView.setText("");
            }

            // Tapping the cover first shows the record guide (id 17) for this book. The detail
            // page opens only in the guide's onDismiss callback.
            holder.coverView.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View view) {
                    AutoClickHelper.trackClick(view);
                    RecordGuideManager.getInstance().show(context, 17,
                            dalteNix, new RecordGuideManager.GuideCallback() {
                        @Override
                        public void onDismiss() {
                            DalteNixDetailActivity.open(context, dalteNix.getBookId());
                        }
                    });
                }
            });
        } else {
            // A null audio item falls back to a single-space string for the cover URL, title and
            // cache lookup.
            final AudioItem audioItem = (AudioItem) item.getAudio();
            imgService.displayWithCustomDisplayer(audioItem == null ? " " : audioItem.getCover().getUrl(), holder.coverView, radius);
            holder.levelView.setVisibility(View.GONE);
            holder.titleView.setText(audioItem == null ? " " : audioItem.getTitle());

            if (MediaCache.getInstance().isCached((audioItem != null ? audioItem.getUrl() : " "))) {
                holder.downloadedView.setVisibility(View.VISIBLE);
            } else {
                holder.downloadedView.setVisibility(View.GONE);
            }

            // Clears the source icon and the cover click that this recycled row may have kept from
            // a type 0 binding.
            holder.authorView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.authorView.setText(item.getAlbum().getTitle());
            holder.coverView.setOnClickListener(null);
            holder.coverView.setClickable(false);

        }

        // Every row tap is reported first. Type 0 rows with source type 1 or 2 open the
        // picture-book detail, and source type 0 opens the product detail. Other source types and
        // all non-zero audio types fall through and play the playlist album from this position.
        // That requires the context to be an Activity.
        retView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                ReportManager.reportWithTag(context, "Ears_Playlist","\u70b9\u51fb\u7ed8\u672c\u6a2a\u6761");
                // 绘本
                if (item.getAudioType() == 0) {
                    final ProductInfo productInfo = (ProductInfo) item.getAudio();
                    // 按类型跳转到不同的详情页
                    if (productInfo.getSource().getType() == 1 || productInfo.getSource().getType() == 2) {
                        DalteNixDetailActivity.open(context, productInfo.getDalteNix().getBookId());
                        return;
                    }
                    if (productInfo.getSource().getType() == 0) {
                        ProductDetailActivity.openDetailByRoute(context, productInfo.getProductId());
                        return;
                    }
                }
                PlayAudioActivity.playAlbumAt((Activity) context, Album.getPlayListAlbum(), position);
            }
        });

        // Returning true consumes the long press, so no click follows it.
        retView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(item);
                }
                return true;
            }
        });

        return retView;
    }
}
