/*
 * Builds RecyclerView view holders by creating a view reflectively from its class and wrapping it
 * in ViewHolderProxy, which hands the typed view to a RecyclerItem for binding.
 */
package com.alvevel.business.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolderAdapter<V extends View> {
    protected final int viewType;
    protected final Class<V> viewClass;

    public RecyclerViewHolderAdapter(int type, Class<V> viewClass) {
        this.viewType = type;
        this.viewClass = viewClass;

    }

    public ViewHolderProxy createViewHolder(ViewGroup parent, boolean matchParent) {
        V view;
        try {
            // The view class needs a public constructor that takes only a Context. Any reflection
            // failure prints its stack trace and is rethrown as a RuntimeException.
            view = viewClass.getConstructor(Context.class).newInstance(parent.getContext());
            if(matchParent){
                // Only when asked does the view get MATCH_PARENT for both width and height;
                // otherwise the layout params are left as the constructor set them.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("can not get a new instance");
        }

        return new ViewHolderProxy<>(view, viewType);
    }

    public static class ViewHolderProxy<V extends View> extends RecyclerView.ViewHolder {
        V view;


        public ViewHolderProxy(V itemView, int type) {
            super(itemView);
            this.view = itemView;
        }


        /**
         * Binding is delegated to the item, which fills the view this holder created.
         */
        public void bindItem(int position, RecyclerItem<V> item, int viewType) {
            item.bindView(view, position, viewType);
        }
    }
}
