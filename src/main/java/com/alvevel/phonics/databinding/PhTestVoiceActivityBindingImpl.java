/*
 * Binds a test-voice screen to a TestVoiceViewModel. The constructor captures a root
 * RelativeLayout, three TextViews and two id-mapped views; setViewModel and invalidateAll set
 * dirty bits and request a rebind. executeBindings then snapshots and clears those bits, and when
 * bit 0x1 or 0x2 is set it gives each TextView a click listener that forwards to startRecording,
 * share or playRecording. The listener objects are cached and reused across passes. A null view
 * model leaves every TextView without a listener. mDirtyFlags is the shared state and is guarded
 * by synchronized(this).
 */
package com.alvevel.phonics.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.R;

public class PhTestVoiceActivityBindingImpl extends PhTestVoiceActivityBinding  {

    /**
     * There are no included layouts, so mapBindings fills the array from the id table below.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots in the bindings array: layout_functions goes to slot 4 and
        // navigation_bar goes to slot 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_functions, 4);
        sViewsWithIds.put(R.id.navigation_bar, 5);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    // variables
    private com.alvevel.phonics.databinding.PhTestVoiceActivityBindingImpl.ThirdClickListener mThirdClickListener;
    private com.alvevel.phonics.databinding.PhTestVoiceActivityBindingImpl.FirstClickListener mFirstClickListener;
    private com.alvevel.phonics.databinding.PhTestVoiceActivityBindingImpl.SecondClickListener mSecondClickListener;

    public PhTestVoiceActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 6 matches the slots read in the private constructor: 0 is the root, 1
        // to 3 are the TextViews, and 4 and 5 are the id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PhTestVoiceActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class that this binding observes no fields, which fits
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (com.alvevel.phonics.base.view.PhNavigationBar) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.rootLayout.setTag(null);
        // Registers this binding on the root view, then invalidateAll schedules the first bind.
        setRootTag(root);
        // Replaces the all-ones initial value with 0x2, so the first executeBindings pass wires
        // the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x2 alone is enough because executeBindings tests
                // the 0x3 mask, which also covers any pending 0x1.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero bit, either 0x1 from setViewModel or 0x2 from invalidateAll, means
            // executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted. For example, setVariable(2, vm) sets the view model and
        // returns true, while setVariable(5, x) changes nothing and returns false. A non-null
        // object of another type passed under id 2 fails the cast.
        if (2 == variableId) {
            setViewModel((com.alvevel.phonics.debug.viewmodel.TestVoiceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.alvevel.phonics.debug.viewmodel.TestVoiceViewModel ViewModel) {
        // The field is written outside the lock; only the dirty bit is guarded.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers with the same id 2 that setVariable accepts, then schedules a rebind.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setViewModel that arrives during the
        // bind sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field/expression variables
        com.alvevel.phonics.debug.viewmodel.TestVoiceViewModel viewModel = mViewModel;
        FirstClickListener firstClickListener = null;
        SecondClickListener secondClickListener = null;
        ThirdClickListener thirdClickListener = null;
        // Example: after setViewModel the flags are 0x1, and 0x1 & 0x3 is non-zero, so the
        // listeners are rebuilt.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null view model the three locals stay null, and the cached listeners keep
            // their previous model but are not attached.
            if (viewModel != null) {
                // cached listener objects are reused, only their view model is replaced
                mThirdClickListener = (mThirdClickListener == null) ? new ThirdClickListener() : mThirdClickListener;
                thirdClickListener = mThirdClickListener.setValue(viewModel);
                mFirstClickListener = (mFirstClickListener == null) ? new FirstClickListener() : mFirstClickListener;
                firstClickListener = mFirstClickListener.setValue(viewModel);
                mSecondClickListener = (mSecondClickListener == null) ? new SecondClickListener() : mSecondClickListener;
                secondClickListener = mSecondClickListener.setValue(viewModel);
            }
        }
        // Runs even when viewModel is null, so setOnClickListener(null) removes earlier listeners.
        // The pairing crosses the class names: mboundView1 gets startRecording, mboundView2 gets
        // share, and mboundView3 gets playRecording.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setOnClickListener(firstClickListener);
            this.mboundView2.setOnClickListener(thirdClickListener);
            this.mboundView3.setOnClickListener(secondClickListener);
        }
    }
    // Listener Stub Implementations
    public static class SecondClickListener implements android.view.View.OnClickListener{
        private com.alvevel.phonics.debug.viewmodel.TestVoiceViewModel value;
        /**
         * Returns null for a null model, so executeBindings attaches no listener that would call
         * into a missing model.
         */
        public SecondClickListener setValue(com.alvevel.phonics.debug.viewmodel.TestVoiceViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @AutoClick
        @Override
        public void onClick(android.view.View view) {
            // Reports the click to AutoClickHelper first, then passes the view to playRecording.
            AutoClickHelper.onViewClicked(view);
            value.playRecording(view); 
        }
    }
    public static class FirstClickListener implements android.view.View.OnClickListener{
        private com.alvevel.phonics.debug.viewmodel.TestVoiceViewModel value;
        /**
         * Like the other listeners, it returns null for a null model so that no listener gets
         * attached.
         */
        public FirstClickListener setValue(com.alvevel.phonics.debug.viewmodel.TestVoiceViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @AutoClick
        @Override
        public void onClick(android.view.View view) {
            // Reports the click to AutoClickHelper first, then passes the view to startRecording.
            AutoClickHelper.onViewClicked(view);
            value.startRecording(view); 
        }
    }
    public static class ThirdClickListener implements android.view.View.OnClickListener{
        private com.alvevel.phonics.debug.viewmodel.TestVoiceViewModel value;
        /**
         * Returns itself only for a non-null model; executeBindings attaches the result to
         * mboundView2.
         */
        public ThirdClickListener setValue(com.alvevel.phonics.debug.viewmodel.TestVoiceViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @AutoClick
        @Override
        public void onClick(android.view.View view) {
            // Reports the click to AutoClickHelper first, then passes the view to share.
            AutoClickHelper.onViewClicked(view);
            value.share(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
