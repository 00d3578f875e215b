/*
 * Shows a selectable tab label. setup sets its text and a click listener on the whole tab, and
 * setSel switches the label between a selected and a normal pair of text color and background
 * tint.
 */
package com.alvevel.phonics.rtc.report.preview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bun.miitmdid.R;

import ui.theme.helper.CustomThemeHelper;

public class HomeworkReportTabView extends RelativeLayout {

    private TextView label;
    private int normalTextColor;
    private int selectedTextColor;
    private ColorStateList normalBgTint;
    private ColorStateList selectedBgTint;

    public HomeworkReportTabView(Context context) {
        super(context);
        init();
    }

    public HomeworkReportTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeworkReportTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        CustomThemeHelper.apply(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.view_homework_knowledge_report_tab,this);
        label = findViewById(R.id.tab_title);
        // Colors and tints are resolved once here, so setSel only applies stored values.
        selectedTextColor = Color.parseColor("#634DF3");
        normalTextColor = getContext().getResources().getColor(R.color.assistant_title_color);
        normalBgTint = ColorStateList.valueOf(Color.WHITE);
        selectedBgTint = ColorStateList.valueOf(Color.parseColor("#EFECFF"));
    }

    /**
     * The listener is set on the tab view itself, so a tap anywhere in the tab triggers it, not
     * only a tap on the label.
     */
    public void setup(String txt, View.OnClickListener listener){
        label.setText(txt);
        setOnClickListener(listener);
    }

    /**
     * Only the label's background tint changes, not its background drawable; until setSel is
     * called, the label keeps the colors from the layout.
     */
    public void setSel(boolean select) {
        if(select){
            label.setTextColor(selectedTextColor);
            label.setBackgroundTintList(selectedBgTint);
        }else{
            label.setTextColor(normalTextColor);
            label.setBackgroundTintList(normalBgTint);
        }
    }
}
