/*
 * A selectable grade cell that inflates its own layout, keeps the title TextView, and switches
 * that label between a checked look and an unchecked look.
 */
package com.alvevel.phonics.home.v6.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvevel.phonics.R;

import app.media.ScreenUtils2;

import lib.resource.asset.core.preload.AssetLoader;

/**
 * 年级Item
 */
public class GradeItemView extends RelativeLayout {

    private TextView label;
    /**
     * Opaque white as an ARGB int; it is used only while the cell is checked.
     */
    private int selectedTextColor = 0xffffffff;
    private int unselectedTextColor;

    public GradeItemView(Context context) {
        super(context);
        initView();
    }

    public GradeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GradeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Context context = getContext();
        AssetLoader.init(context);
        ScreenUtils2.isPad(context);
        LayoutInflater.from(context).inflate(R.layout.home_v6_grade_item, this);
        label = findViewById(R.id.title);


        // The unchecked color is read from resources once, at construction, so setChecked never
        // goes back to resources.
        unselectedTextColor = getContext().getResources().getColor(com.alvevel.phonics.R.color.font_color_1);
    }

    /**
     * Text color and background always change together, so the two looks cannot get out of step;
     * setChecked(true) gives white text on bg_grade_select.
     */
    public void setChecked(boolean checked) {
        label.setTextColor(checked ? selectedTextColor : unselectedTextColor);
        label.setBackgroundResource(checked ? R.drawable.bg_grade_select : R.drawable.bg_grade_select_un);
    }

    /**
     * Only the text changes; the checked state and the colors are left as they are.
     */
    public void setTitle(String grade) {
        label.setText(grade);
    }
}
