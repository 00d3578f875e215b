package cn.cydevex.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A sheet of choices that rises from the bottom of the screen: an optional title, one row per item
 * and a cancel row. A choice tells the listener the item's tag.
 */
public class XCEditSheet extends OverlayDlg {

    public static class Item {
        private final int tag;
        private final String text;
        /** The icon drawn left of the text; 0: none. */
        private final int iconResId;

        public Item(int tag, String text) {
            this(tag, 0, text);
        }

        public Item(int tag, int iconResId, String text) {
            this.tag = tag;
            this.iconResId = iconResId;
            this.text = text;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getTag() {
            return tag;
        }

        public String getText() {
            return text;
        }
    }

    public static class EditItem extends Item {
        public EditItem(int tag, String text) {
            super(tag, text);
        }
    }

    public static class SheetItem extends Item {
        public SheetItem(int tag, String text) {
            super(tag, text);
        }
    }

    public interface OnEditItemSelectListener {
        void onEditItemSelected(int tag);
    }

    public interface OnEditItemSelectedListener extends OnEditItemSelectListener {
    }

    /** The choice's tag, under the name some screens hear it by. */
    public interface OnItemClickListener extends OnEditItemSelectListener {
        void onItemClick(int tag);

        @Override
        default void onEditItemSelected(int tag) {
            onItemClick(tag);
        }
    }

    /** The choice's tag, under the name some screens hear it by. */
    public interface OnItemSelectedListener extends OnEditItemSelectListener {
        void onItemSelected(int tag);

        @Override
        default void onEditItemSelected(int tag) {
            onItemSelected(tag);
        }
    }

    private XCEditSheet(Activity activity, String title, List<? extends Item> items,
                        OnEditItemSelectListener listener) {
        super(activity);
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFF2F2F2);
        sheet.setClickable(true);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = row(title, 0xFF999999);
            titleView.setTextSize(13);
            sheet.addView(titleView, rowParams());
        }
        if (items != null) {
            for (Item item : items) {
                TextView row = row(item.getText(), 0xFF333333);
                if (item.getIconResId() != 0) {
                    row.setCompoundDrawablesWithIntrinsicBounds(item.getIconResId(), 0, 0, 0);
                    row.setPadding(dp(activity, 24), 0, dp(activity, 24), 0);
                }
                row.setOnClickListener(v -> {
                    dismiss();
                    if (listener != null) {
                        listener.onEditItemSelected(item.getTag());
                    }
                });
                sheet.addView(row, rowParams());
            }
        }
        TextView cancel = row(activity.getString(android.R.string.cancel), 0xFF666666);
        cancel.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams cancelParams = rowParams();
        cancelParams.topMargin = dp(activity, 8);
        sheet.addView(cancel, cancelParams);
        addView(sheet, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView row(String text, int color) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(color);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        return row;
    }

    private LinearLayout.LayoutParams rowParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dp(activity, 50));
        lp.bottomMargin = 1;
        return lp;
    }

    @Override
    protected void onTouchOutside() {
        dismiss();
    }

    public static XCEditSheet show(Activity activity, String title, List<? extends Item> items,
                                   OnEditItemSelectListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        XCEditSheet old = find(activity, XCEditSheet.class);
        if (old != null) {
            old.dismiss();
        }
        XCEditSheet sheet = new XCEditSheet(activity, title, items, listener);
        sheet.show();
        return sheet;
    }

    public static boolean dismissIfShowing(Activity activity) {
        return backPress(activity, XCEditSheet.class);
    }

    public static boolean handleBackPressed(Activity activity) {
        return backPress(activity, XCEditSheet.class);
    }

    public static boolean dismissExisting(Activity activity) {
        return backPress(activity, XCEditSheet.class);
    }
}
