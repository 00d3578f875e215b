/*
 * Concrete data binding that fills the abstract base from views collected by mapBindings and
 * tracks pending work in a dirty-flag field. Construction maps the view tree into seven slots,
 * tags the root, and calls invalidateAll to request a rebind. executeBindings only clears the
 * flags.
 */
package com.alvevel.phonics.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityAcInputVerifyCodeBindingImpl extends ActivityAcInputVerifyCodeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view resource ids and values are the slots those views take in the bindings
        // array; slot 0 holds the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131297313, 1);
        sViewsWithIds.put(2131297752, 2);
        sViewsWithIds.put(2131297755, 3);
        sViewsWithIds.put(2131298162, 4);
        sViewsWithIds.put(2131296779, 5);
        sViewsWithIds.put(2131297511, 6);
    }

    public ActivityAcInputVerifyCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The seven slots are the root plus the six ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityAcInputVerifyCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the base constructor's parameter order, so slot 5 is the first TextView and
        // slot 4 the VerifyCodeView; reordering breaks these casts.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (com.alvevel.phonics.base.view.PhNavigationBar) bindings[1]
            , (com.alvevel.business.widget.ConstrainLayoutFlingOut) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.alvevel.phonics.account.account.VerifyCodeView) bindings[4]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks the binding dirty, so hasPendingBindings reports true until
                // executeBindings clears it.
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
        // Only variable id 2 is accepted and routed to setViewModel; any other id returns false.
        if (2 == variableId) {
            setViewModel((com.alvevel.phonics.account.account.viewmodel.PhInputVCodeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.alvevel.phonics.account.account.viewmodel.PhInputVCodeViewModel ViewModel) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x2, and
     * executeBindings resets it to 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
