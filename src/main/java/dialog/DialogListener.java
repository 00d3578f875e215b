package dialog;

import com.alvevel.business.widget.standdlg.StandDialogListenerAdapter;

/**
 * A dialog listener with every callback empty: the standard dialog's (shown, left / right / close
 * clicks) and those of the picture and VIP-guide dialogs (button, close, buy). A caller overrides
 * the ones it needs.
 */
public abstract class DialogListener extends StandDialogListenerAdapter {

    public void onButtonClick() {
    }

    public void onClose() {
    }

    public void onBuy() {
    }
}
