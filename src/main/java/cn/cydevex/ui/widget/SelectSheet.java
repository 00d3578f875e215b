package cn.cydevex.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import java.util.List;

/**
 * A list of choices shown over the screen. Picking one reports its tag; closing the sheet without
 * a pick reports tag 0.
 */
public final class SelectSheet {

    public static class Item {
        public final int tag;
        public final String text;

        public Item(int tag, String text) {
            this.tag = tag;
            this.text = text;
        }
    }

    /** Hears the tag of the picked item (0 when nothing was picked). */
    public interface OnSelectListener {
        default void onSelected(int tag) {
        }

        default void onSelect(int tag) {
        }
    }

    private SelectSheet() {
    }

    public static AlertDialog show(Activity activity, String title, List<Item> items, OnSelectListener listener) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).text;
        }
        final boolean[] picked = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(texts, (dialog, which) -> {
                    picked[0] = true;
                    notify(listener, items.get(which).tag);
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(d -> {
            if (!picked[0]) {
                notify(listener, 0);
            }
        });
        dialog.show();
        return dialog;
    }

    private static void notify(OnSelectListener listener, int tag) {
        if (listener != null) {
            listener.onSelected(tag);
            listener.onSelect(tag);
        }
    }
}
