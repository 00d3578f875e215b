/*
 * A grade-picking panel that shows twelve fixed grade names in a vertical grid, with four columns
 * on tablets and three otherwise, and fades in and out through a FadeAnimator. On the first
 * updateGrades call, an empty adapter gets one GradeItemAdapter model per grade, each carrying the
 * select listener. Later calls only move the check mark onto the current grade, so the listener
 * from the first call stays in use. Every updateGrades call fades the panel in, and tapping the
 * back button or the panel itself fades it out.
 */
package com.alvevel.phonics.home.v6.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.recycler.BaseRecyclerAdapter;
import com.alvevel.phonics.R;
import com.alvevel.phonics.base.utils.FadeAnimator;
import com.alvevel.phonics.home.v6.adapter.GradeItemAdapter;

import app.media.ScreenUtils2;

import lib.resource.asset.core.preload.AssetLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级设置
 */
public class GradeSettingView extends RelativeLayout implements View.OnClickListener {

    /**
     * Array order sets the grid order and also the adapter positions that updateGrades reads back
     * by index.
     */
    private static final String[] GRADE_NAMES = {
            "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三", "高一", "高二", "高三"
    };
    private ImageView backButton;
    private FadeAnimator controller;
    private RecyclerView gradeListView;
    private BaseRecyclerAdapter gradeAdapter;

    /**
     * The callback receives the chosen grade as its display name, exactly as written in
     * GRADE_NAMES.
     */
    public interface OnGradeSelectListener {
        void onGradeSelected(String grade);
    }

    public GradeSettingView(Context context) {
        super(context);
        initView();
    }

    public GradeSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GradeSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Context context = getContext();
        AssetLoader.init(context);
        boolean isPad = ScreenUtils2.isPad(context);
        // Tablets and phones use separate layouts, and both must contain the title, back and
        // grade_list_view ids.
        LayoutInflater.from(context).inflate(isPad ? R.layout.home_v6_grade_setting_pad
                : R.layout.home_v6_grade_setting, this);

        TextView title = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        gradeListView = findViewById(R.id.grade_list_view);

        controller = new FadeAnimator(this);
        gradeAdapter = new BaseRecyclerAdapter();

        // Vertical grid: on a phone the twelve grades form four rows of three, and on a tablet
        // three rows of four.
        gradeListView.setLayoutManager(new GridLayoutManager(getContext(), isPad ? 4 : 3, GridLayoutManager.VERTICAL, false));
        gradeListView.setAdapter(gradeAdapter);

        backButton.setOnClickListener(this);
        // The panel itself listens for clicks, so a tap anywhere outside a grade cell closes it.
        setOnClickListener(this);
    }

    public void hidePanel() {
        controller.animate(false);
    }

    public void updateGrades(String currentGrade, OnGradeSelectListener onGradeSelectListener) {

        // An empty adapter marks the first call; after that the models are reused rather than
        // rebuilt.
        if (gradeAdapter.getItemCount() <= 0) {
            List itemModels = new ArrayList<>();

            for (int i = 0; i < GRADE_NAMES.length; i++) {
                // TextUtils.equals treats two nulls as equal, so a null currentGrade checks no
                // cell; a name not in the list also leaves every cell unchecked.
                itemModels.add(new GradeItemAdapter(GRADE_NAMES[i], TextUtils.equals(GRADE_NAMES[i], currentGrade), onGradeSelectListener));
            }

            gradeAdapter.replaceItems(itemModels, true);
        } else {

            // This relies on the adapter holding exactly the GRADE_NAMES models in array order, as
            // built by the first branch.
            for (int i = 0; i < GRADE_NAMES.length; i++) {
                GradeItemAdapter item = (GradeItemAdapter) gradeAdapter.getItem(i);
                item.updateChecked(currentGrade);
            }
            // A full rebind is needed so each visible cell picks up its new checked state.
            gradeAdapter.notifyDataSetChanged();
        }

        controller.animate(true);
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);

        // Views are compared by identity, so only the back button and the panel background close
        // it.
        if ((v == backButton) || (v == this)) {
            controller.animate(false);
        }
    }

}
