/*
 * Binds the dialog's three view fields by id from the source view, failing with the given field
 * description when a view is missing or of the wrong type, and clears them again on unbind.
 */
package com.alvevel.phonics.util.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;

public class QrPayDlg_ViewBinding implements Unbinder {
    private QrPayDlg target;

    @UiThread
    public QrPayDlg_ViewBinding(QrPayDlg target, View source) {
        this.target = target;

        target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
        target.imgQr = Utils.findRequiredViewAsType(source, R.id.imgQr, "field 'imgQr'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QrPayDlg target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgIcon = null;
        target.textTitle = null;
        target.imgQr = null;

    }
}
