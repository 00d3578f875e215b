/*
 * Shows a horizontally scrolling list of ad cards whose size depends on screen width and device
 * type. initView sets up the RecyclerView with a horizontal layout manager, a shared adapter and a
 * spacing decoration; setAdDataInfo then computes edge padding and card size, wraps each ad with
 * that size and replaces the adapter's items. The decoration reads edgePadding and itemSpacing at
 * layout time, so it uses the padding set by the latest setAdDataInfo call.
 */
package com.alvevel.phonics.me.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ad.model.AdItem;

import com.alvevel.business.recycler.BaseRecyclerAdapter;
import com.alvevel.phonics.adhorscroll.AdHorScrollItem;

import app.media.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;
import com.alvevel.phonics.R;

/**
 * 我的-广告展示
 */
public class MeGirdAdHorScrollView extends RelativeLayout {

    private RecyclerView recyclerView;

    private BaseRecyclerAdapter adapter;

    private int edgePadding;

    private int itemSpacing;

    private int itemWidth;

    private int itemHeight;

    public MeGirdAdHorScrollView(Context context) {
        super(context);
        initView();
    }

    public MeGirdAdHorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MeGirdAdHorScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        ScreenUtils2.isPad(getContext());
        // Lets child content draw past its own bounds and this layout's padding instead of being
        // cut off.
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater.from(getContext()).inflate(R.layout.vie_mine_adhorscroll, this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new BaseRecyclerAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        itemSpacing = ScreenUtils2.dpToPx(12.0f, getContext());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first card gets only the edge padding on its left; the last gets the usual
                // gap on its left plus edge padding on its right; the others get just the gap.
                // With a single card, position 0 is matched first, so it has no right padding.
                int position = parent.getChildAdapterPosition(view);
                //列表左右边距
                if (position == 0) {
                    outRect.left = edgePadding;
                } else if (position == adapter.getItemCount() - 1) {
                    outRect.left = itemSpacing;
                    outRect.right = edgePadding;
                } else {
                    outRect.left = itemSpacing;
                }
            }
        });
    }

    public void setAdDataInfo(List<AdItem> data) {
        if (ScreenUtils2.isPad(getContext())) {
            edgePadding = ScreenUtils2.dpToPx(22.0f, getContext());
            //间隔 2 卡片3
            int width = ScreenUtils2.getScreenWidth(getContext()) - edgePadding * 2 - itemSpacing * 2;
            itemWidth = width / 3;
        } else {
            edgePadding = ScreenUtils2.dpToPx(15.0f, getContext());
            // On phones a card is 40% of the screen width, e.g. 432 px on a 1080 px screen.
            itemWidth = (int) (ScreenUtils2.getScreenWidth(getContext()) * 0.4f);
        }
        // Height keeps an 11:15 ratio to width and is truncated: 488 gives 357 and 432 gives 316.
        itemHeight = (int) (itemWidth * 11f / 15f);
        int count = data.size();
        List dataItems = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AdItem model = data.get(i);
            dataItems.add(new AdHorScrollItem(model, itemWidth, itemHeight));
        }
        adapter.replaceItems(dataItems, true);
    }



}
