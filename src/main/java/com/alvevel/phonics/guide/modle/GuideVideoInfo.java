/*
 * Plain holder for one guide video's description, duration text, cover image URL and video URL;
 * GuideVideoInfoView reads the first three. @Keep stops code shrinking from removing or renaming
 * the class or its members.
 */
package com.alvevel.phonics.guide.modle;

import androidx.annotation.Keep;

/**
 * 视频信息
 */
@Keep
public class GuideVideoInfo {

    private String description;
    /**
     * Kept as ready-made display text; setInfo shows it as is, with no formatting.
     */
    private String duration;
    private String video_cover;
    private String video_url;

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
