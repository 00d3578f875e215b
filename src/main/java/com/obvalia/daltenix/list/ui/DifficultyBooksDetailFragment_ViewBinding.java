/*
 * Binds the fragment's qvBooks field to the view with id qvBooks and clears it again on unbind.
 * Utils.findRequiredViewAsType throws when that view is missing or of another type.
 */
package com.obvalia.daltenix.list.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.queryview.QueryGridView;

import app.ids.ResourceIds;

public class DifficultyBooksDetailFragment_ViewBinding implements Unbinder {
    private DifficultyBooksDetailFragment target;

    @UiThread
    public DifficultyBooksDetailFragment_ViewBinding(DifficultyBooksDetailFragment target, View source) {
        this.target = target;

        target.qvBooks = Utils.findRequiredViewAsType(source, ResourceIds.qvBooks,
                "field 'qvBooks'", QueryGridView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DifficultyBooksDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the field makes any second unbind throw instead of silently
        // running again.
        this.target = null;

        target.qvBooks = null;
    }
}
