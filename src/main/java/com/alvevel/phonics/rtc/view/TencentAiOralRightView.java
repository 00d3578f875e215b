/*
 * Shows one of two panels inflated from view_tencent_ai_oral_right. The rating panel has an
 * HTML-formatted title and up to three stars; the text panel has a headline and a subtitle. Every
 * constructor runs initView, which inflates the layout into this RelativeLayout and looks up the
 * child views, so the show methods can be called on any constructed instance. showRating and
 * showText each make their own panel visible and hide the other one. isTextLayoutShown reports
 * which of the two the last call picked.
 */
package com.alvevel.phonics.rtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvevel.phonics.R;

import app.media.ScreenUtils2;
import app.text.HtmlFormatter;

public class TencentAiOralRightView extends RelativeLayout {
    public TencentAiOralRightView(Context context) {
        super(context);
        initView();
    }

    public TencentAiOralRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TencentAiOralRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private ConstraintLayout ratingLayout;
    private ConstraintLayout textLayout;

    private TextView titleText;
    private TextView headlineText;
    private TextView subtitleText;

    private LinearLayout starsContainer;
    private ImageView star1, star2, star3;

    /**
     * Inflating with this view as root attaches the layout's children directly to it. The
     * findViewById lookups below depend on that, so they must run after the inflate.
     */
    private void initView() {
        ScreenUtils2.getScreenWidth(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.view_tencent_ai_oral_right, this);

        titleText = findViewById(R.id.tv_title);
        TextView hintText = findViewById(R.id.tv_text_hint);
        headlineText = findViewById(R.id.tv_text_title);
        subtitleText = findViewById(R.id.tv_text_subtitle);

        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);
        starsContainer = findViewById(R.id.ll_stars);

        ratingLayout = findViewById(R.id.rating_layout);
        textLayout = findViewById(R.id.text_layout);
    }

    /**
     * Fills the stars from the left. For stars = 2, the first two get ic_star_filled and the third
     * gets ic_star_outline. A value of 0 shows three outlines, values above 3 fill all three, and
     * any negative value hides the whole star row instead.
     */
    private void setStarRating(int stars) {
        if (stars < 0) {
            starsContainer.setVisibility(GONE);
            return;
        }
        starsContainer.setVisibility(VISIBLE);
        star1.setImageResource(stars >= 1 ? R.drawable.ic_star_filled : R.drawable.ic_star_outline);
        star2.setImageResource(stars >= 2 ? R.drawable.ic_star_filled : R.drawable.ic_star_outline);
        star3.setImageResource(stars >= 3 ? R.drawable.ic_star_filled : R.drawable.ic_star_outline);
    }

    /**
     * Reads the visibility set by showText or showRating, so it reflects whichever of them was
     * called last.
     */
    public boolean isTextLayoutShown(){
        return textLayout.getVisibility() == VISIBLE;
    }

    public void showRating(String title, int stars) {
        ratingLayout.setVisibility(VISIBLE);
        textLayout.setVisibility(GONE);
        // The title goes through HtmlFormatter, so it may carry markup, while showText sets its
        // strings as plain text.
        HtmlFormatter.setHtmlText(titleText, title);
        setStarRating(stars);
    }

    public void showText(String headline, String subtitle) {
        ratingLayout.setVisibility(GONE);
        textLayout.setVisibility(VISIBLE);
        headlineText.setText(headline);
        subtitleText.setText(subtitle);
    }
}
