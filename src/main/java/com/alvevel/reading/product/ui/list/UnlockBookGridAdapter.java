/*
 * Renders ProductInfo items as book covers in a grid, with a mask chosen from each item's lock
 * state. Cover width is computed from the screen width, the column count, the spacing and the side
 * padding, so all cells fill one row evenly. A click opens the pages activity for an unlocked
 * item, or shows the unlock alert otherwise. When the alert's callback fires, the item is marked
 * unlocked locally and the OnPageOpenListener is left to open and refresh.
 */
package com.alvevel.reading.product.ui.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.xckj.talk.module.homepage.PhDalteNixUnlockAlert;

import com.alvevel.phonics.device.ui.BookViewLayout;
import com.alvevel.reading.R;
import com.alvevel.reading.product.ui.pages.DalteNixPagesActivityPh;
import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.utils.AppUtils;

import app.lock.LockStateUtils;
import app.daltenix.model.LockType;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;

import common.base.adapter.BaseListAdapter;
import lib.base.data.query.QueryList;

import java.util.ArrayList;

public class UnlockBookGridAdapter extends BaseListAdapter<ProductInfo> {

    private ArrayList<ProductInfo> items;
    /**
     * These defaults are replaced by the constructor arguments.
     */
    private int columns = 3;
    private int horizontalSpacing = 0;
    private int sidePadding = 0;
    public interface OnUnlockListener {
        void onUnlockStateChanged(boolean isUnlock);
    }

    public interface OnPageOpenListener {
        void onPageOpen(long resId, DalteNixInfo.ScreenOrientation screen);
    }

    private OnUnlockListener listener;
    private OnPageOpenListener bookClickListener;

    public UnlockBookGridAdapter(Context context, QueryList<? extends ProductInfo> dataSource, OnPageOpenListener listener, int columns, int horizontalSpacing, int sidePadding) {
        super(context, dataSource);
        this.bookClickListener = listener;
        this.columns = columns;
        this.horizontalSpacing = horizontalSpacing;
        this.sidePadding = sidePadding;
    }

    private void setItemWidth(UnlockableBookViewHolder holder) {
        int screenWidth = AppUtils.getScreenWidth(holder.cover.getContext());
        // Example: screen 1080, spacing 30, padding 30 and 3 columns give (1080 - 60 - 60) / 3 =
        // 320; the int cast drops any fraction.
        int itemWidth = (int) ((float) (screenWidth - horizontalSpacing * (columns - 1) - sidePadding * 2) / (float) columns);
        holder.cover.setWidth(itemWidth);
    }

    @Override
    protected View getItemView(int i, View view, final ViewGroup viewGroup) {
        final UnlockableBookViewHolder holder;
        // Width is set only on a newly inflated view; recycled views keep it because every cell
        // has the same width.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_unlock_book_view, viewGroup, false);
            holder = new UnlockableBookViewHolder();
            holder.cover = view.findViewById(R.id.cover);
            BookViewLayout.adjustCoverLayout(holder.cover);
            view.setTag(holder);
            setItemWidth(holder);
        } else {
            holder = (UnlockableBookViewHolder) view.getTag();
        }

        final ProductInfo item = (ProductInfo) getItem(i);
        final DalteNixInfo dalteNix = item.getDalteNix();
        // With no DalteNixInfo no cover is loaded and the share mask is shown.
        if (dalteNix != null) {
            holder.cover.setBookCover(dalteNix.getCoverTiny());
            // Only sign-in and share locks set a mask here; other states clear the mask.
            if (LockStateUtils.getLockState(item) == LockType.signInLock) {
                holder.cover.setMask(R.mipmap.unlock_by_sign);
            } else if (LockStateUtils.getLockState(item) == LockType.shareLock) {
                holder.cover.setMask(R.mipmap.unlock_by_share);
            } else {
                holder.cover.setMask(0);
            }
        } else {
            holder.cover.setMask(R.mipmap.unlock_by_share);
        }

        // The listener is set again on each bind, so it captures this position's item; the lock
        // state is read again when the item is clicked.
        view.setOnClickListener((View tempView) -> {
            // Items without DalteNixInfo ignore clicks.
            if (dalteNix == null) return;
            final LockType lockState = LockStateUtils.getLockState(item);
            if (listener != null) {
                listener.onUnlockStateChanged(lockState == LockType.unlock);
            }
            if (lockState == LockType.unlock) {
                DalteNixPagesActivityPh.launchForRecord(viewGroup.getContext(),
                        item.getProductId(), dalteNix.getScreen(), 2);
            } else {
                // The cast requires the adapter to be built with an Activity context, as both
                // callers do.
                PhDalteNixUnlockAlert.show((Activity) context,
                        dalteNix, item, lockState.getValue(), () -> {
                            // Marked unlocked before the listener runs, so its refresh and launch
                            // see the item as open; unlike the unlocked branch, launching is left
                            // to the listener.
                            LockStateUtils.setLockState(item, LockType.unlock.getValue());
                            if (bookClickListener != null) {
                                bookClickListener.onPageOpen(item.getProductId(), dalteNix.getScreen());
                            }
                        });
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : super.getItem(position);
    }

    /**
     * Caches the cover view so recycled rows skip findViewById.
     */
    private static class UnlockableBookViewHolder {
        BookView cover;
    }
}
