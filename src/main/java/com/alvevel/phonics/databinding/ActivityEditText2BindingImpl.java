/*
 * Binds a nickname editor two ways to a ModifyNickNameViewModel. executeBindings pushes
 * viewModel.nickName into the text input and viewModel.nickNameLength into
 * ModifyNickNameActivityV2.bindNickNameLength, while nickNameChangeListener writes user edits back
 * into nickName. Pending work is kept in mDirtyFlags bits: 0x1 for the nickName field, 0x2 for
 * nickNameLength, 0x4 for a new view model and 0x8 for listener setup after invalidateAll.
 * onFieldChange sets the field bits when an observed field fires, and executeBindings takes and
 * clears the flags under a lock before updating only the affected views. A button click goes
 * through mCallback to onItemClick, which calls saveNickName.
 */
package com.alvevel.phonics.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

public class ActivityEditText2BindingImpl extends ActivityEditText2Binding  implements com.alvevel.phonics.click.PositionClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views 3 and 4 are reached by id; slots 0 to 2 (container, input, button) are the bound
        // views whose tags the constructor clears.
        sViewsWithIds.put(2131297871, 3);
        sViewsWithIds.put(2131297300, 4);
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener nickNameChangeListener = new InverseBindingListener() {
        // Runs when the input text changes and copies it into viewModel.nickName; if the view
        // model or its nickName field is null, the edit is dropped.
        @Override
        public void onChange() {
            // Inverse of viewModel.nickName.get()
            //         is viewModel.nickName.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(nickNameInput);
            // androidx.databinding.ObservableField<java.lang.String> viewModel.nickName
            androidx.databinding.ObservableField<java.lang.String> viewModelNickName = null;
            // viewModel
            com.alvevel.phonics.account.account.viewmodel.ModifyNickNameViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.nickName != null
            boolean viewModelNickNameJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelNickName = viewModel.getNickName();

                viewModelNickNameJavaLangObjectNull = (viewModelNickName) != (null);
                if (viewModelNickNameJavaLangObjectNull) {




                    // Setting the field notifies this binding through onFieldChange, so a rebind
                    // carrying the same text follows.
                    viewModelNickName.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * -1 marks every bit dirty until invalidateAll in the constructor resets it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public ActivityEditText2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root container plus four child views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityEditText2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable fields this binding may register: local id 0 for nickName
        // and 1 for nickNameLength, matching updateRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.alvevel.phonics.base.view.PhNavigationBar) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            );
        this.button.setTag(null);
        this.nickNameInput.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.alvevel.phonics.click.PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x8 is set, but 0x8 falls inside both masks 0xd and 0xe, so a full
                // invalidate refreshes the text and the length as well as the listeners.
                mDirtyFlags = 0x8L;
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
        // Id 2 is the view model; it is the same id passed to notifyPropertyChanged.
        if (2 == variableId) {
            setViewModel((com.alvevel.phonics.account.account.viewmodel.ModifyNickNameViewModel) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(@Nullable com.alvevel.phonics.account.account.viewmodel.ModifyNickNameViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 falls in both 0xd and 0xe, so a new view model re-reads nickName and
            // nickNameLength but does not reattach listeners.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId comes from the updateRegistration calls in executeBindings: 0 is nickName
        // and 1 is nickNameLength; other ids return false.
        switch (localFieldId) {
            case 0 :
                return onNameFieldChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onIntFieldChanged((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onNameFieldChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelName, int fieldId) {
        // fieldId 0 means the observable's value changed; the flag makes the next executeBindings
        // push the new name, and returning true tells the base class a rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onIntFieldChanged(androidx.databinding.ObservableField<java.lang.Integer> ViewModelNickNameLength, int fieldId) {
        // Same as the name handler but for nickNameLength, using bit 0x2, which only mask 0xe
        // covers.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means changes that arrive during this update set
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelNameGet = null;
        java.lang.Integer viewModelNickNameLengthGet = null;
        com.alvevel.phonics.account.account.viewmodel.ModifyNickNameViewModel viewModel = mViewModel;
        int viewModelNickNameLengthGetUnboxViewModelNickNameLengthGet = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelName = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelNickNameLength = null;
        java.lang.String viewModelNameGet1 = null;

        // 0xf covers all four bits; if none are set no view model value is read.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1, 0x4 and 0x8: a changed name, a new view model or a full invalidate. For
            // example, dirtyFlags of 0x2 alone skips this block and only the length is reapplied.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.nickName
                        viewModelName = viewModel.getNickName();
                    }
                    // Points local field 0 at the current nickName field so that its later changes
                    // reach onFieldChange.
                    updateRegistration(0, viewModelName);


                    if (viewModelName != null) {
                        // read viewModel.nickName.get()
                        viewModelNameGet = viewModelName.get();
                    }
                    viewModelNameGet1 = viewModelNameGet;
            }
            // 0xe is 0x2, 0x4 and 0x8: a changed length, a new view model or a full invalidate.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.nickNameLength
                        viewModelNickNameLength = viewModel.getNickNameLength();
                    }
                    updateRegistration(1, viewModelNickNameLength);


                    if (viewModelNickNameLength != null) {
                        // read viewModel.nickNameLength.get()
                        viewModelNickNameLengthGet = viewModelNickNameLength.get();
                    }


                    // read ViewDataBinding.safeUnbox(viewModel.nickNameLength.get())
                    viewModelNickNameLengthGetUnboxViewModelNickNameLengthGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelNickNameLengthGet);
            }
        }
        // Listener wiring runs only on a full invalidate, not on later field changes.
        if ((dirtyFlags & 0x8L) != 0) {

            this.button.setOnClickListener(mCallback);
            // Only the inverse listener is installed; the three null callbacks add no other text
            // watchers.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nickNameInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nickNameChangeListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nickNameInput, viewModelNameGet1);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Passes the input view and the unboxed length to the static binding adapter on
            // ModifyNickNameActivityV2.
            com.alvevel.phonics.account.account.ModifyNickNameActivityV2.bindNickNameLength(this.nickNameInput, viewModelNickNameLengthGetUnboxViewModelNickNameLengthGet);
        }
    }
    // callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback;

    /**
     * A null view model makes the click do nothing; otherwise the view model is asked to save the
     * nickname.
     */
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.alvevel.phonics.account.account.viewmodel.ModifyNickNameViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.saveNickName();
        }
    }
}
