/*
 * Shows a list of items as a three-column, vertical, staggered grid whose item views and binding
 * come from subclasses. setData replaces the list and refreshes the adapter; getView supplies a
 * new item view for each holder, and bindItem fills it. The grid measures to its full content
 * height and never consumes touches, so it acts as a static block inside a scrolling parent.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

abstract public class BaseNinePicView<T> extends RecyclerView {
    /**
     * Kept by reference, so later edits to the list are not reported to the adapter until setData
     * runs again.
     */
    private List<T> data;
    private PicAdapter adapter;

    public BaseNinePicView(Context context) {
        this(context, null);
    }

    public BaseNinePicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNinePicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new PicAdapter();
        setAdapter(adapter);
        setNestedScrollingEnabled(false);
    }

    public List<T> getData(){
        return data;
    }

    public int getDataSize(){
        return adapter.getItemCount();
    }

    class PicAdapter extends Adapter<PicViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull PicViewHolder holder, int position) {
            // data is non-null here, because getItemCount reports 0 while it is null.
            bindItem(holder.itemView, data.get(position), position);
        }

        @NonNull
        @Override
        public PicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PicViewHolder(getView());
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }
    }

    class PicViewHolder extends ViewHolder {
        PicViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 fits in MeasureSpec's 30-bit size field; an AT_MOST spec with it
        // lets the grid grow to its full content height even under a scrolling parent.
        int height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, height);
    }

    public void setData(List<T> data) {
        this.data = data;
        adapter.notifyDataSetChanged();
        requestLayout();
    }

    public abstract View getView();

    public abstract void bindItem(View view, T t, int position);

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Children still receive touches, because the grid never intercepts.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Since the grid never consumes an event, it does not scroll by itself, and unhandled
        // touches go back to the parent.
        return false;
    }
}
