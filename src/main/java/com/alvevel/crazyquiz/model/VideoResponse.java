/*
 * Gson-mapped list of videos under ent, each entry giving a video URL and a cover image URL.
 */
package com.alvevel.crazyquiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoResponse implements Serializable {
    @SerializedName("ent")
    public VideoData entity ;

    public static class VideoData implements Serializable {
        /**
         * Null rather than empty when the video key is absent, since Gson only builds the list
         * when the key is present.
         */
        @SerializedName("video")
        public List<VideoItem> video ;
    }

    public static class VideoItem implements Serializable {
        @SerializedName("video_url")
        public String videoUrl ;
        @SerializedName("cover_url")
        public String coverUrl ;
    }
}
