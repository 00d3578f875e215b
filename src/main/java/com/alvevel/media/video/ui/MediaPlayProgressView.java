/*
 * Seek bar that converts between a 0 to 1 ratio and its integer progress, and reports user drags
 * to a PlayProgressView.OnDragProgressListener. Every constructor installs the change listener.
 * User moves trigger onDragging, and releasing the thumb reports progress divided by max.
 */
package com.alvevel.media.video.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class MediaPlayProgressView extends AppCompatSeekBar {
    private PlayProgressView.OnDragProgressListener dragProgressListener;

    public MediaPlayProgressView(Context context) {
        super(context);
        initDragListener();
    }

    private void initDragListener() {
        this.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out progress set from code, such as setProgress during playback
                // updates.
                if (fromUser && dragProgressListener != null) {
                    // onDragging fires for every move of the thumb by the user.
                    dragProgressListener.onDragging();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (dragProgressListener != null) {
                    // Uses the current max, so with max 100 and progress 45 the ratio is 0.45.
                    dragProgressListener.onDragEnd(getProgress() / (float) getMax());
                }
            }
        });
    }

    public MediaPlayProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragListener();
    }

    public MediaPlayProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragListener();
    }

    public void setOnDragProgressListener(PlayProgressView.OnDragProgressListener listener) {
        dragProgressListener = listener;
    }

    /**
     * Scales by 100 and truncates to match the default max of 100, so 0.456 becomes 45.
     */
    public void setProgress(float progress) {
        super.setProgress((int) (progress * 100));
    }
}
