/*
 * RecyclerView adapter over RecyclerItem entries that derives each view type from the item's
 * class. Every insert and replace path registers items first: a class name gets an integer type id
 * and a RecyclerViewHolderAdapter the first time it is seen, and each item is linked back to this
 * adapter. getItemViewType maps a position back to that id, and onCreateViewHolder asks the
 * matching holder adapter to build the view, passing the fullSpan flag. Most mutators are
 * synchronized on the adapter.
 */
package com.alvevel.business.recycler;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseRecyclerAdapter<T extends RecyclerItem> extends RecyclerView.Adapter<RecyclerViewHolderAdapter.ViewHolderProxy> {
    private HashMap<Integer, RecyclerViewHolderAdapter> viewHolders = new HashMap<>();
    private HashMap<String, Integer> typeIds = new HashMap<>();

    private AtomicInteger typeCounter = new AtomicInteger(0);

    private List<T> items = new ArrayList<>();

    private boolean fullSpan;

    /**
     * The counter rises on every call, even for a class already known, so ids start at 1 and can
     * skip. Example: items A, B, A give A=1 and B=2, and the repeat A consumes 3 without creating
     * a new id.
     */
    private void registerType(RecyclerItem recyclerItem) {
        typeCounter.incrementAndGet();
        recyclerItem.adapter = this;
        String itemName = recyclerItem.getItemClass().getName();
        if (!typeIds.containsKey(itemName)) {
            typeIds.put(
                    itemName, typeCounter.intValue());
            viewHolders.put(typeCounter.intValue(), new RecyclerViewHolderAdapter(
                    typeCounter.intValue(), recyclerItem.getItemClass()));
        }
    }

    private void registerTypes(List<T> items) {
        int packCount = 0;
        // A null list registers nothing.
        if (items != null) {
            packCount = items.size();
        }

        for (int i = 0; i < packCount; i++) {
            registerType(items.get(i));
        }
    }

    public synchronized void addItem(T item) {
        addItemAt(item, items.size());
    }

    public synchronized void addItemAt(T item, int index) {
        insertItem(item, index, true);
    }

    public synchronized void insertItem(T item, int index, boolean animation) {
        // A null item is ignored. With animation false, the list changes without any notify call,
        // so the caller must refresh the view.
        if (item == null) {
            return;
        }
        registerType(item);
        this.items.add(index, item);

        if (animation) {
            notifyItemInserted(index);
        }
    }

    public synchronized void addAllItems(List<T> items) {
        addAllItemsAt(items, this.items.size());
    }

    public synchronized void addAllItemsAt(List<T> items, int index) {
        insertItems(items, index, true);
    }

    public synchronized void insertItems(List<T> items, int index, boolean animation) {
        if (items == null) {
            return;
        }
        registerTypes(items);
        this.items.addAll(index, items);
        if (animation) {
            // Notifies a range that starts at index and spans the size of the added list.
            notifyItemRangeInserted(index, items.size());
        }
    }

    @Override
    public synchronized int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        RecyclerItem item = this.items.get(position);
        // Requires the item's class to have been registered by an insert or replace call;
        // otherwise the map has no id to unbox.
        return typeIds.get(item.getItemClass().getName());
    }

    public synchronized void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public synchronized List<T> getItems() {
        // Returns the internal list rather than a copy, so changes made through it bypass
        // registration and notifications.
        return this.items;
    }

    public synchronized T getItem(int index) {
        return this.items.get(index);
    }

    public synchronized void keepLastItem() {
        int count = this.items.size();
        if (count > 1) {
            // Replaces the list with a subList view that holds only the final item; with zero or
            // one item the list is kept as it is, and a full refresh is notified either way.
            this.items = this.items.subList(count - 1, count);
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void onBindViewHolder(RecyclerViewHolderAdapter.ViewHolderProxy holder, int position) {
        holder.bindItem(position, this.getItem(position), this.getItemCount());
    }

    @Override
    public RecyclerViewHolderAdapter.ViewHolderProxy onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolderAdapter recyclerViewHolderAdapter = viewHolders.get(viewType);
        if (recyclerViewHolderAdapter == null) {
            // An unregistered view type yields no holder.
            return null;
        }
        return recyclerViewHolderAdapter.createViewHolder(parent,fullSpan);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerViewHolderAdapter.ViewHolderProxy holder) {
        super.onViewAttachedToWindow(holder);
        final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only under a staggered grid do LoadingMoreItem rows span every column.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            //可以做瀑布流的设置
            int position = holder.getLayoutPosition();
            RecyclerItem recyclerItem = items.get(position);
            if (recyclerItem instanceof LoadingMoreItem) {
                //LoadingMore 占满整行
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }


    public synchronized void removeItem(T item) {
        // indexOf matches by equals, so only the first equal item is removed.
        int index = items.indexOf(item);
        if (index != -1) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * 重新设置Adapter的内容
     *
     * @param items            新的item
     * @param notifyDataChange 是否要通知数据发生变化了
     */
    public void replaceItems(List<T> items, boolean notifyDataChange) {
        this.items.clear();
        // Accepts null, in which case nothing is added and the adapter is left empty.
        registerTypes(items);
        if (items != null) {
            this.items.addAll(items);
        }
        if (notifyDataChange) {
            notifyDataSetChanged();
        }
    }

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(boolean fullSpan) {
        this.fullSpan = fullSpan;
    }

}
