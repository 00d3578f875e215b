package app.chat;

import com.alvevel.phonics.R;

/** Drawables that stand for a notice conversation in place of an avatar. */
public final class LabelRes {

    private LabelRes() {
    }

    public static final int podcast_create_messge = R.drawable.podcast_create_messge;
    public static final int podcast_comment_message = R.drawable.podcast_comment_message;
}
