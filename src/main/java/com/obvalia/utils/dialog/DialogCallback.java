package com.obvalia.utils.dialog;

/**
 * What a dialog tells its opener (passed, e.g., as the "callback" route parameter of a routed
 * dialog); every hook does nothing unless the opener overrides it.
 */
public class DialogCallback {

    public void onShow() {
    }

    public void onClose() {
    }

    public void onBuy() {
    }

    public void onCreated() {
    }

    public void onDestroyed() {
    }

    public void onPaused() {
    }

    public void onResumed() {
    }
}
