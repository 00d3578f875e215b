/*
 * Defines the callbacks the dialogs send: shown, detached, and which button was tapped.
 */
package com.alvevel.business.widget.standdlg;

public interface StandardDlgListener {
    void onShown();

    void onLeftClick(BaseStandardDlg dialog);

    void onDetached();

    void onCloseClick(BaseStandardDlg dialog);

    void onRightClick(BaseStandardDlg dialog);
}
