/*
 * Shows one knowledge point row in the report: its name, a ready-made correct-rate range text and
 * a review countdown. The layout is inflated once when the view is built, and bindData only sets
 * text, so calling it again overwrites the row rather than adding to it.
 */
package com.alvevel.phonics.rtc.report.preview;

import com.alvevel.phonics.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.ui.UiUtils;

/**
 *  家庭作业题目预览学习知识点列表Item
 */

public class HomeworkKnowledgeStudyItemView extends RelativeLayout {
    private TextView titleText;
    private TextView rateText;
    private TextView reviewDaysText;

    public HomeworkKnowledgeStudyItemView(Context context) {
        super(context);
        initViews();
    }

    public HomeworkKnowledgeStudyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeworkKnowledgeStudyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        UiUtils.isLandscape(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.hw_knowledge_study_item_view, this);
        titleText = findViewById(R.id.item_title_text);
        rateText = findViewById(R.id.item_right_rate_text);
        reviewDaysText = findViewById(R.id.item_review_info_text);
    }

    public void bindData(String name, String rateRangeDescription, long reviewDays) {
        titleText.setText(name);
        // reviewDays is printed as given, so a study time that has already passed shows "0天后复习".
        reviewDaysText.setText(reviewDays + "天后复习");
        rateText.setText(rateRangeDescription);
    }
}
