/*
 * Shows a ScanCardResultViewModel on the scan-card result screen. The view model's wordImage
 * LiveData goes to cornerImage through bindImgUrl, and its wordContent LiveData becomes
 * titleText's text. A tap on titleText calls showResult. Changes are recorded as bits in
 * mDirtyFlags: 0x1 for image, 0x2 for content, 0x4 for a new view model and 0x8 for a full rebind.
 * invalidateAll, setViewModel and the two LiveData observers set these bits, and executeBindings
 * consumes them and rebinds only what they name.
 */
package com.alvevel.phonics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alvevel.phonics.base.utils.LiveDataViewBinderKt;
import com.alvevel.phonics.base.view.CornerImageView2;
import com.alvevel.phonics.base.view.EReadingAudioWithoutScoreButton;
import com.alvevel.phonics.base.view.EReadingMyAudioButton;
import com.alvevel.phonics.base.view.EReadingRecordButton;
import com.alvevel.phonics.base.view.PhNavigationBar;
import com.alvevel.phonics.click.PositionClickListener;
import com.alvevel.phonics.scancard.ScanCardResultViewModel;

public class PhScanCardResultActivityBindingImpl extends PhScanCardResultActivityBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Maps layout view ids to slots 3 to 7 of the bindings array for mapBindings. Slots 0 to 2
        // hold the root, cornerImage and titleText.
        sViewsWithIds.put(2131298308, 3);
        sViewsWithIds.put(2131296427, 4);
        sViewsWithIds.put(2131296435, 5);
        sViewsWithIds.put(2131296426, 6);
        sViewsWithIds.put(2131297300, 7);
    }
    @Nullable
    private final View.OnClickListener mCallback1;

    public PhScanCardResultActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots in all: the root, the two bound views and the five id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private PhScanCardResultActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots. Slot 0 watches wordImage and slot 1 watches
        // wordContent, matching the ids given to updateLiveDataRegistration.
        super(bindingComponent, root, 2
                , (EReadingMyAudioButton) bindings[6]
                , (EReadingAudioWithoutScoreButton) bindings[4]
                , (EReadingRecordButton) bindings[5]
                , (CornerImageView2) bindings[1]
                , (PhNavigationBar) bindings[7]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[2]
                , (ConstraintLayout) bindings[3]
        );
        this.cornerImage.setTag(null);
        this.contentLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Built once with source id 1. It is attached to titleText only on a full rebind, because
        // the listener never changes.
        mCallback1 = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings includes 0x8, so a full rebind sets every view.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 belongs to this layout; any other id returns false.
        if (2 == variableId) {
            setViewModel((ScanCardResultViewModel) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(@Nullable ScanCardResultViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x4 makes both the image and content branches re-read from the new view model, which
            // also moves both LiveData observers onto it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onFieldZeroChanged((MutableLiveData<String>) object, fieldId);
            case 1 :
                return onFieldOneChanged((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onFieldZeroChanged(MutableLiveData<String> ViewModelWordImage, int fieldId) {
        switch (fieldId) {
            // Field id 0 means the LiveData value changed. Returning true makes the base class
            // schedule a rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onFieldOneChanged(MutableLiveData<String> ViewModelWordContent, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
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
            // The flags are copied and cleared under the lock, so a change that arrives during
            // binding sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MutableLiveData<String> viewModelWordImage = null;
        String viewModelWordImageGetValue = null;
        ScanCardResultViewModel viewModel = this.mViewModel;
        String viewModelWordContentGetValue = null;
        LiveData<String> viewModelWordContent = null;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd covers image, view model and full rebind. Example: a content-only change leaves
            // flags at 0x2, and 0x2 & 0xd is 0, so the image is neither re-read nor rebound.
            if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.wordImage
                    viewModelWordImage = viewModel.getWordImage();
                }
                // Registering null when there is no view model drops the observer left from the
                // previous one.
                updateLiveDataRegistration(0, viewModelWordImage);

                if (viewModelWordImage != null) {
                    // read viewModel.wordImage.getValue()
                    viewModelWordImageGetValue = viewModelWordImage.getValue();
                }
            }
        }
        // 0xe covers content, view model and full rebind. With flags 0x1 from an image-only
        // change, 0x1 & 0xe is 0, so the title is left alone.
        if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.wordContent
                    viewModelWordContent = viewModel.getWordContent();
                }
                updateLiveDataRegistration(1, viewModelWordContent);

                if (viewModelWordContent != null) {
                    // read viewModel.wordContent.getValue()
                    viewModelWordContentGetValue = viewModelWordContent.getValue();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // bindImgUrl receives the LiveData object itself, which is null when no view model is
            // set.
            LiveDataViewBinderKt.bindImgUrl(this.cornerImage, viewModelWordImage);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            this.titleText.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.titleText.setText(viewModelWordContentGetValue);
        }
    }

    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        ScanCardResultViewModel viewModel = this.mViewModel;

        // The view model is read at tap time, so the one set when the user taps is used. With none
        // set, the tap does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModel.showResult();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
