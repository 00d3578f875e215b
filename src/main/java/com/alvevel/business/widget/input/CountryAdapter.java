/*
 * Binds Country items to list rows and refreshes the list when CountryRepository reports a change.
 * The constructor registers the adapter as a listener on the process-wide repository, so the owner
 * must call unregister when done, or the adapter and its context stay referenced.
 */
package com.alvevel.business.widget.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.core.media.ScreenUtils;

import network.error.IdRes;
import com.alvevel.phonics.base.LayoutRes;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter implements CountryRepository.OnCountryChangeListener {

    private final Context context;
    private final ArrayList<Country> countries;

    public CountryAdapter(Context context, ArrayList<Country> countries) {
        this.context = context;
        // The list is held by reference. Changes the repository makes in place become visible once
        // notifyDataSetChanged runs.
        this.countries = countries;
        CountryRepository.getInstance().addListener(this);
    }

    @Override
    public void onCountriesChanged() {
        // Runs on whatever thread the repository uses to notify.
        notifyDataSetChanged();
    }

    public void unregister() {
        CountryRepository.getInstance().removeListener(this);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        if (countries == null) {
            return 0;
        }
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids carry no meaning here.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder in its tag, which avoids another findViewById.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the row layout's root layout params are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(LayoutRes.view_item_country, null);
            viewHolder.nameText = convertView.findViewById(IdRes.tv_country);
            convertView.setTag(viewHolder);
        }
        Country country = (Country) getItem(position);
        // The display language decides which name is shown; the item itself is the same either
        // way.
        if (ScreenUtils.isChineseLocale()) {
            viewHolder.nameText.setText(country.getChineseName());
        } else {
            viewHolder.nameText.setText(country.getEnglishName());
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView nameText;
    }
}
