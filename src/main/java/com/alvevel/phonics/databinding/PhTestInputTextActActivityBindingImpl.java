/*
 * Connects a TestInputViewModel to the test input screen. Its text ObservableField is shown in
 * inputEditText and is updated from what the user types. The view model also supplies the button's
 * click listener and an extra TextWatcher for the EditText. mDirtyFlags uses 0x1 for a text field
 * change, 0x2 for a new view model and 0x4 for a full rebind. setViewModel, invalidateAll and the
 * field observer set these bits, and executeBindings consumes them. The reverse path runs through
 * editTextBindingListener, which is attached on full rebinds.
 */
package com.alvevel.phonics.databinding;

import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.alvevel.phonics.base.view.PhNavigationBar;
import com.alvevel.phonics.debug.viewmodel.TestInputViewModel;

public class PhTestInputTextActActivityBindingImpl extends PhTestInputTextActActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 3 and 4 are found by id. Slot 0 is the root, and slots 1 and 2 are the EditText
        // and button that carry bindings.
        sViewsWithIds.put(2131297300, 3);
        sViewsWithIds.put(2131296716, 4);
    }
    // views
    @NonNull
    private final EditText inputEditText;
    @NonNull
    private final Button actionButton;
    // Inverse Binding Event Handlers
    private InverseBindingListener editTextBindingListener = new InverseBindingListener() {
            // Copies the EditText's current text into viewModel.getText(), doing nothing when the
            // view model or its field is null. The set raises a slot-0 change that marks 0x1 and
            // sends the text back through setText. The adapter leaves the view alone when the text
            // already matches, so the round trip stops there.
            @Override
            public void onChange() {
            // Inverse of viewModel.textField.get()
            //         is viewModel.textField.set((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(inputEditText);
            // localize variables for thread safety
            // viewModel.textField != null
            boolean viewModelTextFieldJavaLangObjectNull = false;
            // viewModel.textField
            ObservableField<String> viewModelTextField = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            TestInputViewModel viewModel = PhTestInputTextActActivityBindingImpl.this.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                // viewModel.textField
                viewModelTextField = viewModel.getText();

                viewModelTextFieldJavaLangObjectNull = (viewModelTextField) != (null);
                if (viewModelTextFieldJavaLangObjectNull) {

                    viewModelTextField.set(((String) (callbackArg_0)));
                }
            }
        }
    };
    // Watcher most recently added to inputEditText
    @Nullable
    private TextWatcher oldViewModelTextWatcher;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public PhTestInputTextActActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PhTestInputTextActActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, slot 0, for the view model's text field.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[4]
                , (PhNavigationBar) bindings[3]
                , (LinearLayout) bindings[0]
        );
        // The EditText and button are held only in this class; the base exposes just the root
        // layout.
        this.inputEditText =  (EditText) bindings[1] ;
        this.inputEditText.setTag(null);
        this.actionButton =  (Button) bindings[2] ;
        this.actionButton.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is in every mask in executeBindings, so a full rebind sets the text, the
                // listeners and the inverse watcher.
                mDirtyFlags = 0x4L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted; other ids return false.
        if (2 == variableId) {
            setViewModel((TestInputViewModel) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(@Nullable TestInputViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x2 re-reads the text field, click listener and watcher from the new view model. It
            // does not re-attach the inverse watcher.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelText((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelText(ObservableField<String> ViewModelTextField, int fieldId) {
        switch (fieldId) {
            // Field id 0 means the field's value changed. Returning true asks the base class for a
            // rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock keeps a change made during binding for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelTextFieldGet = null;
        View.OnClickListener viewModelClickListener = null;
        TestInputViewModel viewModel = this.viewModel;
        TextWatcher viewModelTextWatcher = null;
        ObservableField<String> viewModelTextField = null;

        // Any of the three bits re-reads the text. Example: after typing, flags are 0x1, and 0x1 &
        // 0x7 is 1, so the field is read again. 0x1 & 0x6 is 0, so the listeners are left as they
        // are.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.textField
                    viewModelTextField = viewModel.getText();
                }
                // Re-pointing slot 0 moves the observer to the current view model's field, or
                // drops it when there is none.
                updateRegistration(0, viewModelTextField);

                if (viewModelTextField != null) {
                    // read viewModel.textField.get()
                    viewModelTextFieldGet = viewModelTextField.get();
                }
        }
        // The click listener and watcher are re-read only for a new view model or a full rebind,
        // so text edits skip this step.
        if ((dirtyFlags & 0x6L) != 0) {

                if (viewModel != null) {
                    // read viewModel.clickListener
                    viewModelClickListener = viewModel.getClickListener();
                    // read viewModel.textWatcher
                    viewModelTextWatcher = viewModel.getTextWatcher();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.inputEditText, viewModelTextFieldGet);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Detaching the watcher added on the previous pass keeps a replaced view model's
            // watcher from staying on the EditText next to the new one.
            if (oldViewModelTextWatcher != null) {
                this.inputEditText.removeTextChangedListener(oldViewModelTextWatcher);
            }
            this.inputEditText.addTextChangedListener(viewModelTextWatcher);
            // Remembered so the next view-model change can detach it.
            oldViewModelTextWatcher = viewModelTextWatcher;
            this.actionButton.setOnClickListener(viewModelClickListener);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The inverse listener is fixed for the binding's life, so it is attached only on a
            // full rebind.
            TextViewBindingAdapter.setTextWatcher(this.inputEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextBindingListener);
        }
    }
}
