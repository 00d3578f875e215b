/*
 * Binds the fragment's qvList field to the QueryListView with id qv_list and clears it on unbind.
 * A missing or mistyped view throws during binding.
 */
package com.obvalia.daltenix.list.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.queryview.QueryListView;

import app.ids.ResourceIds;

public class RecommendBooksFragment_ViewBinding implements Unbinder {
    private RecommendBooksFragment target;

    @UiThread
    public RecommendBooksFragment_ViewBinding(RecommendBooksFragment target, View source) {
        this.target = target;

        target.qvList = Utils.findRequiredViewAsType(source, ResourceIds.qv_list,
                "field 'qvList'", QueryListView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RecommendBooksFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // With target already null, a repeated unbind throws IllegalStateException.
        this.target = null;

        target.qvList = null;
    }
}
