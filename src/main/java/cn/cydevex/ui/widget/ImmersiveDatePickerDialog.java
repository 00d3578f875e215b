package cn.cydevex.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A {@link DateSelectDialog} that keeps the screen immersive: the status and navigation bars stay
 * hidden while it shows.
 */
public class ImmersiveDatePickerDialog extends DateSelectDialog {

    public ImmersiveDatePickerDialog(Context context, int year, int month, int day, OnDateSetListener listener) {
        super(context, year, month, day, listener);
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window == null) {
            super.show();
            return;
        }
        // Not focusable while showing, so the bars are not brought back; then the flags are copied.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
