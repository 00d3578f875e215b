package cn.cydevex.ui;

import android.content.Context;

import app.base.data.list.BaseList;
import common.base.adapter.BaseListAdapter;

/** The list adapter (see BaseListAdapter) under the name the report list adapter extends. */
public abstract class CatalogAdapter<T> extends BaseListAdapter<T> {

    public CatalogAdapter(Context context, BaseList<? extends T> list) {
        super(context, list);
    }
}
