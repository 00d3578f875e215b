package com.alvevel.phonics.ui.widget.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a TagFlowLayout and the positions that start out checked. setData
 * swaps the items and rebuilds the layout.
 */
public abstract class TagAdapter<T> {
    private List<T> data;
    private final Set<Integer> checkedPositions = new HashSet<>();
    private OnDataChangedListener listener;

    interface OnDataChangedListener {
        void onChanged();
    }

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        if (data == null || position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    public void setData(List<T> data) {
        this.data = data;
        checkedPositions.clear();
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    /**
     * Marks positions that start out checked when the layout is (re)built.
     */
    public void setSelectedPosition(int... positions) {
        for (int p : positions) {
            checkedPositions.add(p);
        }
        notifyDataChanged();
    }

    /**
     * Whether the item starts checked; by default the positions given to setSelectedPosition.
     */
    public boolean setSelected(int position, T t) {
        return checkedPositions.contains(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

}
