/*
 * Shows a fixed confirmation dialog from the dlg_wxbind layout. Its bottom button, the only
 * control wired here, closes it. It reads no arguments, returns a dim amount of 0.6 and returns
 * false from isUseConfigurator.
 */
package com.alvevel.business.widget.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.widget.standdlg.BaseStandardDlg;

import network.error.IdRes;
import com.alvevel.phonics.base.LayoutRes;

public class WxBindSuccessDlg extends BaseStandardDlg {
    @Override
    protected int getLayoutRes() {
        return LayoutRes.dlg_wxbind;
    }

    @Override
    protected void initViews(View rootView) {
        // The button needs no listener callback; tracking the click and dismissing is all it does.
        TextView knowButton = rootView.findViewById(IdRes.wx_bind_bottom_button);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                dismiss();
            }
        });
    }

    /**
     * Left empty because the dialog shows only layout content and takes no model data.
     */
    @Override
    protected void readArguments(Bundle bundle) {

    }

    @Override
    public float getDimAmount() {
        return 0.6f;
    }

    @Override
    protected boolean isUseConfigurator() {
        return false;
    }
}
