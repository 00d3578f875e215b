/*
 * Binds one selectable grade title to a GradeItemView and reports taps to the selection listener
 * by title. updateChecked changes only the stored flag, so the view shows the new state on the
 * next bindView, and onClick reports the title without changing checked.
 */
package com.alvevel.phonics.home.v6.adapter;

import android.text.TextUtils;
import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.recycler.RecyclerItem;
import com.alvevel.phonics.home.v6.view.GradeItemView;
import com.alvevel.phonics.home.v6.view.GradeSettingView;

public class GradeItemAdapter extends RecyclerItem<GradeItemView> implements View.OnClickListener {

    private String title;
    private boolean checked;
    private GradeSettingView.OnGradeSelectListener listener;

    public GradeItemAdapter(String title, boolean checked, GradeSettingView.OnGradeSelectListener listener) {
        super(GradeItemView.class);
        this.title = title;
        this.checked = checked;
        this.listener = listener;
    }

    @Override
    public void bindView(GradeItemView view, int position, int type) {
        view.setTitle(this.title);
        view.setChecked(this.checked);
        view.setOnClickListener(this);
    }

    /**
     * Checked becomes true only when the titles match, and TextUtils.equals treats two nulls as
     * equal, so a null title counts as checked for a null argument.
     */
    public void updateChecked(String checkedTitle) {
        this.checked = TextUtils.equals(this.title, checkedTitle);
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        listener.onGradeSelected(title);
    }
}
