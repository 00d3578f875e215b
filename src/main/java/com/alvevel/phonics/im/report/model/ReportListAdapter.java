/*
 * Binds ReportInfo items to rows that show the reason text and a selection marker. A row click
 * stores its position as the list's select index, tells the listener, then redraws every row so
 * only the new choice shows as selected. The list passed in must be a ReportList, because binding
 * and clicks cast it to one.
 */
package com.alvevel.phonics.im.report.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.data.list.BaseList;
import cn.cydevex.ui.CatalogAdapter;

import com.alvevel.phonics.R;

public class ReportListAdapter extends CatalogAdapter {

    private final OnItemClick mListener;

    public ReportListAdapter(Context context, BaseList list, OnItemClick listener) {
        super(context, list);
        mListener = listener;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation runs only when no recycled view is given; the holder kept in the tag lets
            // reused rows skip the view lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.z1, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.c9);
            viewHolder.tvSelect = (TextView) convertView.findViewById(R.id.Na);
            convertView.setTag(viewHolder);
        }

        ViewHolder vh = (ViewHolder) convertView.getTag();
        final ReportInfo report = (ReportInfo) mList.itemAt(position);
        vh.tvContent.setText(report.getContent());

        if (position == ((ReportList) mList).getSelectIndex()) {
            vh.tvSelect.setSelected(true);
        } else {
            vh.tvSelect.setSelected(false);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReportList) mList).setSelectIndex(position);
                if (null != mListener) {
                    mListener.onItemClick(report);
                }
                // Redrawing is needed because the previously selected row keeps its old marker
                // until it is bound again.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tvContent;
        TextView tvSelect;
    }

    public interface OnItemClick {
        void onItemClick(ReportInfo report);
    }
}
