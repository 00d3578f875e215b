/*
 * Lists difficulty levels as round selectable labels and keeps track of one selected position.
 * Binding marks the label at selectedPosition as selected, sets its name and colour, and installs
 * a click handler. That handler moves the selection, redraws every row and tells
 * OnDifficultySelectListener. setSelectedPosition moves the selection from outside without calling
 * the listener. Each ViewHolder sets its right padding from the screen width so the labels spread
 * across the row.
 */
package com.obvalia.daltenix.list.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.daltenix.model.DifficultyInfo;
import app.media.ScreenUtils2;
import com.obvalia.utils.AppContextHolder;

import java.util.ArrayList;

public class DifficultyListAdapter extends RecyclerView.Adapter<DifficultyListAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private OnDifficultySelectListener listener;
    private ArrayList<DifficultyInfo> difficulties;
    /**
     * Index into difficulties. It is not range-checked, so a value with no matching row leaves
     * every label unselected.
     */
    private int selectedPosition;

    public DifficultyListAdapter(Context context,
                                 ArrayList<DifficultyInfo> list, int position,
                                 OnDifficultySelectListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        difficulties = list;
        selectedPosition = position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The flag is set both ways because recycled holders keep the state of the row they showed
        // before.
        if (selectedPosition == position) {
            holder.textName.setSelected(true);
        } else {
            holder.textName.setSelected(false);
        }

        DifficultyInfo difficultyInfo = difficulties.get(position);
        holder.textName.setText(difficultyInfo.getName());
        holder.textName.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // NO_POSITION means the holder has left the list, so the click is dropped.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                // Reads the holder's position at click time rather than the captured position,
                // which can be stale after the list changes.
                selectedPosition = holder.getAdapterPosition();
                // A full redraw, so the previously selected label is drawn unselected too.
                notifyDataSetChanged();
                if (null != listener) {
                    listener.onDifficultySelected(selectedPosition);
                }
            }
        });
        // Colour string from the model; SelectRoundTextView falls back to its red resource when
        // the string can't be parsed.
        holder.textName.setSelectColor(difficultyInfo.getColor());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(LayoutRes2.difficulty_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    public void setSelectedPosition(int position) {
        // Returns early when the position is unchanged, and never calls the listener.
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return difficulties.size();
    }

    /**
     * Receives the adapter position of the tapped label.
     */
    public interface OnDifficultySelectListener {
        void onDifficultySelected(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(ResourceIds.text_name)
        SelectRoundTextView textName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Padding is computed once, when the holder is created, from the screen width at that
            // moment.
            itemView.setPadding(0, 0, getItemPadding(), 0);
            textName.setInteractType(2);
        }

        /**
         * Derives a right padding from the width left over after whole 64dp items. At one pixel
         * per dp, a 360 screen gives a total of 285, 4 items and a remainder of 29, so the default
         * 20 is returned. A 400 screen gives 325, 5 items and a remainder of 5, below 8, so the
         * result is 20 - (16-5)/5 = 18.
         */
        public int getItemPadding() {
            //当前列表总宽
            int totalWidth = ScreenUtils2.getScreenWidth(AppContextHolder.getContext()) - ScreenUtils2.dp2px(75, AppContextHolder.getContext());
            //一个item右侧默认padding 20dp, 需要在这里调整
            int itemPadding = ScreenUtils2.dp2px(12 + 8, AppContextHolder.getContext());
            //一个item需要64dp
            int itemWidth = ScreenUtils2.dp2px(64, AppContextHolder.getContext());

            //目前列表中可以展示的item数量
            int itemCount = totalWidth / itemWidth;

            //剩余宽度
            int remainWidth = totalWidth - itemCount * itemWidth;

            if (remainWidth < ScreenUtils2.dp2px(8, AppContextHolder.getContext())) {
                return itemPadding -
                        (ScreenUtils2.dp2px(16, AppContextHolder.getContext()) - remainWidth)
                                / itemCount;
            }

            // A remainder strictly between 35dp and 50dp widens the padding: a 380 screen gives
            // 305, 4 items and a remainder of 49, so 20 + (49-30)/4 = 24.
            if (remainWidth > ScreenUtils2.dp2px(35, AppContextHolder.getContext()) &&
                    remainWidth < ScreenUtils2.dp2px(50, AppContextHolder.getContext())) {
                return itemPadding +
                        (remainWidth -
                                ScreenUtils2.dp2px(30, AppContextHolder.getContext())) / itemCount;
            }

            // Remainders from 8dp through 35dp keep the default 20dp.
            if (remainWidth < ScreenUtils2.dp2px(50, AppContextHolder.getContext())) {
                return itemPadding;
            }

            // For a remainder of 50dp or more, the shortfall to one more item plus 10dp comes out
            // of the padding. A 390 screen gives 315, 4 items and a remainder of 59, so a
            // shortfall of 5 and 20 - (5+10)/4 = 17.
            remainWidth = itemWidth - remainWidth;
            return itemPadding -
                    (remainWidth +
                            ScreenUtils2.dp2px(10, AppContextHolder.getContext())) / itemCount;
        }
    }
}
