/*
 * Shows one subject label. Every constructor inflates the layout and binds its single TextView.
 * After that, callers set the label's text and its style separately.
 */
package com.alvevel.phonics.rtc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvevel.phonics.rtc.R;

import app.media.ScreenUtils2;

import lib.resource.asset.core.preload.AssetLoader;

public class HomeWorkSubjectView extends RelativeLayout {

    private TextView subjectTextView;

    public HomeWorkSubjectView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        AssetLoader.init(getContext());
        ScreenUtils2.init(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.tcp_view_homework_subject, this);
        subjectTextView = findViewById(R.id.tvSubject);
    }

    /**
     * The background and the text color are always applied together, so a caller restyling the
     * label must supply both. The current text is kept.
     */
    public void setSubjectStyle(Drawable background, int textColor) {
        subjectTextView.setBackground(background);
        subjectTextView.setTextColor(textColor);
    }

    /**
     * Replaces only the text, leaving the background and color set by setSubjectStyle.
     */
    public void setSubjectText(String subject) {
        subjectTextView.setText(subject);
    }

    public HomeWorkSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeWorkSubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
