package com.obvalia.image;

import com.alvevel.phonics.R;

/**
 * Placeholders shown while an image loads: plain grey pictures.
 */
final class DrawableRes {
    static final int pic_default = R.drawable.pic_default;
    static final int pic_default_blur = R.drawable.pic_default_blur;
    static final int default_avatar = R.drawable.default_avatar;

    private DrawableRes() {
    }
}
