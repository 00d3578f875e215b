package cn.cydevex.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A sheet of text actions that rises from the bottom of the screen, with a cancel row; a choice
 * tells the listener the chosen text.
 */
public class XCActionSheet extends OverlayDlg {

    public interface ActionListener {
        void onActionSelected(String action);
    }

    public interface OnItemClickListener extends ActionListener {
        void onActionSheetItemClick(String action);

        @Override
        default void onActionSelected(String action) {
            onActionSheetItemClick(action);
        }
    }

    private XCActionSheet(Activity activity, List<String> actions, ActionListener listener) {
        super(activity);
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFF2F2F2);
        sheet.setClickable(true);
        if (actions != null) {
            for (String action : actions) {
                TextView row = row(action);
                row.setOnClickListener(v -> {
                    dismiss();
                    if (listener != null) {
                        listener.onActionSelected(action);
                    }
                });
                sheet.addView(row, rowParams(1));
            }
        }
        TextView cancel = row(activity.getString(android.R.string.cancel));
        cancel.setOnClickListener(v -> dismiss());
        sheet.addView(cancel, rowParams(dp(activity, 8)));
        addView(sheet, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView row(String text) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(0xFF333333);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        return row;
    }

    private LinearLayout.LayoutParams rowParams(int topMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dp(activity, 50));
        lp.topMargin = topMargin;
        return lp;
    }

    @Override
    protected void onTouchOutside() {
        dismiss();
    }

    public static XCActionSheet show(Activity activity, List<String> actions, ActionListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        XCActionSheet old = find(activity, XCActionSheet.class);
        if (old != null) {
            old.dismiss();
        }
        XCActionSheet sheet = new XCActionSheet(activity, actions, listener);
        sheet.show();
        return sheet;
    }

    public static boolean dismissIfShowing(Activity activity) {
        return backPress(activity, XCActionSheet.class);
    }

    public static boolean handleBackPressed(Activity activity) {
        return backPress(activity, XCActionSheet.class);
    }

    public static boolean dismissExisting(Activity activity) {
        return backPress(activity, XCActionSheet.class);
    }
}
