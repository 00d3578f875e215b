/*
 * A RecyclerView adapter whose view type is chosen by each item's runtime class. addViewType pairs
 * a class with a ViewHolderFactory under the same key, and getItemViewType turns an item's class
 * back into that key. onCreateViewHolder then asks the matching factory for a holder, passing it a
 * LayoutInflater shared across calls and the click listener. onBindViewHolder passes each item and
 * its position to the holder's bind.
 */
package com.alvevel.business.refresh;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.utils.Logger;

import java.util.HashMap;
import java.util.List;

public class BaseMultipleAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {


    private final SparseArray<Class<? extends T>> viewTypeClasses;
    private final SparseArray<ViewHolderFactory> viewHolderFactories;
    private List<? extends T> items;
    private LayoutInflater inflater;
    private ItemListener<T> listener;


    public interface ViewHolderFactory<T> {
        BaseViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater, ItemListener<T> listener);
    }

    public interface ItemListener<T> {
        void onItemClick(T value);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is created on the first call from the parent's context and reused for every
        // later holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        Logger.log("viewtype is " + viewType);
        return viewHolderFactories.get(viewType).createViewHolder(parent, inflater, listener);
    }

    public void addViewType(@NonNull Class itemClass, @NonNull ViewHolderFactory factory) {
        // Keys are given out in registration order using the current size, so the first class gets
        // 0 and the second gets 1. Class and factory always share a key.
        viewHolderFactories.put(viewHolderFactories.size(), factory);
        viewTypeClasses.put(viewTypeClasses.size(), itemClass);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Looks up the item's exact runtime class (SparseArray compares values by reference). For
        // example, if A was registered first and B second, an item of class B returns index 1,
        // which is also B's key.
        return viewTypeClasses.indexOfValue((Class<? extends T>) items.get(position).getClass());
    }

    public BaseMultipleAdapter(ItemListener<T> listener, List<? extends T> items) {
        new HashMap<>();
        new HashMap<>();
        new SparseArray<>();
        viewTypeClasses = new SparseArray<>();
        viewHolderFactories = new SparseArray<>();
        this.items = items;
        this.listener = listener;
    }


}
