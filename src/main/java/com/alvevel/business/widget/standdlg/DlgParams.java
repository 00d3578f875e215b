package com.alvevel.business.widget.standdlg;

import java.io.Serializable;

/**
 * Display parameters every standard dialog reads from its "byDialogModel" argument. The cancel
 * flags default to true; skipQueue keeps the dialog out of DialogQueueManager.
 */
public class DlgParams implements Serializable {
    public boolean cancelable = true;
    public boolean backCancelable = true;
    public boolean canceledOnTouchOutside = true;
    public boolean useConfigurator;
    public boolean skipQueue;
    public boolean isAd;

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = cancelable;
    }
}
