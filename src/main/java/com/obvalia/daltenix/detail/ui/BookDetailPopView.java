/*
 * A constraint-layout panel that shows a book's title, watch-time text, coloured keyword labels
 * and a description, sized and spaced by device type and orientation. init inflates the layout
 * into this view, binds the child views through ButterKnife and applies the first sizing;
 * onConfigurationChanged reapplies the layout on rotation. Setters fill in the content. fadeOut,
 * hideContent and fadeIn change the same seven content views together. Clicks on the short
 * description reach the external listener at most once every two seconds.
 */
package com.obvalia.daltenix.detail.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvalia.utils.AppUtils;
import com.obvalia.utils.Logger;

import app.ids.ColorRes2;
import com.alvevel.phonics.course.DrawableRes2;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;

import java.util.List;

public class BookDetailPopView extends ConstraintLayout {

    /**
     * These fields are filled by the view binding during init, and are null before
     * ButterKnife.bind and after unbind.
     */
    @BindView(ResourceIds.name)
    TextView bookName;
    @BindView(ResourceIds.watchTime)
    TextView watchTime;
    @BindView(ResourceIds.keywordContainer)
    ViewGroup keywordContainer;
    @BindView(ResourceIds.descriptContent)
    TextView descriptContent;
    @BindView(ResourceIds.simpleDescript)
    TextView simpleDescript;
    @BindView(ResourceIds.keywordLabel)
    TextView keywordLabel;
    @BindView(ResourceIds.daltenixSimpledescript)
    TextView daltenixSimpledescript;
    @BindView(ResourceIds.guideline)
    Guideline guideline;

    public BookDetailPopView(Context context) {
        this(context, null);
    }

    public BookDetailPopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Keyword label colours, taken by index modulo 5, so the sixth keyword reuses the first
     * colour.
     */
    private int[] tintColors = {ColorRes2.bg_32D1ff, ColorRes2.bg_ff9b37, ColorRes2.bg_96da14,
            ColorRes2.bg_ffd700, ColorRes2.bg_ff5532};
    /**
     * Keyword label size in dp. Only the tablet sizing branches set it, so elsewhere it stays 0
     * and labels keep their own default size.
     */
    private int keywordTextSize;

    public BookDetailPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Minimum gap in milliseconds between two forwarded description clicks.
     */
    private static final long MINI_CHECK_TIME = 2000;
    private long lastClickTime = 0;

    private void init(Context context) {
        // Inflation must come before ButterKnife.bind, because binding looks up required views
        // among this view's children and fails if they are missing.
        LayoutInflater.from(context).inflate(LayoutRes2.daltenix_detail_popup_view, this, true);
        ButterKnife.bind(this, this);

        setBackgroundResource(DrawableRes2.bg_picbook_detail_fragment);
        applyTextSizes();
    }

