/*
 * Binds the fragment's eight public view fields to views found by ID in the inflated layout, and
 * clears them again when unbinding.
 */
package com.alvevel.phonics.webview;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;
import com.alvevel.business.widget.NavigationBar;

public class PhonicsWebviewFragment_ViewBinding<T extends PhonicsWebviewFragment> implements Unbinder {
    protected T target;

    @UiThread
    public PhonicsWebviewFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.wvWebPage = Utils.findRequiredViewAsType(source, R.id.wvWebPage, "field 'wvWebPage'", PhonicsBaseWebView.class);
        target.imvClose = Utils.findRequiredViewAsType(source,
                R.id.imvClose, "field 'imvClose'", ImageView.class);
        target.ivBack = Utils.findRequiredViewAsType(source,
                R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.pBar = Utils.findRequiredViewAsType(source, R.id.pBar, "field 'pBar'", ProgressBar.class);
        target.vgWebViewContainer = Utils.findRequiredViewAsType(source,
                R.id.vgWebViewContainer, "field 'vgWebViewContainer'", LinearLayout.class);
        target.mNavBar = Utils.findRequiredViewAsType(source,
                R.id.navigator, "field 'mNavBar'", NavigationBar.class);
        target.rightIv = Utils.findRequiredViewAsType(source, R.id.ivRight, "field 'rightIv'", ImageView.class);
        target.rightIv2 = Utils.findRequiredViewAsType(source, R.id.ivRight2, "field 'rightIv2'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.wvWebPage = null;
        target.imvClose = null;
        target.ivBack = null;
        target.pBar = null;
        target.vgWebViewContainer = null;
        target.mNavBar = null;
        target.rightIv = null;
        target.rightIv2 = null;
        this.target = null;
    }
}
