package common.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.base.data.list.BaseList;

/**
 * A ListView / GridView adapter over one of the app's data lists. It shows the list's items and
 * redraws whenever the list reports an update. A subclass builds a row in getItemView (or under
 * its other names createView, createItemView, bindView: it overrides one of them).
 */
public abstract class BaseListAdapter<T> extends BaseAdapter implements BaseList.OnListUpdateListener {
    protected final Context context;
    /** The same context under its other name. */
    protected final Context mContext;
    protected final BaseList<? extends T> dataList;
    /** The same list under its other names. */
    protected final BaseList<? extends T> list;
    protected final BaseList<? extends T> mList;
    protected final BaseList<? extends T> source;
    /** The statistics event the rows report their taps under (setReportEvent); null: none. */
    protected String statTag;

    public BaseListAdapter(Context context, BaseList<? extends T> dataList) {
        this.context = context;
        this.mContext = context;
        this.dataList = dataList;
        this.list = dataList;
        this.mList = dataList;
        this.source = dataList;
        if (dataList != null) {
            dataList.registerOnListUpdateListener(this);
        }
    }

    @Override
    public void onListUpdate() {
        notifyDataSetChanged();
    }

    /** The statistics event (tag) of the rows' taps; the label names the screen's own event. */
    public void setReportEvent(String tag, String label) {
        statTag = tag;
    }

    /** Shows the list as it is now. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /** Stops following the list's updates (when the view that shows it goes away). */
    public void release() {
        if (dataList != null) {
            dataList.unregisterOnListUpdateListener(this);
        }
    }

    public BaseList<? extends T> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.itemCount();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected View getItemView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    protected View createView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    protected View createItemView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    protected View bindView(int position, View convertView, ViewGroup parent) {
        throw new UnsupportedOperationException(getClass().getName() + " builds no rows: override getItemView");
    }
}
