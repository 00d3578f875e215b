/*
 * A plain Dialog with no content of its own, whose protected constructor limits creation to this
 * package.
 */
package com.alvevel.phonics.base.view;

import android.app.Dialog;
import android.content.Context;

// 占位弹窗：无任何内容
public final class PlaceholderDialog extends Dialog {
    protected PlaceholderDialog(Context context) {
        super(context);
    }
}
