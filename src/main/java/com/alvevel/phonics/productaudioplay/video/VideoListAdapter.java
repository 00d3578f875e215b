package com.alvevel.phonics.productaudioplay.video;

import com.alvevel.phonics.R;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhCornerImageView;

import com.obvalia.utils.AppUtils;

import common.base.adapter.BaseListAdapter;

public class VideoListAdapter extends BaseListAdapter<TvVideo> {
    /**
     * 视频点击事件接口回调
     */
    public interface OnVideoClickListener {
        /**
         * @param video 视频
         */
        void onVideoClick(TvVideo video);
    }

    public static class ViewHolder {
        @BindView
        PhCornerImageView imgBg;
        @BindView
        PhCornerImageView imgCover;
        @BindView
        TextView textTitle;
        @BindView
        ImageView imgIcon;
        @BindView
        TextView textDuration;
        @BindView
        TextView textWatchNum;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private OnVideoClickListener listener;
    private AlbumVideoListActivityPh.GridSizer layoutConfig;

    /**
     * layoutConfig must not be null, because getItemView reads it on every bind.
     */
    VideoListAdapter(final Context context, final common.base.data.list.ItemList<? extends TvVideo> iterator, final OnVideoClickListener listener, final AlbumVideoListActivityPh.GridSizer layoutConfig) {
        super(context, iterator);
        this.layoutConfig = layoutConfig;
        this.listener = listener;
    }

    /**
     * 格式化播放量
     * @param count 播放量
     * @return 返回播放量字符串，一万以上保留一位小数，以“万”作单位
     */
    private String formatWatchCount(long count) {
        // For example, 9999 gives "9999" and 12345 gives "1.2万". String.format uses the default
        // locale, so the decimal separator can differ.
        if (count < 10000) {
            return "" + count;
        } else {
            return String.format("%.1f", (double) count / 10000.0) + "万";
        }
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // Corner radii are set only when a view is created, because recycled views keep them.
            // The cover gets radius only in its first two arguments.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

            int radius = AppUtils.dpToPx(16.0f, context);
            holder.imgBg.setCornerRadii(radius, radius, radius, radius);
            holder.imgCover.setCornerRadii(radius, radius, 0, 0);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TvVideo video = (TvVideo) getItem(position);
        holder.textWatchNum.setText(formatWatchCount(video.getPlayTimes()));

        // imgBg's width serves as the marker for whether this view already matches layoutConfig.
        // Sizes and insets are reapplied only after the config changes.
        if (holder.imgBg.getLayoutParams().width != layoutConfig.itemWidth) {
            // 设置大小
            holder.imgBg.getLayoutParams().width = layoutConfig.itemWidth;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.imgCover.getLayoutParams();
            params.setMargins(layoutConfig.topInset, layoutConfig.topInset, layoutConfig.topInset, layoutConfig.topInset);
            holder.textTitle.setPadding(layoutConfig.topInset , 0, AppUtils.dpToPx(30.0f, context), 0);
            holder.textWatchNum.setPadding(layoutConfig.topInset, 0, 0, layoutConfig.topInset);
        }

        if (video.isUnlocked()) {
            holder.imgIcon.setImageBitmap(AppGlobals.getMediaManager().loadResourceBitmap(context, R.drawable.video_play));
        } else {
            holder.imgIcon.setImageBitmap(AppGlobals.getMediaManager().loadResourceBitmap(context, R.drawable.video_lock));
        }
        holder.imgBg.setImageBitmap(AppGlobals.getMediaManager().loadResourceBitmap(context, R.drawable.bg_album_video_item));
        holder.textTitle.setText(video.getTitle());
        AppGlobals.getMediaManager().displayImage(video.getCover(), holder.imgCover);
        // The duration is read as seconds, so 125 shows as "02:05".
        holder.textDuration.setText(DateUtils.formatElapsedTime(video.getDuration()));
        // A new listener is set on every bind so that a recycled row reports its current video.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (listener != null) {
                    listener.onVideoClick(video);
                }
            }
        });
        return convertView;
    }

    public void setLayoutConfig(final AlbumVideoListActivityPh.GridSizer layoutConfig) {
        this.layoutConfig = layoutConfig;
        // Rebinds all rows so the width check applies the new sizes.
        notifyDataSetChanged();
    }
}
