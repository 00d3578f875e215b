/*
 * Contract for a view that hosts video playback: it takes a play-state callback and reports
 * readiness, a nullable video URL and a nullable SurfaceTexture.
 */
package com.alvevel.phonics.home.view;

import android.graphics.SurfaceTexture;

import com.alvevel.phonics.course.view.LogoVideoView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VideoSurfaceHost {


    void setCallback(@NotNull LogoVideoView.PlayState playState);

    boolean isReady();
    @Nullable
    String getVideoUrl();
    @Nullable
    SurfaceTexture getSurfaceTexture();
}
