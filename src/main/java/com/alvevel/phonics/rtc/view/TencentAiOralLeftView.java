/*
 * Shows a single text label from its own layout. Every constructor inflates the layout and binds
 * the label, and setContentText then replaces the shown text.
 */
package com.alvevel.phonics.rtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvevel.phonics.rtc.R;

import app.media.ScreenUtils2;

public class TencentAiOralLeftView extends RelativeLayout {

    private TextView contentText;

    public TencentAiOralLeftView(Context context) {
        super(context);
        initViews();
    }

    /**
     * ScreenUtils2 is set up with this view's context before the layout is inflated.
     */
    private void initViews() {
        ScreenUtils2.init(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.tcp_view_tencent_ai_oral_left, this);
        contentText = findViewById(R.id.tvContent);
    }

    public void setContentText(String content) {
        contentText.setText(content);
    }

    public TencentAiOralLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TencentAiOralLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
