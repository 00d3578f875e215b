/*
 * Wraps a Lottie animation inside an inflated refresh header layout, with calls to show, play,
 * stop, rewind and pause it. Every call catches any exception and only prints its stack trace, so
 * a failing view never reaches the caller. The hideOnPause flag, set once at construction, decides
 * whether pause also hides the header.
 */
package com.alvevel.business.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.cydevex.ui.widget.LottieFixView;

import network.error.Layouts;
import com.alvevel.phonics.base.ViewIds;

public class LottieKekeHeader {
    private LottieFixView lottieView;
    private RelativeLayout kekeRoot;
    private boolean hideOnPause;

    public LottieKekeHeader(ViewGroup container, boolean hideOnPause) {
        // With attachToRoot true, inflate returns the container, so both findViewById calls search
        // the container.
        View root = LayoutInflater.from(container.getContext()).inflate(Layouts.picbase_recyclerview_refresh_keke_head, container, true);
        kekeRoot = root.findViewById(ViewIds.keke_root);
        lottieView = root.findViewById(ViewIds.lottie_head);
        this.hideOnPause = hideOnPause;
    }

    public void show() {
        setVisible(true);
    }

    public void setVisible(boolean visible) {
        try {
            // Hiding uses INVISIBLE, so the header keeps its layout space while hidden.
            kekeRoot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void start() {
        try {
            lottieView.playAnimation();
            setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Ends the animation where it is (the refresh is complete). */
    public void stop() {
        try {
            lottieView.cancelAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Back to the first frame, ready for the next pull. */
    public void reset() {
        try {
            lottieView.cancelAnimation();
            // After cancelling, the progress is set back to 0, so the next pull starts again from
            // the first frame; stop leaves the progress where it stopped.
            lottieView.setProgress(0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            lottieView.pauseAnimation();
            if (hideOnPause) {
                // The animation is paused in every case, but the header is hidden only when the
                // constructor received true.
                setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
