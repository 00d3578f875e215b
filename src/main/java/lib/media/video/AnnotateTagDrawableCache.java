package lib.media.video;

import com.alvevel.phonics.R;

/**
 * The view ids of the video views' layouts.
 */
public final class AnnotateTagDrawableCache {
    public static final int mediaRootView = R.id.mediaRootView;
    public static final int imvLoading = R.id.imvLoading;
    public static final int surfaceView = R.id.surfaceView;
    public static final int imvVideoMask = R.id.imvVideoMask;
    public static final int ivVideoCover = R.id.ivVideoCover;
}
