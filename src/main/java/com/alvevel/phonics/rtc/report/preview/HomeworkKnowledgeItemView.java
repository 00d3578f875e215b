/*
 * Shows one knowledge point row: its name, a row of small right or wrong icons with one icon per
 * question answer, and a review countdown text. The layout is chosen once, by orientation, when
 * the view is built, and bindData fills the views.
 */
package com.alvevel.phonics.rtc.report.preview;

import com.alvevel.phonics.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.ui.UiUtils;

/**
 *  家庭作业题报告知识点列表显示Item
 */

public class HomeworkKnowledgeItemView extends RelativeLayout {
    private TextView titleText;
    private LinearLayout iconContainer;
    private TextView reviewDaysText;

    public HomeworkKnowledgeItemView(Context context) {
        super(context);
        initViews();
    }

    public HomeworkKnowledgeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeworkKnowledgeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        boolean isLand = UiUtils.isLandscape(getContext());
        // Orientation is read only here, so this view keeps the layout it was given when it was
        // built, even after a rotation.
        LayoutInflater.from(getContext()).inflate(isLand? R.layout.hw_knowledge_item_view_land :
                R.layout.hw_knowledge_item_view, this);
        titleText = findViewById(R.id.item_title_text);
        iconContainer = findViewById(R.id.icon_image_container);
        reviewDaysText = findViewById(R.id.item_review_info_text);
    }

    /**
     * Icons are appended to whatever the container already holds; nothing is removed first. A null
     * or empty questionAnswers adds no icons.
     */
    public void bindData(String name, int[] questionAnswers, long reviewDays) {
        titleText.setText(name);
        // reviewDays is printed as it is, followed by the fixed text for the days left, e.g. 3
        // gives "3天后复习".
        reviewDaysText.setText(reviewDays + "天后复习");
        int answerNum = (questionAnswers != null)? questionAnswers.length : 0;
        int iconWH = UiUtils.dpToPx(14.0f, getContext());
        int iconSpace = UiUtils.dpToPx(8.0f, getContext());
        // Each answer adds a 14dp square icon and an 8dp-wide spacer, so 3 answers add 6 children
        // spanning 66dp, with a trailing spacer after the last icon.
        for (int i = 0; i < answerNum; ++i) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWH, iconWH);
            ImageView answerIcon = new ImageView(getContext());
            // Only code 2 shows the error icon; every other value shows the right icon.
            answerIcon.setImageResource(questionAnswers[i] == 2?
                    R.drawable.homework_question_error_ico : R.drawable.homework_question_right_ico);
            iconContainer.addView(answerIcon, params);

            params = new LinearLayout.LayoutParams(iconSpace, iconWH);
            View spanView = new View(getContext());
            iconContainer.addView(spanView, params);
        }
    }
}
