/*
 * Binds Commodity items to grid cells, choosing a full, locked or partly assembled picture from
 * each item's piece count and a background badge from its type. Partial bitmaps come from a shared
 * PieceBitmapRenderer; when one is not ready the cell shows the locked picture, asks the renderer
 * to draw it, and refreshImage can later swap it in. Tapping a cell opens BuyCommodityAlert, which
 * calls back to reload the list and to stop any exchange sound this adapter started.
 */
package com.alvevel.commodity.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.commodity2.Commodity;
import app.commodity2.PieceBitmapRenderer;
import app.analytics.ReportManager;
import app.module.res.Drawables;
import app.module.res.Ids;
import network.error.Layouts;


import com.alvevel.business.app.AppInstanceHolder;

import lib.common.data.list.DataList;
import common.base.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class CommodityListAdapter extends BaseListAdapter<Commodity> {
    private final PieceBitmapRenderer imageLoader;

    /**
     * Owner of the displayed collection; 0 allows taps for anyone, any other value limits taps to
     * that signed-in user.
     */
    private final long ownerUid;

    public CommodityListAdapter(Context context, DataList<? extends Commodity> arr,
                                long uid, PieceBitmapRenderer loader) {
        super(context, arr);
        ownerUid = uid;
        imageLoader = loader;
    }

    /**
     * Per-cell cache of child views plus the commodity id last bound, which refreshImage matches
     * against.
     */
    private static class ViewHolder {
        private long commodityId;
        private TextView nameView;
        private ImageView imageView;
        private ImageView backgroundView;
    }

    private MediaPlayer mediaPlayer;

    /**
     * Acts only while a sound is playing; after natural completion the listener has already
     * released the player and cleared the field, so nothing is released twice.
     */
    private void releasePlayer(){
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
        }
    }

    /**
     * Ignores the request while a sound is still playing, so repeated taps do not stack players.
     * MediaPlayer.create returns null when the resource cannot be prepared, and then no sound
     * plays and isPlaying stays false.
     */
    private void playExchangeSound() {
        if (isPlaying) {
            return;
        }
        mediaPlayer = MediaPlayer.create(mContext, com.alvevel.phonics.R.raw.ipad_exchange);
        if (null != mediaPlayer) {
            mediaPlayer.setOnCompletionListener(mp -> {
                mp.release();
                mediaPlayer = null;
                isPlaying = false;
            });
            mediaPlayer.start();
            isPlaying = true;
        }
    }

    private final List<ViewHolder> holders = new ArrayList<>();
    private boolean isPlaying = false;

    @Override
    protected View getItemView(int position, View divider, ViewGroup parent) {
        Context context = parent.getContext();

        parent.setClipChildren(false);

        ViewHolder holder;
        // A null recycled view means a new cell is inflated and its holder stored as the view tag;
        // otherwise the tagged holder is reused.
        if (divider == null) {
            divider = LayoutInflater.from(context).inflate(Layouts.view_item_commodity,
                    parent, false);

            holder = new ViewHolder();
            holders.add(holder);
            holder.imageView = (ImageView) divider.findViewById(Ids.imvCommodity);
            holder.backgroundView = (ImageView) divider.findViewById(Ids.imvBackGround);
            holder.nameView = (TextView) divider.findViewById(Ids.tvName);
            divider.setTag(holder);
        } else {
            holder = (ViewHolder) divider.getTag();
        }

        boundViews.add(divider);
        Bitmap backBitmap;

        final Commodity commodity = (Commodity) getItem(position);
        holder.commodityId = commodity.getCommodityId();

        holder.nameView.setText(commodity.getName());


        // Worked cases: selected or 4 pieces shows the full tiny picture, 0 pieces shows the
        // locked one, and any other count, such as 2, shows the partial bitmap with the piece-hint
        // badge. The first two leave backBitmap null so a badge is picked below.
        if (commodity.isSelected() || imageLoader.getPieceCount(commodity.getCommodityId()) == 4) {
            String url = commodity.getPictureOnTiny();
            AppInstanceHolder.instance().getImageLoader().displayImage(url, holder.imageView);
            backBitmap = null;
        } else if (imageLoader.getPieceCount(commodity.getCommodityId()) == 0) {
            String url = commodity.getPictureOffTiny();
            AppInstanceHolder.instance().getImageLoader().displayImage(url, holder.imageView);
            backBitmap = null;
        } else {
            Bitmap piece = imageLoader.getBitmap(commodity.getCommodityId());
            if (piece != null) {
                holder.imageView.setImageBitmap(piece);
            } else {
                String url = commodity.getPictureOffTiny();
                AppInstanceHolder.instance().getImageLoader().displayImage(url, holder.imageView);
                AppInstanceHolder.instance().getImageLoader().preload(commodity.getPictureOnTiny(), null);
                imageLoader.render(commodity);
            }
            backBitmap = AppInstanceHolder.instance().getImageLoader().loadResourceBitmap(mContext, Drawables.icon_commodity_piece_hint);
        }

        // Type badges override the piece hint, and the fishbowl image is used only when neither
        // applies. For example, a type-two item with 2 pieces shows the discount badge, not the
        // piece hint.
        if (commodity.isTypeOne() || commodity.isTypeThree()) {
            backBitmap = AppInstanceHolder.instance().getImageLoader().loadResourceBitmap(mContext, Drawables.icon_commodity_unsaleable_hint);
        } else if (commodity.isTypeTwo()) {
            backBitmap = AppInstanceHolder.instance().getImageLoader().loadResourceBitmap(mContext, Drawables.icon_commodity_discount);
        } else if (backBitmap == null) {
            backBitmap = AppInstanceHolder.instance().getImageLoader().loadResourceBitmap(mContext, Drawables.icon_fishbowl);
        }

        holder.backgroundView.setImageBitmap(backBitmap);

        // A new listener is set on every bind, capturing this position's commodity, so a recycled
        // cell always opens the item it currently shows.
        divider.setOnClickListener(v -> {
            if (ownerUid != 0 && ownerUid != AppInstanceHolder.instance().getAccount().getUserId()) {
                return;
            }

            if (AppInstanceHolder.instance().getAccount().isVisitor()) {
                ReportManager.reportWithTag(mContext, "Visitor_Version", "成就页点击海洋宝贝");
            } else {
                ReportManager.reportWithTag(context, "My_Collection", "点击成就动物");
            }

            if (commodity.isTypeTwo()) {
                ReportManager.reportWithTag(mContext, "My_Collection", "特价成就点击");
            }

            Activity activity = (Activity) context;

            if (commodity.getCommodityId() == 247260945455118L) {
                ReportManager.reportWithTag(mContext, "My_Collection",
                        "潜水员点击");
            }

            final CommodityListAdapter adapter = this;

            // The alert gets the current piece count plus two callbacks: one reloads the list, the
            // other stops the exchange sound.
            BuyCommodityAlert.show(activity, commodity, imageLoader.getPieceCount(commodity.getCommodityId()), imageLoader,
                    this::notifyDataSetChanged,()->adapter.releasePlayer());
            if (commodity.getCommodityId() == 225452485672964L) {
                playExchangeSound();
            }
        });

        return divider;
    }

    private final Set<View> boundViews = new HashSet<>();

    /**
     * Drops the image of every cell bound so far, releasing their bitmap references; cells stay
     * blank until rebound.
     */
    public void clearImages() {
        for (View view : boundViews) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                holder.imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Updates only the first holder whose last bound id matches; nothing happens when the renderer
     * has no bitmap for the id.
     */
    public void refreshImage(long id) {
        Bitmap piece = imageLoader.getBitmap(id);
        if (piece != null) {
            Iterator<ViewHolder> iterator = holders.iterator();

            while (iterator.hasNext()) {
                ViewHolder holder = iterator.next();
                if (holder.commodityId == id) {
                    holder.imageView.setImageBitmap(piece);
                    break;
                }
            }
        }
    }
}
