/*
 * Serializable value holder for one video entry, with an id, a cover image URL, a duration and a
 * locked flag, read only through getters.
 */
package com.alvevel.phonics.util.video;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    private long videoId;
    private String coverUrl;
    private long duration;
    private boolean locked;

    public long getVideoId() {
        return videoId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isLocked() {
        return locked;
    }
}
