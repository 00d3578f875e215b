/*
 * Copies text to the system clipboard as plain text and confirms with a toast.
 */
package com.alvevel.business.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.business.core.R;

import com.obvalia.utils.toast.ToastUtil;

public class ClipboardUtil {

    public static void copyText(Context context, CharSequence charSequence) {
        // A null context returns silently, with no copy and no toast.
        if (context == null) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is only the clip's description; the copied content is charSequence.
        ClipData clipData = ClipData.newPlainText("demoapp", charSequence);
        cmb.setPrimaryClip(clipData);
        ToastUtil.show(R.string.copy_text_success);
    }

}
