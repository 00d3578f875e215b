package cn.cydevex.ui.widget;

/**
 * A yes/no confirmation; its listener hears the user's answer.
 */
public class ConfirmDialog {

    public interface OnResultListener {
        void onResult(boolean confirmed);
    }
}
