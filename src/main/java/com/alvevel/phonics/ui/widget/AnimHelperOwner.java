package com.alvevel.phonics.ui.widget;

import com.alvevel.phonics.ui.widget.faceu.SpeakingIndicator;

/**
 * A camera view that shows when the user is speaking; the AI session finds it by id and drives
 * its indicator.
 */
public interface AnimHelperOwner {
    SpeakingIndicator getAnimHelper();
}
