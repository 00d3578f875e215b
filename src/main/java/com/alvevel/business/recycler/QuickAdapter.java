/*
 * Minimal RecyclerView adapter over one list. Subclasses supply a layout id per view type and bind
 * each item. The VH holder caches child-view lookups by id, so repeated binds skip findViewById.
 */
package com.alvevel.business.recycler;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class QuickAdapter<T> extends RecyclerView.Adapter<QuickAdapter.VH> {

    /**
     * Held by reference; changes made through getData need the caller to notify the adapter, while
     * setData notifies a full change.
     */
    protected List<T> dataList;

    public QuickAdapter(List<T> data) {
        this.dataList = data;
    }

    public List<T> getData() {
        return dataList;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return VH.create(parent, getItemLayoutId(viewType));
    }

    public abstract int getItemLayoutId(int viewType);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItem(holder, dataList.get(position), position);
    }

    public abstract void bindItem(VH holder, T item, int position);

    public void setData(List<T> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return dataList == null ? 0 : dataList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        private SparseArray<View> views;

        private VH(View itemView) {
            super(itemView);
            views = new SparseArray<>();
        }

        public static VH create(ViewGroup parent, int layoutId) {
            // Not attached here, because RecyclerView adds the item view itself; the parent only
            // supplies layout params.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new VH(itemView);
        }

        /**
         * The first lookup of each id searches the item view and caches the result, and a null
         * result is searched again next time. The cast is unchecked, so a wrong type fails where
         * the caller assigns the result.
         */
        public <T extends View> T findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
    }
}
