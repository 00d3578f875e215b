package com.alvevel.business.widget.standdlg;

/**
 * Listener of a confirm dialog: the left (confirm) button calls onConfirm.
 */
public class DlgListener extends StandDialogListenerAdapter {

    public void onConfirm() {
    }

    @Override
    public void onLeftClick(BaseStandardDlg dialog) {
        onConfirm();
    }
}