    /**
     * Sets text sizes only when isPortrait() is true. If AppUtils.isPortrait reports a portrait
     * screen it uses the larger set (28/16/24 dp), otherwise 24/12/20 dp. It then calls
     * applyLayoutParams, which sets these same sizes again along with the margins.
     */
    private void applyTextSizes() {
        if (isPortrait()) {
            if (AppUtils.isPortrait(getContext())) {
                bookName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                watchTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                keywordTextSize = 16;
                simpleDescript.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                keywordLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                daltenixSimpledescript.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                descriptContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            } else {
                bookName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                watchTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                keywordTextSize = 16;
                simpleDescript.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                keywordLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                daltenixSimpledescript.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                descriptContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
            applyLayoutParams();
        }
    }

    /**
     * On devices where isPortrait() is false nothing changes. In portrait the top margins are 30,
     * 15, 105 and 30 dp with the guideline at 14 percent; in landscape they are 10, 10, 30 and 10
     * dp with the guideline at 23 percent. Each changed LayoutParams is set back on its view so
     * the new margin takes effect in the next layout.
     */
    private void applyLayoutParams() {
        if (isPortrait()) {
            Logger.info("AndroidPlatformUtil.isPortrait(getContext()) is " + AppUtils.isPortrait(getContext()));
            if (AppUtils.isPortrait(getContext())) {
                ConstraintLayout.LayoutParams bookNameLp = (ConstraintLayout.LayoutParams) bookName.getLayoutParams();
                bookNameLp.topMargin = AppUtils.dpToPx(30, getContext());
                bookName.setLayoutParams(bookNameLp);
                ConstraintLayout.LayoutParams watchTimeLp = (ConstraintLayout.LayoutParams) watchTime.getLayoutParams();
                watchTimeLp.topMargin = AppUtils.dpToPx(15, getContext());
                watchTime.setLayoutParams(watchTimeLp);
                ConstraintLayout.LayoutParams simpleDescLp = (ConstraintLayout.LayoutParams) simpleDescript.getLayoutParams();
                simpleDescLp.topMargin = AppUtils.dpToPx(105, getContext());
                simpleDescript.setLayoutParams(simpleDescLp);

                ConstraintLayout.LayoutParams keywordLabelLp = (ConstraintLayout.LayoutParams) keywordLabel.getLayoutParams();
                keywordLabelLp.topMargin = dpToPx(30);
                keywordLabel.setLayoutParams(keywordLabelLp);
                guideline.setGuidelinePercent(0.14f);

                bookName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                watchTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                keywordTextSize = 16;
                simpleDescript.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                keywordLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                daltenixSimpledescript.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                descriptContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            } else {
                ConstraintLayout.LayoutParams bookNameLp = (ConstraintLayout.LayoutParams) bookName.getLayoutParams();
                bookNameLp.topMargin = dpToPx(10);
                bookName.setLayoutParams(bookNameLp);
                ConstraintLayout.LayoutParams watchTimeLp = (ConstraintLayout.LayoutParams) watchTime.getLayoutParams();
                watchTimeLp.topMargin = dpToPx(10);
                watchTime.setLayoutParams(watchTimeLp);
                ConstraintLayout.LayoutParams simpleDescLp = (ConstraintLayout.LayoutParams) simpleDescript.getLayoutParams();
                simpleDescLp.topMargin = dpToPx(30);
                simpleDescript.setLayoutParams(simpleDescLp);

                ConstraintLayout.LayoutParams keywordLabelLp = (ConstraintLayout.LayoutParams) keywordLabel.getLayoutParams();
                keywordLabelLp.topMargin = dpToPx(10);
                keywordLabel.setLayoutParams(keywordLabelLp);
                guideline.setGuidelinePercent(0.23f);

                bookName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                watchTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                keywordTextSize = 16;
                simpleDescript.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                keywordLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                daltenixSimpledescript.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                descriptContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            }
        }
    }

    private int dpToPx(float val) {
        return AppUtils.dpToPx(val, getContext());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLayoutParams();
    }

    @OnClick(ResourceIds.simpleDescript)
    public void onSimpleDescriptClick(View view) {
        long curTime = System.currentTimeMillis();
        if (null != mClickListener && curTime - lastClickTime > MINI_CHECK_TIME) {
            lastClickTime = curTime;
            mClickListener.onClick(view);
        }
    }

    /**
     * Returns AppUtils.isTablet for the context. The class uses it as the gate for its special
     * sizing, and checks the real orientation separately with AppUtils.isPortrait.
     */
    public boolean isPortrait(){
        return AppUtils.isTablet(getContext());
    }

    public void setDescriptContent(String descriptContent) {
        this.descriptContent.setText(descriptContent);
    }

    /**
     * Rebuilds the labels from scratch: the container is cleared, then one StrokeLabelText is
     * added per keyword in list order. Each label is wrap-content with a 3 dp top margin, a 7 dp
     * bottom margin, and a right margin of 12 dp when isPortrait() is true or 4 dp otherwise. An
     * empty list leaves the container empty; a null list fails at keyWords.size().
     */
    public void setKeyWords(List<String> keyWords) {
        int rightMargin = isPortrait() ? AppUtils.dpToPx(12, getContext()) : AppUtils.dpToPx(4, getContext());
        int topMargin = AppUtils.dpToPx(3, getContext());
        int bottomMargin = AppUtils.dpToPx(7, getContext());
        StrokeLabelText view;
        LayoutParams lp;
        keywordContainer.removeAllViews();
        for (int i = 0; i < keyWords.size(); i++) {
            view = new StrokeLabelText(getContext());
            view.setTintColor(tintColors[i % 5]);
            lp = new ConstraintLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.rightMargin = rightMargin;
            lp.bottomMargin = bottomMargin;
            lp.topMargin = topMargin;

            // Zero means the sizing branches never ran, so the label keeps its default text size.
            if(keywordTextSize > 0){
               view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, keywordTextSize);
            }

            view.setText(keyWords.get(i));
            keywordContainer.addView(view, lp);
        }
    }

