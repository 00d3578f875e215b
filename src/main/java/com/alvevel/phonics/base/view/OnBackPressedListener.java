package com.alvevel.phonics.base.view;

/**
 * Return true when this layer handled the back press, false to let it pass on.
 */
public interface OnBackPressedListener {
    /**
     *
     * @return  true: layer handle the event, otherwise false
     */
    boolean onBackPressed();
}
