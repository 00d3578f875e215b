/*
 * Points-exchange prompt panel: a FrameLayout that claims every touch event reaching it, so taps
 * on the panel do not fall through to the views beneath it. After XML inflation it looks up its
 * close image, prompt image, title and points-value text.
 */
package com.alvevel.phonics.user.achievement.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvevel.phonics.R;

/**
 * 积分兑换提示框
 */

public class ExchangePromptAlert extends FrameLayout {
    //TODO:完成视图和绑定逻辑
    public ExchangePromptAlert(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ImageView imgClose = findViewById(R.id.imgClose);
        ImageView imgPrompt = findViewById(R.id.imgPrompt);
        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtIntegralValue = findViewById(R.id.txtIntegralValue);

    }

    public ExchangePromptAlert(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExchangePromptAlert(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the whole gesture, including taps on empty areas of the panel
        // that no child handles.
        return true;
    }
}
