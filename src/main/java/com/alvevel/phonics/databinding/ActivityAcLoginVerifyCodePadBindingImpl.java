/*
 * Data-binding implementation whose views are gathered once into a nine-slot array and passed to
 * the abstract parent. The public constructor fills that array with mapBindings using the static
 * id-to-slot table, then the private constructor casts each slot to its view type. Pending work is
 * tracked in dirtyFlags: invalidateAll marks it and requests a rebind, hasPendingBindings reads
 * it, and executeBindings clears it, each under a lock on this.
 */
package com.alvevel.phonics.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityAcLoginVerifyCodePadBindingImpl extends ActivityAcLoginVerifyCodePadBinding {

    /**
     * Null tells mapBindings that this layout has no included layouts to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final android.util.SparseIntArray viewIndexes;

    static {
        viewIndexes = new android.util.SparseIntArray();
        viewIndexes.put(2131297329, 1);
        viewIndexes.put(2131297768, 2);
        viewIndexes.put(2131297771, 3);
        viewIndexes.put(2131296991, 4);
        viewIndexes.put(2131297770, 5);
        viewIndexes.put(2131296744, 6);
        viewIndexes.put(2131297440, 7);
        viewIndexes.put(2131298365, 8);
    }

    /**
     * Starts with every bit set, so hasPendingBindings already reports true before invalidateAll
     * first runs.
     */
    private long dirtyFlags = -1L;

    public ActivityAcLoginVerifyCodePadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root layout at index 0 plus the eight views listed in viewIndexes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includedLayouts, viewIndexes));
    }
    private ActivityAcLoginVerifyCodePadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules its first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted; any other id returns false so the caller knows this
        // binding did not take it.
        if (2 == variableId) {
            setViewModel((com.alvevel.phonics.account.account.viewmodel.LoginVCodeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.alvevel.phonics.account.account.viewmodel.LoginVCodeViewModel ViewModel) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags here is what makes hasPendingBindings return false after a
            // binding pass.
            this.dirtyFlags = 0;
        }
    }
}