    /**
     * Receives short-description clicks that pass the two-second gap in onSimpleDescriptClick.
     */
    private OnClickListener mClickListener;

    public void setOnSimpleDescripLabelClickListener(OnClickListener onClickListener) {
        this.mClickListener = onClickListener;
    }


    public void setTitle(String title) {
        this.bookName.setText(title);
    }

    public void setWatchTimes(String watchTime) {
        this.watchTime.setText(watchTime);
    }

    public void setWatchTimes(long watchTime){

    }

    /**
     * Runs over the animator's default duration and changes only alpha, not visibility, so the
     * faded views still take up layout space.
     */
    public void fadeOut() {
        ValueAnimator anim = ValueAnimator.ofFloat(1, 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is not read; alpha is 1 minus the animated fraction, so a
                // fraction of 0.25 gives an alpha of 0.75.
                float fraction = 1 - animation.getAnimatedFraction();
                Logger.info("fraction is " + fraction);
                setViewAlpha(bookName, fraction);
                setViewAlpha(watchTime, fraction);
                setViewAlpha(keywordContainer, fraction);
                setViewAlpha(descriptContent, fraction);
                setViewAlpha(keywordLabel, fraction);
                setViewAlpha(daltenixSimpledescript, fraction);
                setViewAlpha(simpleDescript, fraction);
            }
        });
        anim.start();
    }

    /**
     * Hides the content without changing alpha and keeps its space in the layout. fadeIn makes the
     * views visible again.
     */
    public void hideContent() {
        bookName.setVisibility(INVISIBLE);
        watchTime.setVisibility(INVISIBLE);
        keywordContainer.setVisibility(INVISIBLE);
        descriptContent.setVisibility(INVISIBLE);
        keywordLabel.setVisibility(INVISIBLE);
        daltenixSimpledescript.setVisibility(INVISIBLE);
        simpleDescript.setVisibility(INVISIBLE);
    }

    public void fadeIn() {
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Visibility is set on every update, so content hidden by hideContent shows again
                // from the first frame while alpha rises from 0 to 1.
                float fraction = animation.getAnimatedFraction();
                bookName.setVisibility(VISIBLE);
                watchTime.setVisibility(VISIBLE);
                keywordContainer.setVisibility(VISIBLE);
                descriptContent.setVisibility(VISIBLE);
                keywordLabel.setVisibility(VISIBLE);
                daltenixSimpledescript.setVisibility(VISIBLE);
                simpleDescript.setVisibility(VISIBLE);
                setViewAlpha(bookName, fraction);
                setViewAlpha(watchTime, fraction);
                setViewAlpha(keywordContainer, fraction);
                setViewAlpha(descriptContent, fraction);
                setViewAlpha(keywordLabel, fraction);
                setViewAlpha(daltenixSimpledescript, fraction);
                setViewAlpha(simpleDescript, fraction);
            }
        });
        anim.start();
    }

    private void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
