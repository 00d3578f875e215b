/*
 * Binds VXShareDlg's image and two button fields from a source view and sends clicks on both
 * buttons to onClickShare through debouncing listeners. unbind reverses this and may run only
 * once.
 */
package com.obvalia.daltenix.learn.ui.end;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.module.daltenix.R;

public class VXShareDlg_ViewBinding implements Unbinder {
    private VXShareDlg target;

    private View viewTextLeft;

    private View viewTextRight;

    @UiThread
    public VXShareDlg_ViewBinding(final VXShareDlg target, View source) {
        this.target = target;

        View view;
        // The description string is used in the error raised if the view is missing or of the
        // wrong type.
        target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.text_left, "field 'buttonLeft' and method 'onClickShare'");
        target.buttonLeft = Utils.castView(view, R.id.text_left, "field 'buttonLeft'", TextView.class);
        // Keeps the button view so unbind can remove its listener.
        viewTextLeft = view;
        // The debouncing listener filters out rapid repeated clicks before calling onClickShare.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShare(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_right, "field 'buttonRight' and method 'onClickShare'");
        target.buttonRight = Utils.castView(view, R.id.text_right, "field 'buttonRight'", TextView.class);
        viewTextRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShare(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, since the first one clears target.
        VXShareDlg target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imgBg = null;
        target.buttonLeft = null;
        target.buttonRight = null;

        // Listeners are removed so the button views no longer refer to the dialog.
        viewTextLeft.setOnClickListener(null);
        viewTextLeft = null;
        viewTextRight.setOnClickListener(null);
        viewTextRight = null;
    }
}
