/*
 * Lets a page show, hide, enable or disable its host's button.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.content.Context;

public interface ReadingButtonHost {

    void showButton();

    void hideButton();

    void enableButton();

    void disableButton();

    Context getButtonContext();

}
