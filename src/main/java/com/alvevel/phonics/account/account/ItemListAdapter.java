/*
 * Supplies a list view with one text row per CountryItem. Each row shows the Chinese country name
 * when ScreenUtils2.isChinese() is true and the default name otherwise. The adapter registers
 * itself with the report manager in its constructor and redraws whenever onCountriesChanged fires.
 * unregister is the only call that removes it again, so it belongs wherever the list is torn down.
 */
package com.alvevel.phonics.account.account;

import com.alvevel.phonics.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.country.CountryItem;
import com.alvevel.phonics.country.CountryManager;

import app.media.ScreenUtils2;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter implements CountryManager.ItemChangeListener {

    private final Context context;
    private final ArrayList<CountryItem> items;

    public ItemListAdapter(Context context, ArrayList<CountryItem> items) {
        this.context = context;
        // The list is kept by reference, not copied, so changes the caller makes to it appear
        // after the next notifyDataSetChanged.
        this.items = items;

        AppGlobals.getReportManager().addListener(this);
    }

    @Override
    public void onCountriesChanged() {
        notifyDataSetChanged();
    }

    public void unregister() {
        AppGlobals.getReportManager().removeListener(this);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Recycled rows carry their ViewHolder in the view tag, so inflation and findViewById
        // happen only when a row is first created.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(2131493454, null);
            holder.label = view.findViewById(R.id.label);
            view.setTag(holder);
        }

        CountryItem group = (CountryItem) getItem(i);

        // The language check runs on every bind, so rows follow the current setting when they are
        // redrawn.
        if (ScreenUtils2.isChinese()) {
            holder.label.setText(group.getCountryCn());
        } else {
            holder.label.setText(group.getCountry());
        }

        return view;
    }

    private class ViewHolder {
        private TextView label;
    }
}
