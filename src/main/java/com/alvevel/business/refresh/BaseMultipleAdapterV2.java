/*
 * A variant of the multiple-type adapter whose holder creators also receive an extra callback, and
 * which uses a default creator when no creator is registered for a view type. As with the first
 * adapter, the view type is the index of the item's runtime class among the registered classes,
 * and binding goes through BaseViewHolder.bind.
 */
package com.alvevel.business.refresh;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.utils.Logger;

import java.util.List;

public class BaseMultipleAdapterV2<T, E> extends RecyclerView.Adapter<BaseViewHolder> {


    private SparseArray<Class<? extends T>> viewTypeClasses;
    private SparseArray<ViewHolderCreator> factories;
    private List<? extends T> items;
    private LayoutInflater inflater;
    private ItemCallback<T> listener;
    private ViewHolderCreator defaultFactory;
    private ExtraCallback<E> extraListener;

    public interface ViewHolderCreator<T, E> {
        BaseViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater
                , ItemCallback<T> callback, ExtraCallback<E> extraCallback);
    }

    public interface ItemCallback<T> {

    }

    public interface ExtraCallback<E> {

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        Logger.log("viewtype is " + viewType);
        // A type with no registered creator, including -1 for an item class that is not
        // registered, uses defaultFactory.
        ViewHolderCreator creator = factories.get(viewType);
        if (creator == null) {
            creator = defaultFactory;
        }
        return creator.createViewHolder(parent, inflater, listener, extraListener);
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
        // The index comes from viewTypeClasses and is then used as the key into factories, so the
        // two arrays need matching dense keys.
        return viewTypeClasses.indexOfValue((Class<? extends T>) items.get(position).getClass());
    }


}
