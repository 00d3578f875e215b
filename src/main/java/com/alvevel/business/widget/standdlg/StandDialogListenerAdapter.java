/*
 * Gives empty bodies for every StandardDlgListener callback, so a subclass overrides only the
 * callbacks it needs.
 */
package com.alvevel.business.widget.standdlg;

public abstract class StandDialogListenerAdapter implements StandardDlgListener {
    @Override
    public void onShown() {

    }

    @Override
    public void onLeftClick(BaseStandardDlg dialog) {

    }

    @Override
    public void onDetached() {

    }

    @Override
    public void onCloseClick(BaseStandardDlg dialog) {

    }

    @Override
    public void onRightClick(BaseStandardDlg dialog) {

    }
}
