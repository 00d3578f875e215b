/*
 * Bridges the SDK's global action listener to an ActionEventListener. The constructor installs it,
 * and events of type 3 are reported and then split into confirm (code 0) or cancel (any other
 * code). release clears the listener.
 */
package com.alvevel.phonics.account.shanyan.oneclick;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;

import app.analytics.ReportManager;

public class ActionEventHandler implements ActionListener {
    private ActionEventListener listener;

    public interface ActionEventListener {
        void onConfirm();
        void onCancel();
    }

    public ActionEventHandler(ActionEventListener listener) {
        this.listener = listener;
        OneKeyLoginManager.getInstance().setActionListener(this::ActionListner);
    }

    @Override
    public void ActionListner(int type, int code, String message) {
        if (type == 3 && listener != null) {
            ReportManager.reportTag("OneclickloginPage", "Oneclicklogin_click");
            if (code == 0) {
                listener.onConfirm();
            } else {
                listener.onCancel();
            }
        }
    }

    public void release() {
        // This clears the SDK-wide slot, whatever listener currently occupies it.
        OneKeyLoginManager.getInstance().setActionListener(null);
    }
}
