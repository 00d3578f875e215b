/*
 * Wires PerusalActivity's bound fields to views found under a source view and routes taps on the
 * back view to its onClick through a debouncing listener. unbind clears those fields and the
 * listener, and it may be called only once.
 */
package com.obvalia.daltenix.perusal.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import app.ids.ResourceIds;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PerusalActivity_ViewBinding implements Unbinder {
    private PerusalActivity target;

    /**
     * Kept so unbind can remove the click listener from the back view.
     */
    private View backView;

    @UiThread
    public PerusalActivity_ViewBinding(PerusalActivity target, View source) {
        this.target = target;

        // findRequiredView throws with this description if the id is not found under source.
        View sourceBack = Utils.findRequiredView(source, ResourceIds.back, "field 'back' and method 'onClick'");
        target.back = sourceBack;
        backView = sourceBack;
        sourceBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.viewPager = Utils.findRequiredViewAsType(source, ResourceIds.viewpager, "field 'viewPager'", ViewPager.class);
        target.mLesson = Utils.findRequiredViewAsType(source, ResourceIds.lesson, "field 'mLesson'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, ResourceIds.title, "field 'mTitle'", TextView.class);
        target.mBackPic = Utils.findRequiredView(source, ResourceIds.back_pic, "field 'mBackPic'");
    }

    @CallSuper
    @Override
    public void unbind() {
        PerusalActivity target = this.target;
        // A second unbind throws because target was already set to null by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.back = null;
        target.viewPager = null;
        target.mLesson = null;
        target.mTitle = null;
        target.mBackPic = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
