/*
 * A horizontally scrolling row of ad cells. An item decoration puts edgePadding before the first
 * cell and after the last, and spacing between cells. setAdDataInfo sizes the cells from the
 * screen width so about three fit across, wraps each PositionItem in a HomeAdHorItem with that
 * size, and replaces the adapter contents. edgePadding stays 0 until setAdDataInfo sets it, so the
 * decoration only uses the real padding from that call onward.
 */
package com.alvevel.phonics.home.v6.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.business.recycler.BaseRecyclerAdapter;
import com.alvevel.phonics.R;
import com.alvevel.phonics.home.v6.adapter.HomeAdHorItem;
import com.alvevel.phonics.home.v6.model.HomeV7Response;

import app.media.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class HomeGirdAdHorScrollView extends RelativeLayout {

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private int spacing;
    private int edgePadding;
    private int itemWidth;

    public HomeGirdAdHorScrollView(Context context) {
        super(context);
        initView();
    }

    public HomeGirdAdHorScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeGirdAdHorScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Context context = getContext();

        boolean isPad = ScreenUtils2.isPad(context);

        // With clipping off, children may draw into the padding and past this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);

        LayoutInflater.from(context).inflate(R.layout.home_v6_gird_ad_ver_view, this);
        recyclerView = findViewById(R.id.recycler_view);

        adapter = new BaseRecyclerAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // 15dp, converted once here and reused by both the decoration and the size calculation.
        spacing = ScreenUtils2.dpToPx(15.0f, context);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Offsets are worked out per position on each layout, so they follow the live item
                // count.
                int position = parent.getChildAdapterPosition(view);

                // The first cell gets only the edge padding on its left; with a single item this
                // branch also covers the last, so that item gets no right padding.
                if (position == 0) {
                    outRect.left = edgePadding;
                } else {
                    // The last cell gets a gap on its left like a middle cell, plus the edge
                    // padding on its right.
                    if (position == adapter.getItemCount() - 1) {
                        outRect.left = spacing;
                        outRect.right = edgePadding;
                    } else {
                        outRect.left = spacing;
                    }
                }
            }
        });
    }

    /**
     * items must be non-null; an empty list clears the row.
     */
    public void setAdDataInfo(List<HomeV7Response.PositionItem> items) {
        Context context = getContext();
        boolean isPad = ScreenUtils2.isPad(context);

        // spanCount sets how many cells fit across the screen; imageHeight is used only in the
        // tablet aspect ratio below.
        int spanCount = 3;
        int imageHeight = 100;
        int screenW;
        if (isPad) {
            edgePadding = ScreenUtils2.dpToPx(7.0f, context);
            screenW = ScreenUtils2.getScreenWidth(context);

            // Five spacings are taken off the width: on a 1080px screen at 3x density, spacing is
            // 45px, so the width is (1080 - 225) / 3 = 285px.
            itemWidth = (screenW - spacing * (spanCount + 2)) / spanCount;
            // Tablet cells keep a 226:100 ratio, so a 285px width gives 285 * 100 / 226 ≈ 126px
            // height after truncation.
            itemHeight = (int) ((float) itemWidth * imageHeight / 226);
        } else {
            edgePadding = ScreenUtils2.dpToPx(7.0f, context);
            screenW = ScreenUtils2.getScreenWidth(context);

            itemWidth = (screenW - spacing * (spanCount + 2)) / spanCount;
            // Phone cells are square.
            itemHeight = itemWidth;
        }

        int dataCount = items.size();

        List itemModels = new ArrayList<>(dataCount);
        for (int i = 0; i < dataCount; i++) {
            HomeV7Response.PositionItem positionItem = items.get(i);

            HomeAdHorItem gridItem = new HomeAdHorItem(positionItem, itemWidth, itemHeight);
            itemModels.add(gridItem);
        }

        // The computed sizes travel inside each HomeAdHorItem, so they must be set before this
        // call.
        adapter.replaceItems(itemModels, true);
    }

    /**
     * Set only by setAdDataInfo, together with itemWidth.
     */
    private int itemHeight;
}
