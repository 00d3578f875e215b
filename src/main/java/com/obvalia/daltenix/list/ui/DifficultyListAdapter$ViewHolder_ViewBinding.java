/*
 * Binds a difficulty row holder's textName to the SelectRoundTextView with id text_name and clears
 * it on unbind. A missing or mistyped view throws during binding.
 */
package com.obvalia.daltenix.list.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.ids.ResourceIds;

public class DifficultyListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private DifficultyListAdapter.ViewHolder target;

    @UiThread
    public DifficultyListAdapter$ViewHolder_ViewBinding(DifficultyListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.textName = Utils.findRequiredViewAsType(source, ResourceIds.text_name,
                "field 'textName'", SelectRoundTextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DifficultyListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // With target already null, a repeated unbind fails fast.
        this.target = null;

        target.textName = null;
    }
}
