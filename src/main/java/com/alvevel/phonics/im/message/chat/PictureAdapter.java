/*
 * Shows members as rows with avatar and name, and narrows them by a name prefix filter. items is
 * the list currently shown; filteredItems keeps the full unfiltered copy that every filter call
 * starts from, so successive filters do not narrow one another. setItems replaces both lists; the
 * constructor sets only items, and the copy is then made on the first filter call.
 */
package com.alvevel.phonics.im.message.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydevex.ui.widget.PictureView;

import com.alvevel.phonics.R;
import com.obvalia.image.MemberInfo;

import java.util.ArrayList;
import java.util.List;

class PictureAdapter extends BaseAdapter {
    public PictureAdapter(Context context, ArrayList<MemberInfo> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(ArrayList<MemberInfo> items) {
        // A null list becomes empty so getCount and later filtering keep working.
        if (items == null) {
            this.items = new ArrayList<MemberInfo>();
        } else {
            this.items = items;
        }

        synchronized (lock) {
            filteredItems = new ArrayList<>(this.items);
        }

        notifyDataSetChanged();
    }

    /**
     * A member matches when its lowercased name, or any space-separated word of it, starts with
     * the lowercased text; "ann" keeps "Mary Anne" through the word "anne" but not "Joanna". Empty
     * or null text restores the full copy.
     */
    public void filter(String filterText) {
        if (this.items == null) {
            return;
        }

        if (filteredItems == null) {
            synchronized (lock) {
                filteredItems = new ArrayList<>(this.items);
            }
        }
        if (TextUtils.isEmpty(filterText)) {
            // Shares the copy's reference rather than copying it again.
            this.items = filteredItems;
        } else {
            filterText = filterText.toLowerCase();
            int count = filteredItems.size();
            ArrayList<MemberInfo> result = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                final MemberInfo value = filteredItems.get(i);
                String valueText = value.name().toLowerCase();

                // First match against the whole, non-splitted value
                if (valueText.startsWith(filterText)) {
                    result.add(value);
                } else {
                    final String[] words = valueText.split(" ");

                    // Start at index 0, in case valueText starts with space(s)
                    for (int wordCount = 0; wordCount < words.length; wordCount++) {
                        if (words[wordCount].startsWith(filterText)) {
                            result.add(value);
                            break;
                        }
                    }
                }
            }

            this.items = result;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureViewHolder holder;
        View row;
        if (convertView == null) {
            holder = new PictureViewHolder();
            row = inflater.inflate(R.layout.item_picture, null);

            holder.pictureView = (PictureView) row.findViewById(R.id.pv);
            holder.nameView = (TextView) row.findViewById(R.id.text);
            holder.bottomView = row.findViewById(R.id.view_bottom);
            holder.newView = row.findViewById(R.id.iv_new);
            row.setTag(holder);
        } else {
            holder = (PictureViewHolder) convertView.getTag();
            row = convertView;
        }

        MemberInfo item = (MemberInfo) getItem(position);
        holder.pictureView.setData(item.avatar(context));
        holder.nameView.setText(item.name());

        //最后一项显示底部背景
        if(position == getCount() - 1){
            holder.newView.setVisibility(View.GONE);
            holder.bottomView.setVisibility(View.VISIBLE);
        }else{
            //id 为 0 时显示新字样
            if(item.id() == 0){
                holder.newView.setVisibility(View.VISIBLE);
                holder.bottomView.setVisibility(View.GONE);
            }else{
                holder.newView.setVisibility(View.GONE);
                holder.bottomView.setVisibility(View.GONE);
            }
        }

        return row;
    }

    /**
     * Caches the four child views of a row so a recycled row skips the lookups.
     */
    private class PictureViewHolder {
        public TextView nameView;
        public PictureView pictureView;
        public View bottomView;
        public View newView;
    }

    private final Context context;
    private final LayoutInflater inflater;
    private List<MemberInfo> items;
    private ArrayList<MemberInfo> filteredItems;
    /**
     * Guards only the assignments of filteredItems.
     */
    private final Object lock = new Object();
}
