/*
 * Renders a knowledge report: an HTML summary sentence built from the report counts, followed by
 * one HomeworkKnowledgeStudyItemView per knowledge point with its name, correct-rate range and
 * days until the next study. The content is filled in once, and infoLoaded makes any later setInfo
 * call return without doing anything.
 */
package com.alvevel.phonics.rtc.report.preview;

import com.alvevel.phonics.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvevel.phonics.rtc.model.HWKnowledgeInfo;
import com.alvevel.phonics.rtc.model.HWKnowledgeReport;

import base.common.text.HtmlTextUtils;
import base.common.ui.UiUtils;

import java.util.List;

/**
 *  知识点报告界面
 */

public class HomeworkKnowledgeReportView extends RelativeLayout {
    private TextView summaryText;
    private LinearLayout knowledgeContainer;

    /**
     * Set once the first setInfo finishes, and never cleared afterwards.
     */
    private boolean infoLoaded;

    public HomeworkKnowledgeReportView(Context context) {
        super(context);
        initViews();
    }

    public HomeworkKnowledgeReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeworkKnowledgeReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        UiUtils.isLandscape(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.hw_knowledge_report_view, this);
        summaryText = findViewById(R.id.udpate_info_text);
        TextView updateResultText = findViewById(R.id.result_info_text);
        knowledgeContainer = findViewById(R.id.knowledge_item_container);
    }

    public void setInfo(HWKnowledgeReport report) {
        // Without this guard, a second call would append a second set of item views to the
        // container.
        if (infoLoaded) {
            return;
        }
        // The unanswered count is total minus wrong minus right, and the answered count is right
        // plus wrong; e.g. 10 total, 6 right and 3 wrong gives 1 unanswered and 9 recorded, 3 of
        // them added to the wrong-question book. The font tags colour the right and wrong counts.
        String summaryInfo = String.format("共 %d 道题，答对 <font color='#00E06A'> %d </font>题，" +
                        "答错 <font color='#FF9000'> %d </font>题，%d 题未作答。<br>已更新 %d 个知识点。<br>已作答的 %d 道题已收录，%d 道题已加入错题本。",
                report.getQuestion_num_total(), report.getQuestion_num_right(), report.getQuestion_num_wrong(),
                report.getQuestion_num_total() - report.getQuestion_num_wrong() - report.getQuestion_num_right(),
                report.getKnowledge_num_update(), report.getQuestion_num_right() + report.getQuestion_num_wrong(),
                report.getQuestion_num_wrong());
        // The string holds font and br tags, so it goes through the HTML helper rather than plain
        // setText.
        HtmlTextUtils.setHtmlText(summaryText, summaryInfo);

        List<HWKnowledgeInfo> knowledgeInfoList = report.getKnowledge_list();
        int knowledgeNum = (knowledgeInfoList != null)? knowledgeInfoList.size() : 0;
        // Item views are added in list order; a null list adds none.
        for (int i = 0; i < knowledgeNum; ++i) {
            HWKnowledgeInfo knowledgeInfo = knowledgeInfoList.get(i);
            HomeworkKnowledgeStudyItemView studyItemView = new HomeworkKnowledgeStudyItemView(getContext());
            studyItemView.bindData(knowledgeInfo.getKnowledge_name(), knowledgeInfo.getRightRateRangeDescription(),
                    knowledgeInfo.getDaysUntilNextStudy());
            knowledgeContainer.addView(studyItemView);
        }
        infoLoaded = true;
    }
}
