package com.obvalia.image;

import com.alvevel.phonics.R;

/**
 * Texts shown for a member's profile.
 */
final class StringRes {
    static final int default_personal_sign = R.string.default_personal_sign;

    private StringRes() {
    }
}
