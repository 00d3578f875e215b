/*
 * Renders one lesson card: course and lesson names, a cover image, an optional score, a lock
 * overlay, an optional share/award panel and a star badge. initView inflates the layout, caches
 * the children and rounds the cover corners. bindLesson then sets each of those views from a
 * WeekCourseLesson, so a reused card reflects the latest lesson. getAwardView and getShareView
 * hand two of the panel's views to outside code.
 */
package com.alvevel.phonics.course.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.alvevel.business.widget.CornerImageView;
import com.alvevel.phonics.base.extension.ViewExtKt;
import com.alvevel.phonics.course.CourseLayouts;
import com.alvevel.phonics.course.CourseViewIds;
import com.alvevel.phonics.course.DrawableRes2;
import com.alvevel.phonics.course.ui.model.WeekCourseLesson;

import app.media.ScreenUtils2;

import me.grantland.widget.AutofitTextView;

public class CourseWeekLessonItemView extends RelativeLayout {

    private TextView descText;
    private TextView scoreLabel;
    private TextView scoreText;
    private TextView titleText;
    private CornerImageView coverImage;
    private ConstraintLayout rootLayout;

    private ImageView starImage;
    private View lockBgView;
    private ImageView lockImage;

    private ConstraintLayout shareLayout;
    private TextView shareText;
    private TextView awardText;
    private AutofitTextView finishTipsText;

    public CourseWeekLessonItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        boolean adaptiveIpad = ScreenUtils2.isPad(getContext());
        LayoutInflater.from(getContext()).inflate(adaptiveIpad ? CourseLayouts.view_course_week_lesson_item : CourseLayouts.view_course_week_lesson_item, this);

        coverImage = findViewById(CourseViewIds.ivImg);
        descText = findViewById(CourseViewIds.tvDesc);
        titleText = findViewById(CourseViewIds.tvTitle);
        scoreLabel = findViewById(CourseViewIds.tvFen);
        scoreText = findViewById(CourseViewIds.tvFenNum);
        rootLayout = findViewById(CourseViewIds.vRoot);
        starImage = findViewById(CourseViewIds.ivStar);
        lockBgView = findViewById(CourseViewIds.vLockBg);
        lockImage = findViewById(CourseViewIds.ivvLock);

        shareLayout = findViewById(CourseViewIds.shareRoot);
        shareText = findViewById(CourseViewIds.tvShare);
        awardText = findViewById(CourseViewIds.tvAward);
        finishTipsText = findViewById(CourseViewIds.tvLessonFinishTips);

        // 8 dp is converted to pixels and used for all four corners of the cover.
        int cornerRadius = ScreenUtils2.dpToPx(8, getContext());
        coverImage.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        ViewExtKt.applyCardStyle(rootLayout, 3, 20, Color.WHITE);
    }

    /**
     * Badge drawables for zero to three stars; bindLesson indexes them by the lesson's star count.
     */
    private static final int[] starResIds = {
            DrawableRes2.course_week_star_0,
            DrawableRes2.course_week_star_1,
            DrawableRes2.course_week_star_2,
            DrawableRes2.course_week_star_3,
    };

    public void bindLesson(WeekCourseLesson lesson) {
        descText.setText(lesson.getCourse_name());
        titleText.setText(lesson.getLesson_name());

        // Glide shows the placeholder drawable until lesson.getCover() loads, then draws the
        // result into coverImage.
        Glide.with(getContext())
                .load(lesson.getCover())
                .placeholder(DrawableRes2.course_week_lesson_ic_def)
                .into(coverImage);

        // The score and its label appear together only for positive scores. Zero or below hides
        // both with GONE, so they take no space.
        if (lesson.getScore() > 0) {
            scoreText.setText(lesson.getScore() + "");
            scoreText.setVisibility(View.VISIBLE);
            scoreLabel.setVisibility(View.VISIBLE);
        } else {
            scoreText.setVisibility(View.GONE);
            scoreLabel.setVisibility(View.GONE);
        }

        // When hidden, the lock overlay uses INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        if (lesson.isIs_lock()){
            lockBgView.setVisibility(VISIBLE);
            lockImage.setVisibility(VISIBLE);
        } else {
            lockBgView.setVisibility(INVISIBLE);
            lockImage.setVisibility(INVISIBLE);
        }

        // The panel shows if either flag is set, and each part then follows its own flag. For
        // example, share false and award true shows the panel with only awardText, while the tips
        // and share text are GONE.
        if (lesson.isIs_show_share() || lesson.isIs_get_award()){
            shareLayout.setVisibility(VISIBLE);

            if (lesson.isIs_show_share()){
                finishTipsText.setVisibility(VISIBLE);
                shareText.setVisibility(VISIBLE);
            } else {
                finishTipsText.setVisibility(GONE);
                shareText.setVisibility(GONE);
            }

            if (lesson.isIs_get_award()){
                awardText.setVisibility(VISIBLE);
            } else {
                awardText.setVisibility(GONE);
            }
        } else {
            shareLayout.setVisibility(GONE);
        }
        // The modulo keeps the index within the four entries. Star 2 picks star_2, while star 5
        // wraps to 5 % 4 = 1 and picks star_1.
        starImage.setImageResource(starResIds[lesson.getStar() % starResIds.length]);
    }

    /**
     * Returns awardText, which is visible on screen only when the bound lesson's award flag is
     * set.
     */
    public View getAwardView() {
        return awardText;
    }

    /**
     * Returns shareText, which is visible on screen only when the bound lesson's share flag is
     * set.
     */
    public View getShareView() {
        return shareText;
    }

    public CourseWeekLessonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CourseWeekLessonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
