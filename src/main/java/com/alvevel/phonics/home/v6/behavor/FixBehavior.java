/*
 * AppBarLayout behavior that remembers whether a nested fling has begun and, while it has, ignores
 * nested-scroll stop events. onNestedFling sets the flag, the first non-touch pre-scroll clears
 * it, and onStopNestedScroll checks it, so any stop arriving between the fling and its first
 * non-touch scroll step skips the default handling.
 */
package com.alvevel.phonics.home.v6.behavor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixBehavior extends AppBarLayout.Behavior {

    /**
     * Only onNestedFling sets this true; only a non-touch pre-scroll resets it.
     */
    private boolean flung = false;

    public FixBehavior() {
    }

    public FixBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        flung = true;
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // TYPE_NON_TOUCH marks scroll steps driven by the fling itself, so once one arrives, later
        // stop events reach the superclass again.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            flung = false;
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        // Skip the default stop handling while a fling is in progress
        if (!flung) {
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
        }
    }
}
