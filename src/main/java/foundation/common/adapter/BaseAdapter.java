package foundation.common.adapter;

import android.content.Context;

import app.base.data.list.BaseList;
import common.base.adapter.BaseListAdapter;

/**
 * The list adapter over one of the app's data lists (the search result lists use it under this
 * name); rows are built in getItemView.
 */
public abstract class BaseAdapter<T> extends BaseListAdapter<T> {

    public BaseAdapter(Context context, BaseList<? extends T> dataList) {
        super(context, dataList);
    }
}
