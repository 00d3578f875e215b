package cn.cydevex.ui.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress indicator laid over a screen: a spinner and a message in a box, on a layer that
 * takes the touches while it shows. Subclasses give the box its look.
 */
public abstract class BaseProgressDialogView extends FrameLayout {

    protected final LinearLayout box;
    protected final TextView messageView;

    public BaseProgressDialogView(Activity activity) {
        super(activity);
        setClickable(true);
        box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        box.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setGravity(Gravity.CENTER);
        box.addView(messageView);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.length() == 0 ? GONE : VISIBLE);
    }
}
