// Stand-in for the one-tap carrier log-in SDK (not served by any registry). There is no carrier
// SIM here, so the SDK's page never opens; the stand-in keeps the state the app sets (action
// listener, privacy check box value, loading flag) so its calls behave as on a device where the
// page is closed.
package com.chuanglan.shanyan_sdk;

import android.widget.CheckBox;

import com.chuanglan.shanyan_sdk.listener.ActionListener;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private ActionListener actionListener;
    private CheckBox privacyCheckBox;
    private boolean checkBoxValue;
    private boolean loadingVisible;
    private int finishCount;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    public void removeAllListener() {
        actionListener = null;
    }

    /** The page's privacy check box; with no page open it is a detached box holding the last value set. */
    public CheckBox getPrivacyCheckBox() {
        if (privacyCheckBox == null) {
            android.content.Context c = StubContext.get();
            if (c != null) {
                privacyCheckBox = new CheckBox(c);
                privacyCheckBox.setChecked(checkBoxValue);
            }
        }
        return privacyCheckBox;
    }

    public void setCheckBoxValue(boolean checked) {
        checkBoxValue = checked;
        if (privacyCheckBox != null) privacyCheckBox.setChecked(checked);
    }

    public void setLoadingVisibility(boolean visible) {
        loadingVisible = visible;
    }

    public boolean isLoadingVisible() {
        return loadingVisible;
    }

    /** Closes the SDK's page; none is open here, so this only counts the call. */
    public void finishAuthActivity() {
        finishCount++;
        loadingVisible = false;
    }

    public int getFinishCount() {
        return finishCount;
    }

    /** The application context, found the way Android's own code does, for the detached check box. */
    static final class StubContext {
        static android.content.Context get() {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                return (android.content.Context) app;
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
    }
}
