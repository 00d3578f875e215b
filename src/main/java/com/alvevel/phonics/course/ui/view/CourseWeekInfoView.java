/*
 * Shows a weekly summary card with a week label, up to four summary lines coloured by completion,
 * and a CircleProgressView whose background tint matches the same percent. initView inflates the
 * layout and caches the child views once per construction. bindData fills them and can be called
 * again on reuse, because every bound view is reset each time. It hands the summary list to
 * bindSummaries, which calls summaryColor for each entry, and passes the percent to the ring.
 */
package com.alvevel.phonics.course.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvevel.phonics.base.extension.ViewExtKt;
import com.alvevel.phonics.course.CourseLayouts;
import com.alvevel.phonics.course.CourseViewIds;
import com.alvevel.phonics.course.ui.model.WeekCoruseSummary;
import com.alvevel.phonics.course.ui.model.WeekCourseData;

import app.media.ScreenUtils2;

import java.util.List;

public class CourseWeekInfoView extends RelativeLayout {
    private TextView weekText;
    private TextView info1Text;
    private TextView info2Text;
    private TextView info3Text;
    private TextView info4Text;
    private CircleProgressView progressView;

    /**
     * Slot order matches list order, so entry i goes to infoTexts[i] and at most four summaries
     * can be shown.
     */
    private TextView[] infoTexts;

    /**
     * Text colours for a summary line, chosen by summaryColor from the finished count versus the
     * total count.
     */
    private int normalColor;
    private int completeColor;
    private int overColor;

    /**
     * Tints for progressBgView. They are picked by the same below, equal and above 100 bands that
     * CircleProgressView uses for its arc colour.
     */
    private int lowProgressBgColor;
    private int completeProgressBgColor;
    private int overProgressBgColor;

    private View progressBgView;

    private ConstraintLayout rootLayout;

    public CourseWeekInfoView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        boolean adaptiveIpad = ScreenUtils2.isPad(getContext());
        LayoutInflater.from(getContext()).inflate(adaptiveIpad ? CourseLayouts.view_course_week_info_item : CourseLayouts.view_course_week_info_item, this);
        progressView = findViewById(CourseViewIds.progress);
        ImageView ivFinisheState = findViewById(CourseViewIds.ivFinisheState);
        weekText = findViewById(CourseViewIds.tvWeek);
        info1Text = findViewById(CourseViewIds.tvInfo1);
        info2Text = findViewById(CourseViewIds.tvInfo2);
        info3Text = findViewById(CourseViewIds.tvInfo3);
        info4Text = findViewById(CourseViewIds.tvInfo4);
        infoTexts = new TextView[]{info1Text, info2Text, info3Text, info4Text};

        rootLayout = findViewById(CourseViewIds.vRoot);

        progressBgView = findViewById(CourseViewIds.progressBg);

        normalColor = Color.parseColor("#333333");
        completeColor = Color.parseColor("#634DF3");
        overColor = Color.parseColor("#FF8000");

        lowProgressBgColor = Color.parseColor("#F8F7FF");
        completeProgressBgColor = Color.parseColor("#ECFCF8");
        overProgressBgColor = Color.parseColor("#FFF6E9");

        ViewExtKt.applyCardStyle(rootLayout, 3, 20, Color.WHITE);
    }

    /**
     * A null list counts as empty and hides all four slots. With six entries only the first four
     * are bound. With two entries the last two slots go INVISIBLE, so the card keeps its layout
     * size.
     */
    private void bindSummaries(List<WeekCoruseSummary> list) {
        int count = 0;
        if (list != null) count = list.size();
        if (count > infoTexts.length) {
            count = infoTexts.length;
        }

        for (int i = 0; i < count; i++) {
            WeekCoruseSummary summary = list.get(i);
            infoTexts[i].setVisibility(View.VISIBLE);
            // Produces text such as "Reading:  3/5": the name, then the finished count over the
            // total count.
            infoTexts[i].setText(summary.getName() + ":  " + summary.getFinish_count() + "/" + summary.getTotal_count());
            infoTexts[i].setTextColor(summaryColor(summary));
        }

        for (int i = count; i < infoTexts.length; i++)
            infoTexts[i].setVisibility(View.INVISIBLE);
    }

    private int summaryColor(WeekCoruseSummary summary) {
        // Equal counts mean complete, more finished than total means over, and anything else is
        // normal. For example, 5/5 is complete, 6/5 is over and 3/5 is normal.
        if (summary.getTotal_count() == summary.getFinish_count()) {
            return completeColor;
        } else if (summary.getTotal_count() < summary.getFinish_count()) {
            return overColor;
        } else {
            return normalColor;
        }
    }

    public CourseWeekInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CourseWeekInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * data must not be null, since its percent is read first. Percent 100 tints the background as
     * complete, 101 and above as over, and everything below 100, negative values included, as low.
     */
    public void bindData(WeekCourseData data) {
        if (data.getPercent() < 100) {
            progressBgView.setBackgroundTintList(ColorStateList.valueOf(lowProgressBgColor));
        } else if (data.getPercent() == 100) {
            progressBgView.setBackgroundTintList(ColorStateList.valueOf(completeProgressBgColor));
        } else {
            progressBgView.setBackgroundTintList(ColorStateList.valueOf(overProgressBgColor));
        }

        weekText.setText(data.getWeek_year());
        bindSummaries(data.getWeek_course_summary());
        progressView.setProgress(data.getPercent());
    }
}
