/*
 * Connects ForceBindPhoneDlg's header image field and its cancel and confirm buttons to views
 * inside a given source view, and undoes this on unbind. The constructor looks up each view by id
 * and keeps the two buttons so unbind can clear their click listeners. Clicks reach the dialog's
 * onCancel and onConfirm through debouncing listeners.
 */
package com.alvevel.phonics.account;

import com.alvevel.phonics.R;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.phonics.base.view.PhCornerImageView;

public class ForceBindPhoneDlg_ViewBinding implements Unbinder {
    private ForceBindPhoneDlg target;

    private View viewCancel;

    private View viewConfirm;

    @UiThread
    public ForceBindPhoneDlg_ViewBinding(ForceBindPhoneDlg target, View source) {
        this.target = target;

        // The findRequired helpers throw IllegalStateException, naming the field or method, when
        // the id is missing from source, so a layout without these views fails at bind time.
        target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", PhCornerImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.txt_cancel, "method 'onCancel'");
        viewCancel = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a fast double tap calls onCancel once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_confirm, "method 'onConfirm'");
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirm();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ForceBindPhoneDlg target = this.target;
        // A second unbind throws because target is nulled on the first call. Clearing the
        // listeners leaves the buttons without callbacks into the dialog.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgHead = null;

        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
    }
}
