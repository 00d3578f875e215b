/*
 * Shows one homework row: the subject text and name joined by a dot, a strip tinted with the
 * subject's color, and an icon shown only while the homework is unfinished. setInfo fills all of
 * these, looking up the color by the homework's subject abbreviation through HomeworkReporter.
 */
package com.alvevel.phonics.rtc.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvevel.phonics.rtc.R;
import com.alvevel.phonics.rtc.bridge.HomeworkReporter;
import com.alvevel.phonics.rtc.model.HomeWorkInfo;

import app.media.ScreenUtils2;

import lib.resource.asset.core.preload.AssetLoader;

public class HomeWorkItem2View extends RelativeLayout {
    private ImageView finishIcon;
    private TextView subjectText;
    private View tintView;

    public HomeWorkItem2View(Context context) {
        super(context);
        init();
    }

    private void init() {
        AssetLoader.init(getContext());
        ScreenUtils2.init(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.view_rtc_homework_item2, this);
        this.subjectText = (TextView) findViewById(R.id.tvSubject);
        this.finishIcon = (ImageView) findViewById(R.id.ivFinish);
        this.tintView = findViewById(R.id.tintView);
    }

    public void setInfo(HomeWorkInfo info) {
        // Finished items hide the icon. Unfinished items show it with the fixed mipmap image.
        if (info.isIs_finish()) {
            this.finishIcon.setVisibility(View.GONE);
        } else {
            this.finishIcon.setVisibility(View.VISIBLE);
            this.finishIcon.setImageResource(R.mipmap.zhuoyuan_icon_quxiao);
        }
        this.subjectText.setText(info.getSubject_text() + "   \u00b7  " + info.getName());
        // HomeworkReporter must return a SubjectInfo for this subject, and its color must parse
        // with Color.parseColor, or this line throws. The tint applies only to tintView's
        // background, so the tint shows only if that view has a background drawable.
        this.tintView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(HomeworkReporter.getInstance().getSubject(info.getSubject()).getColor())));
    }

    public HomeWorkItem2View(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public HomeWorkItem2View(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }
}
