/*
 * Input field for a verification code whose right-hand text serves as the send button, with a
 * 60-second resend countdown. startCountdown records the start time and schedules countdownTask.
 * The task recomputes the remaining seconds from the clock every 500 ms and re-posts itself until
 * the count reaches zero, when the button becomes clickable again. Pending ticks are removed when
 * the view leaves its window.
 */
package com.alvevel.phonics.account;

import com.alvevel.phonics.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alvevel.phonics.base.view.InputView;

public class TextVerifyCodeView extends InputView {

    /**
     * Wall-clock milliseconds at the last startCountdown. The remaining time is derived from this
     * rather than decremented per tick, so a late tick still shows the correct value.
     */
    private long sendStartTime;

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (updateCountdown()) {
                // Polling every 500 ms keeps the shown second from lagging the clock by much more
                // than half a second.
                rightText.postDelayed(countdownTask, 500);
            }
        }
    };

    public TextVerifyCodeView(Context context) {
        super(context);
    }


    public TextVerifyCodeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    public TextVerifyCodeView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * 更新发送按钮的倒计时
     *
     * @return true继续倒计时，false倒计时终止
     */
    private boolean updateCountdown() {
        // Example: 15,700 ms after sending, time is 15 by integer division and countdown is 45,
        // shown as the send label followed by (45). From 60,000 ms on, countdown is 0 or less and
        // the button is restored.
        long time = (System.currentTimeMillis() - sendStartTime) / 1000;
        long countdown = 60 - time;    // 60秒倒计时
        String sendString = getResources().getString(R.string.phone_submitbtn_title);
        if (countdown <= 0) {
            rightText.setClickable(true);
            rightText.setTextColor(getResources().getColor(R.color.main_blue));
            rightText.setText(sendString);
            return false;
        }
        rightText.setClickable(false);
        rightText.setTextColor(getResources().getColor(R.color.sending_text));
        rightText.setText(sendString + "(" + countdown + ")");
        return true;
    }

    /**
     * 重置发送按钮样式
     */
    public void resetSendButton() {
        setRightText(getResources().getString(R.string.resend));
        rightText.setTextColor(ContextCompat.getColor(getContext(), R.color.main_blue));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes queued ticks so no update runs against a detached view.
        rightText.removeCallbacks(countdownTask);
    }

    @Override
    public void initView() {
        super.initView();
        InputViewConfig config = new InputViewConfig();
        config.hint = getResources().getString(R.string.regist_phone_verifyhint);
        config.rightVisible = true;
        setInputViewConfig(config);
    }

    /** 点击发送按钮的监听器 */
    public void setOnSendClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    /**
     * 设置是否可以点击发送按钮
     */
    public void setSendClickable(boolean click) {
        rightText.setClickable(click);
    }

    /** 开始倒计时 */
    public void startCountdown() {
        // The posted task runs only after this method returns, by which time sendStartTime is set.
        // The direct updateCountdown call disables the button immediately.
        rightText.post(countdownTask);
        sendStartTime = System.currentTimeMillis();
        updateCountdown();
    }
}
