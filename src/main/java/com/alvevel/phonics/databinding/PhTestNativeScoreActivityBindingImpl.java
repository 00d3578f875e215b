/*
 * Binds a TestNativeScoreViewModel to the native-score test screen, where textView is the one
 * bound view. textView shows the view model's info ObservableField and writes edits back into it.
 * The other eighteen views are looked up by id and handed to the base constructor with no
 * expressions on them. mDirtyFlags uses 0x1 for an info field change, 0x2 for a new view model and
 * 0x4 for a full rebind. Every bit re-reads and re-sets the text, but the inverse watcher is
 * attached only on a full rebind.
 */
package com.alvevel.phonics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.alvevel.phonics.debug.viewmodel.TestNativeScoreViewModel;

public class PhTestNativeScoreActivityBindingImpl extends PhTestNativeScoreActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 19 are found by id. Slot 0 is the root layout and slot 1 is the bound
        // textView.
        sViewsWithIds.put(2131296387, 2);
        sViewsWithIds.put(2131297481, 3);
        sViewsWithIds.put(2131297213, 4);
        sViewsWithIds.put(2131297674, 5);
        sViewsWithIds.put(2131297445, 6);
        sViewsWithIds.put(2131297607, 7);
        sViewsWithIds.put(2131297374, 8);
        sViewsWithIds.put(2131296369, 9);
        sViewsWithIds.put(2131296370, 10);
        sViewsWithIds.put(2131297480, 11);
        sViewsWithIds.put(2131297482, 12);
        sViewsWithIds.put(2131297483, 13);
        sViewsWithIds.put(2131296368, 14);
        sViewsWithIds.put(2131297680, 15);
        sViewsWithIds.put(2131296367, 16);
        sViewsWithIds.put(2131297548, 17);
        sViewsWithIds.put(2131297295, 18);
        sViewsWithIds.put(2131297484, 19);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView textView;
    // Inverse Binding Event Handlers
    private InverseBindingListener editTextBindingListener = new InverseBindingListener() {
            // Copies textView's current text into getInfoField(), doing nothing when the view
            // model or the field is null. The set raises a slot-0 change that marks 0x1, which
            // sends the same text back through setText on the next pass.
            @Override
            public void onChange() {
            // Inverse of viewModel.textField.get()
            //         is viewModel.textField.set((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(textView);
            // localize variables for thread safety
            // viewModel.textField != null
            boolean viewModelTextFieldJavaLangObjectNull = false;
            // viewModel.textField
            ObservableField<String> viewModelTextField = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            TestNativeScoreViewModel viewModel = PhTestNativeScoreActivityBindingImpl.this.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                // viewModel.textField
                viewModelTextField = viewModel.getInfoField();

                viewModelTextFieldJavaLangObjectNull = (viewModelTextField) != (null);
                if (viewModelTextFieldJavaLangObjectNull) {

                    viewModelTextField.set(((String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public PhTestNativeScoreActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty slots: the root, textView and the eighteen id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private PhTestNativeScoreActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is used. The views follow the base constructor's parameter order,
        // not slot order; for example editATimes comes from slot 16 and editBTimes from slot 9.
        super(bindingComponent, root, 1
                , (EditText) bindings[16]
                , (EditText) bindings[9]
                , (EditText) bindings[10]
                , (EditText) bindings[14]
                , (Button) bindings[2]
                , (Button) bindings[4]
                , (TextView) bindings[18]
                , (Button) bindings[8]
                , (Button) bindings[6]
                , (Button) bindings[11]
                , (Button) bindings[3]
                , (Button) bindings[12]
                , (Button) bindings[13]
                , (TextView) bindings[19]
                , (EditText) bindings[17]
                , (Button) bindings[7]
                , (EditText) bindings[5]
                , (EditText) bindings[15]
        );
        // The root and textView are held here, not in the base class.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView = (TextView) bindings[1];
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is in both masks, so a full rebind sets the text and attaches the inverse
                // watcher.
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
        // Only variable id 2 is accepted; any other id returns false.
        if (2 == variableId) {
            setViewModel((TestNativeScoreViewModel) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(@Nullable TestNativeScoreViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Example: a new view model gives flags 0x2. Since 0x2 & 0x7 is nonzero, the info
            // field is re-read and shown. Since 0x2 & 0x4 is 0, the inverse watcher is not
            // re-attached.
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
            // Field id 0 means the info value changed. Returning true asks the base class for a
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
            // The flags are copied and cleared under the lock so that later changes mark bits for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelTextFieldGet = null;
        TestNativeScoreViewModel viewModel = PhTestNativeScoreActivityBindingImpl.this.viewModel;
        ObservableField<String> viewModelTextField = null;

        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.textField
                    viewModelTextField = viewModel.getInfoField();
                }
                // Moves the slot-0 observer to the current view model's info field, or drops it
                // when there is no view model.
                updateRegistration(0, viewModelTextField);

                if (viewModelTextField != null) {
                    // read viewModel.textField.get()
                    viewModelTextFieldGet = viewModelTextField.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // A null value from a missing view model or field shows as empty text.
            TextViewBindingAdapter.setText(this.textView, viewModelTextFieldGet);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener object never changes, so it is attached only on a full rebind.
            TextViewBindingAdapter.setTextWatcher(this.textView, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextBindingListener);
        }
    }
}
