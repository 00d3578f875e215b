/*
 * Feeds a list view with country rows, one per entry of the list passed in, and shows the Chinese
 * name when the locale is Chinese and the other name otherwise. The adapter subscribes to country
 * change notifications when it is built and redraws on each one, so callers must call release to
 * unsubscribe.
 */
package com.alvevel.phonics.account.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydevex.util.Locale;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppServices;
import com.alvevel.phonics.country.CountryItem;
import com.alvevel.phonics.country.CountryManager;

import java.util.ArrayList;

/**
 * List adapter for country items.
 */
public class CountryListAdapter extends BaseAdapter implements CountryManager.ItemChangeListener {
    private final Context context;
    private final ArrayList<CountryItem> items;

    public CountryListAdapter(Context context, ArrayList<CountryItem> items) {
        this.context = context;
        this.items = items;
        // Paired with removeListener in release; until release runs, this adapter keeps getting
        // onCountriesChanged calls.
        AppServices.getCourseCache().addListener(this);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never asks getView or getItem for a row
        // in that case.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CountryViewHolder viewHolder = null;
        // A recycled view carries the holder stored in its tag when it was inflated, which avoids
        // a findViewById on every bind.
        if (view != null) {
            viewHolder = (CountryViewHolder) view.getTag();
        } else {
            viewHolder = new CountryViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_item_country, null);
            viewHolder.countryName = (TextView) view.findViewById(R.id.tv_country);
            view.setTag(viewHolder);
        }
        CountryItem item = (CountryItem) getItem(i);

        if (Locale.isChinese()) {
            viewHolder.countryName.setText(item.getCountryCn());
        } else {
            viewHolder.countryName.setText(item.getCountry());
        }
        return view;
    }

    public void release() {
        AppServices.getCourseCache().removeListener(this);
    }

    @Override
    public void onCountriesChanged() {
        // Redraws from the same list reference the adapter was given, so changes made to that list
        // show up here.
        notifyDataSetChanged();
    }

    private class CountryViewHolder {
        private TextView countryName;
    }
}
