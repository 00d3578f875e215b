/*
 * No-argument callback that StandardDlgBuilder runs when its dialog is cancelled.
 */
package com.alvevel.business.widget;

public interface CancelListener {
    void onCancel();
}
