package lib.media.video;

import com.alvevel.phonics.R;

/**
 * The layouts of the video views.
 */
public final class Annotation {
    public static final int growup_video_texture_view = R.layout.growup_video_texture_view;
    public static final int cartoon_video_texture_view = R.layout.cartoon_video_texture_view;
}
