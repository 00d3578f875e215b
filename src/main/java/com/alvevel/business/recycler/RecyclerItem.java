/*
 * The base class for a list entry: it records the view class and the view type used to build its
 * row, and binds its data in the subclass's bindView. A random UUID string is created for each
 * instance.
 */
package com.alvevel.business.recycler;

import android.view.View;

public abstract class RecyclerItem<T extends View> {
    protected Class<T> itemClass;
    protected int itemType;
    protected String uuid = java.util.UUID.randomUUID().toString();
    protected BaseRecyclerAdapter adapter;

    /**
     * Private no-argument constructor that both public constructors chain to, so field
     * initializers such as uuid run before the class and type are assigned.
     */
    private RecyclerItem() {

    }

    public Class<T> getItemClass() {
        return itemClass;
    }

    public int getItemType() {
        return itemType;
    }

    public abstract void bindView(T view, int position, int viewType);

    /**
     * Returns false by default; subclasses override it to claim the full row width.
     */
    public boolean isFullSpan() {
        return false;
    }


    /**
     * The item type stays 0 with this constructor.
     */
    public RecyclerItem(Class<T> viewClass) {
        this();
        itemClass = viewClass;
    }

    public RecyclerItem(Class<T> viewClass, int viewType) {
        this();
        itemClass = viewClass;
        itemType = viewType;
    }
}
