/*
 * Binds a screenshot layout that has no data variables. The static id table tells mapBindings
 * which views to collect into an array. The constructor casts those slots into the base-class
 * fields and then marks the binding dirty. All state sits in mDirtyFlags, which invalidateAll sets
 * and executeBindings clears under the object's lock.
 */
package com.alvevel.phonics.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alvevel.phonics.R;

public class BaseActivityScreenShotBindingImpl extends BaseActivityScreenShotBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Index 0 is reserved for the root view, and the ids here fill slots 1 to 5, so
        // mapBindings is asked for 6 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.screenshot_image, 1);
        sViewsWithIds.put(R.id.footer_layout, 2);
        sViewsWithIds.put(R.id.footer_text, 3);
        sViewsWithIds.put(R.id.header_layout, 4);
        sViewsWithIds.put(R.id.title_text, 5);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public BaseActivityScreenShotBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 6 must stay one above the highest index in sViewsWithIds, or the casts
        // below would read past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BaseActivityScreenShotBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because the layout observes no fields. The view arguments
        // must follow the base constructor's parameter order, not the slot order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing the tag on the root RelativeLayout comes before setRootTag, which then tags the
        // root with this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces a first binding pass, because mDirtyFlags is reset to 1 and a rebind is
        // scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single dirty bit is enough because there are no variables; any nonzero value
                // means a rebind is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This starts as true: the field initialiser sets every bit, and only executeBindings
            // brings it back to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is reported as set, and nothing is stored, since this binding has no
        // variables to update.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no expressions to evaluate, a binding pass only clears the dirty flags, so
        // hasPendingBindings returns false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
