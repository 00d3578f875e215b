/*
 * Shows each ReportOption as a row with its name and a selection marker. The selected row is read
 * from the backing list, which must be a ReportOptionList because both binding and clicking cast
 * to it. Clicking a row stores its position in that list, reports the option to the listener, and
 * redraws every row so that only the new row shows as selected.
 */
package com.alvevel.phonics.im.report.model;

import com.alvevel.phonics.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import common.base.adapter.BaseListAdapter;
import app.base.data.list.BaseList;

public class ReportOptionAdapter extends BaseListAdapter<ReportOption> {

    public interface ReportSelectListener {
        void onReportOptionSelected(ReportOption item);
    }

    /**
     * May be null, in which case clicks still change the selection but notify no one.
     */
    private final ReportSelectListener listener;

    public ReportOptionAdapter(Context context, BaseList<? extends ReportOption> data, ReportSelectListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Recycled rows reuse their holder from the view tag, so inflation and the view lookups
        // happen only once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2131493314, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.tvContent);
            viewHolder.checkView = convertView.findViewById(R.id.tvSelect);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ReportOption option = list.itemAt(position);
        viewHolder.nameView.setText(option.getName());
        // The selection lives in the list rather than in the views, so a recycled row must be set
        // explicitly both ways; otherwise it would keep the marker from the row it last showed.
        if (position == ((ReportOptionList) list).getSelectedIndex()) {
            viewHolder.checkView.setSelected(true);
        } else {
            viewHolder.checkView.setSelected(false);
        }

        // The listener is replaced on every bind so that the captured position and option always
        // match the row now shown in this view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                ((ReportOptionList) list).setSelectedIndex(position);
                if (listener != null) {
                    listener.onReportOptionSelected(option);
                }
                // Rebinding every row clears the marker on the previously selected row.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        TextView checkView;
    }
}
