/*
 * Inflates a tag layout holding one text view and shows a knowledge point name in it. setInfo only
 * replaces the text, so it can be called again to change the tag; the same layout is used in both
 * orientations.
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
 *  知识点列表Tag View
 */

public class HomeworkKnowledgeTagView extends RelativeLayout {
    private TextView tagText;

    public HomeworkKnowledgeTagView(Context context) {
        super(context);
        initViews();
    }

    public HomeworkKnowledgeTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeworkKnowledgeTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        UiUtils.isLandscape(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.hw_knowledge_tag_view, this);
        // Looks up item_title_text inside the tag layout; if that layout had no view with this id,
        // tagText would be null and setInfo would throw.
        tagText = findViewById(R.id.item_title_text);
    }

    public void setInfo(String name) {
        tagText.setText(name);
    }
}
