/*
 * Supplies a RecyclerView with one item per TvVideo, showing its cover, duration and lock image.
 * The item whose id equals selectedId gets a different mask background. setVideos replaces both
 * the list and the selection, setSelectedId changes only the selection, and both redraw every
 * item. A tap on an item's cover is tracked and then reported through OnVideoSelectListener.
 */
package com.alvevel.phonics.util.video;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhCornerImageView;
import com.alvevel.phonics.productaudioplay.video.TvVideo;

import app.media.ScreenUtils2;

import java.util.ArrayList;

public class VideoPlayListAdapter extends RecyclerView.Adapter<VideoPlayListAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Starts empty, so getItemCount returns 0 before setVideos. The list passed to setVideos is
     * held by reference.
     */
    private ArrayList<TvVideo> videos = new ArrayList<>();
    private OnVideoSelectListener selectListener;
    /**
     * Compared with each video's getTvId in onBindViewHolder; it is 0 until set.
     */
    private long selectedId;

    public VideoPlayListAdapter(Context context, OnVideoSelectListener listener) {
        this.selectListener = listener;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TvVideo video = videos.get(position);
        // Every bind sets one background or the other, so a reused holder does not keep a previous
        // item's highlight.
        if (video.getTvId() == selectedId) {
            holder.viewMask.setBackgroundResource(2131232228);
        } else {
            holder.viewMask.setBackgroundResource(2131230847);
        }
        AppGlobals.getMediaManager().displayImage(video.getCover(), holder.imgCover);
        // The image is set to null when isUnlocked is false, so a recycled holder does not keep
        // the previous item's image.
        if (video.isUnlocked()) {
            holder.imgLock.setImageBitmap(AppGlobals.getMediaManager().loadResourceBitmap(context, 2131231915));
        } else {
            holder.imgLock.setImageBitmap(null);
        }
        // getDuration is formatted as seconds; for example, 95 shows as 01:35.
        holder.textDuration.setText(DateUtils.formatElapsedTime(video.getDuration()));

        // Each bind sets a new listener that captures this position's video, so a recycled holder
        // reports the item it currently shows.
        holder.imgCover.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (selectListener != null) {
                    selectListener.onVideoSelected(video);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(2131493369, parent, false);
        return new ViewHolder(view);
    }

    public void setVideos(ArrayList<TvVideo> videos, long selectedId) {
        // Null input is ignored, and the current list and selection are kept.
        if (videos == null) {
            return;
        }
        this.videos = videos;
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public interface OnVideoSelectListener {
        void onVideoSelected(TvVideo tvVideo);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(com.alvevel.phonics.R.id.imgCover)
        PhCornerImageView imgCover;
        @BindView(com.alvevel.phonics.R.id.textDuration)
        TextView textDuration;
        @BindView(com.alvevel.phonics.R.id.viewMask)
        View viewMask;
        @BindView(com.alvevel.phonics.R.id.imgLock)
        ImageView imgLock;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Computes an 8 dp radius using the application context and applies it to all four
            // corners.
            int radius = ScreenUtils2.dpToPx(8, AppController.instance().getApplication());
            imgCover.setCornerRadii(radius, radius, radius, radius);
        }
    }
}
