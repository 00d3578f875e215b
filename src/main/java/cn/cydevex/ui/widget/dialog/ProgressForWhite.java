package cn.cydevex.ui.widget.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * The progress indicator for light screens: a white rounded box with dark text.
 */
public class ProgressForWhite extends BaseProgressDialogView {

    public ProgressForWhite(Activity activity) {
        super(activity);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(12 * activity.getResources().getDisplayMetrics().density);
        box.setBackground(background);
        messageView.setTextColor(0xFF333333);
    }
}
