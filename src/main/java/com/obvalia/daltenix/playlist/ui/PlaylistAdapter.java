/*
 * Lists the PlaylistPlayer's current playlist as title rows. The current item is highlighted with
 * a colour and a play icon. Tapping a row asks the player to play that index. The adapter keeps no
 * copy of the list: getCount, getItem and the highlight check all read the player's state at call
 * time.
 */
package com.obvalia.daltenix.playlist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import app.ids.ColorRes2;
import com.alvevel.phonics.base.DrawableRes;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;

import com.obvalia.daltenix.playlist.controller.PlaylistPlayer;
import com.obvalia.daltenix.playlist.model.PlayItem;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter {

    /**
     * Shared player singleton. It is the only source of rows, the current item and playback.
     */
    private final PlaylistPlayer controller = PlaylistPlayer.getInstance();

    private final Context context;

    public PlaylistAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        ArrayList<PlayItem> playlist = controller.getPlaylist();
        // A null playlist counts as zero rows, so getView and getItem are not reached for it.
        return playlist == null ? 0 : playlist.size();
    }

    @Override
    public PlayItem getItem(int position) {
        // This is only safe for positions below getCount; the list is read live from the player.
        return controller.getPlaylist().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A holder is made only when a row is inflated. Recycled rows get it back from the tag
        // below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(LayoutRes2.view_playlist_item, viewGroup, false);

            holder = new ViewHolder();
            holder.titleView = view.findViewById(ResourceIds.tvTitle);

            view.setTag(holder);
        }

        final PlayItem item = getItem(position);
        holder = (ViewHolder)view.getTag();

        holder.titleView.setText(item.getTitle());

        // This is a reference comparison. An item that is equal but a different object is not
        // highlighted.
        if (item == controller.getCurrentItem()) {
            holder.titleView.setTextColor(ContextCompat.getColor(context, ColorRes2.main_yellow));
            Drawable drawable = ContextCompat.getDrawable(context, DrawableRes.icon_playlist_play);
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, ColorRes2.black_50));
            // Clears the play icon that a recycled row may still carry from when it was the
            // current item.
            holder.titleView.setCompoundDrawables(null, null, null, null);
        }

        // A new listener is set on each bind so that it captures this row's final position.
        view.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                controller.playAt(position);
            }
        });

        return view;
    }

    public class ViewHolder {
        TextView titleView;
    }
}
