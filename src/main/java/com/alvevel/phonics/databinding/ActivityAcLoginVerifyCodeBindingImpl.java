/*
 * Data-binding implementation for a login verification-code screen. The constructor maps nine
 * views through mapBindings, using the sViewsWithIds table to place each one in a slot, and hands
 * them to the superclass. No expression depends on the view model, so setViewModel stores nothing.
 * The dirty flags only carry the invalidateAll bit, and executeBindings just clears them.
 */
package com.alvevel.phonics.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityAcLoginVerifyCodeBindingImpl extends ActivityAcLoginVerifyCodeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each entry maps a view id to its slot in the bindings array that mapBindings fills; slot
        // 0, not listed here, is taken by the root layout, so slots 1 to 8 cover the other views
        // passed to the superclass.
        sViewsWithIds.put(2131297313, 1);
        sViewsWithIds.put(2131297752, 2);
        sViewsWithIds.put(2131297755, 3);
        sViewsWithIds.put(2131296989, 4);
        sViewsWithIds.put(2131297754, 5);
        sViewsWithIds.put(2131296743, 6);
        sViewsWithIds.put(2131297423, 7);
        sViewsWithIds.put(2131298339, 8);
    }
    /**
     * Starts at -1 so every bit reads dirty until the constructor's invalidateAll narrows it to
     * 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivityAcLoginVerifyCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 is the number of slots mapBindings allocates: the root plus the eight listed ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityAcLoginVerifyCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class this binding observes no local fields, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (com.alvevel.phonics.account.account.InputPhoneNumberView) bindings[4]
            , (com.alvevel.phonics.base.view.PhNavigationBar) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (com.alvevel.business.widget.ConstrainLayoutFlingOut) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (com.alvevel.phonics.base.view.BottomPracyView) bindings[8]
            );
        this.rootLayout.setTag(null);
        // setRootTag stores this binding on the root view so it can be retrieved from that view
        // later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag this class uses.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 2 is the view model; any other id is reported as not set by returning false.
        if (2 == variableId) {
            setViewModel((com.alvevel.phonics.account.account.viewmodel.LoginVCodeViewModel) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(@Nullable com.alvevel.phonics.account.account.viewmodel.LoginVCodeViewModel ViewModel) {
        // no bound expression depends on the view model
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    protected void executeBindings() {
        // Nothing is bound, so running the bindings only clears the pending flags, after which
        // hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
