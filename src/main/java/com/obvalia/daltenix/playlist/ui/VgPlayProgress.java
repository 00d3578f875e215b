/*
 * A custom RelativeLayout that shows playback progress as a PlayProgressView bar with current-time
 * and duration labels. All of its methods forward to child views found in onFinishInflate, so none
 * of them may be called before inflation.
 */
package com.obvalia.daltenix.playlist.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ids.ResourceIds;

public class VgPlayProgress extends RelativeLayout {

    private PlayProgressView progressView;
    private TextView currentTimeView;
    private TextView durationView;

    public VgPlayProgress(Context context) {
        super(context);
    }

    public VgPlayProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VgPlayProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressView = findViewById(ResourceIds.progress);
        currentTimeView = findViewById(ResourceIds.tvCurrent);
        durationView = findViewById(ResourceIds.tvDuration);
    }

    public void updateProgress(int currentTimeMs, int durationMs) {
        // A zero duration would make the float division produce NaN or Infinity, so the bar is set
        // to 0 instead.
        if (durationMs != 0) {
            progressView.setProgress(currentTimeMs / (float)durationMs);
        } else {
            progressView.setProgress(0);
        }

        // Times are truncated to whole seconds, then split into minutes and seconds. For example,
        // 125500 ms shows 02:05. Minutes are not capped at 59, so 3700000 ms shows 61:40.
        int currentSecond = currentTimeMs / 1000;
        int durationSecond = durationMs / 1000;
        int currentMinute = currentSecond / 60;
        currentSecond = currentSecond % 60;

        int durationMinute = durationSecond / 60;
        durationSecond = durationSecond % 60;

        String timerCurrent = String.format("%02d:%02d", currentMinute, currentSecond);
        String timerDuration = String.format("%02d:%02d", durationMinute, durationSecond);

        currentTimeView.setText(timerCurrent);
        durationView.setText(timerDuration);
    }

    public void setLoadingState(boolean isLoading) {
        progressView.setIsLoading(isLoading);
    }

    public void setOnDragListener(PlayProgressView.OnDragProgressListener listener) {
        progressView.setOnDragProgressListener(listener);
    }

    /**
     * Passes the fraction straight through with no clamping. It is not tied to the time labels,
     * which only updateProgress sets.
     */
    public void setProgress(float progress) {
        progressView.setProgress(progress);
    }
}
