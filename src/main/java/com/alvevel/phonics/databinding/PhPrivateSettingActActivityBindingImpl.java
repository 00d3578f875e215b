/*
 * Drives the private-settings items from a PrivateSettingViewModel through a mask of dirty flags.
 * Setting the view model, or a change in one of its three observable permission states, sets a bit
 * and requests a rebind. executeBindings then snapshots and clears the mask and refreshes only the
 * items whose bits are set. A null view model or value binds a state of 0.
 */
package com.alvevel.phonics.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bun.miitmdid.R;

public class PhPrivateSettingActActivityBindingImpl extends PhPrivateSettingActActivityBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Three view IDs map to slots 4 to 6 of the seven-slot array that mapBindings fills; slots 0
    // to 3 are found through the views' binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.accept_layout, 4);
    sViewsWithIds.put(R.id.accept_button, 5);
    sViewsWithIds.put(R.id.bottom, 6);
  }

  public PhPrivateSettingActActivityBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private PhPrivateSettingActActivityBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The local field count of 3 reserves slots 0 to 2, the IDs that updateRegistration and
    // onFieldChange use for mic, camera and album.
    super(bindingComponent, root, 3
        , (android.widget.TextView) bindings[6]
        , (android.widget.LinearLayout) bindings[5]
        , (com.alvevel.phonics.base.view.PrivateItemView) bindings[1]
        , (com.alvevel.phonics.base.view.PhNavigationBar) bindings[4]
        , (com.alvevel.phonics.base.view.PrivateItemView) bindings[3]
        , (android.widget.RelativeLayout) bindings[0]
        , (com.alvevel.phonics.base.view.PrivateItemView) bindings[2]
        );
    // Binding tags are cleared once the views are mapped, and invalidateAll comes last so every
    // field is set before the first rebind.
    this.micPermissionItem.setTag(null);
    this.albumPermissionItem.setTag(null);
    this.bottomContainer.setTag(null);
    this.cameraPermissionItem.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The mask is replaced, not ORed: 0x20 alone matches all three masks in executeBindings,
        // so the next pass refreshes every item.
        mDirtyFlags = 0x20L;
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
    // ID 1 goes to setRootView and ID 2 to setViewModel; any other ID returns false.
    boolean variableSet = true;
    if (1 == variableId) {
      setRootView((android.view.View) variable);
    }
    else if (2 == variableId) {
      setViewModel((com.alvevel.phonics.setting.viewmodel.PrivateSettingViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setRootView(@Nullable android.view.View RootView) {
  }
  /**
   * Flag 0x10 is in every mask of executeBindings, so a new view model makes all three items
   * re-read their states; the notified ID 2 matches setVariable.
   */
  public void setViewModel(@Nullable com.alvevel.phonics.setting.viewmodel.PrivateSettingViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration: 0 mic, 1 camera, 2 album; other slots
    // report no change.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelMicPermission((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
      case 1 :
        return onChangeViewModelCameraPermission((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
      case 2 :
        return onChangeViewModelAlbumPermission((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelMicPermission(androidx.databinding.ObservableField<java.lang.Integer> ViewModelMicPermission, int fieldId) {
    // Only fieldId 0 sets the flag; other field IDs return false and cause no rebind.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelCameraPermission(androidx.databinding.ObservableField<java.lang.Integer> ViewModelCameraPermission, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelAlbumPermission(androidx.databinding.ObservableField<java.lang.Integer> ViewModelAlbumPermission, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshotting and clearing under the lock keeps flags set during binding for the next pass
      // instead of losing them.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.alvevel.phonics.setting.viewmodel.PrivateSettingViewModel viewModel = mViewModel;
    androidx.databinding.ObservableField<java.lang.Integer> viewModelMicPermission = null;
    androidx.databinding.ObservableField<java.lang.Integer> viewModelAlbumPermission = null;
    androidx.databinding.ObservableField<java.lang.Integer> viewModelCameraPermission = null;
    java.lang.Integer viewModelCameraPermissionGet = null;
    java.lang.Integer viewModelAlbumPermissionGet = null;
    java.lang.Integer viewModelMicPermissionGet = null;
    int androidxDatabindingViewDataBindingSafeUnboxViewModelCameraPermissionGet = 0;
    int androidxDatabindingViewDataBindingSafeUnboxViewModelMicPermissionGet = 0;
    int androidxDatabindingViewDataBindingSafeUnboxViewModelAlbumPermissionGet = 0;

    // 0x31 is mic (0x1), view model (0x10) and invalidate-all (0x20). A mic change alone sets 0x1
    // and enters only this block and its match below; a new view model sets 0x10 and enters all
    // three.
    if ((dirtyFlags & 0x31L) != 0) {
        viewModelMicPermission = null;
        if (viewModel != null) {
            viewModelMicPermission = viewModel.getMicState();
        }
        // Moves listener slot 0 onto the current observable so later mic changes reach
        // onFieldChange.
        updateRegistration(0, viewModelMicPermission);


        if (viewModelMicPermission != null) {
            viewModelMicPermissionGet = viewModelMicPermission.get();
        }
        // safeUnbox turns a null Integer into 0, so a missing view model, observable or value
        // binds 0.
        androidxDatabindingViewDataBindingSafeUnboxViewModelMicPermissionGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMicPermissionGet);
    }
    // 0x32 adds camera (0x2) to the view-model and invalidate-all bits; 0x34 below does the same
    // for album (0x4).
    if ((dirtyFlags & 0x32L) != 0) {
        viewModelCameraPermission = null;
        if (viewModel != null) {
            viewModelCameraPermission = viewModel.getCameraState();
        }
        updateRegistration(1, viewModelCameraPermission);


        if (viewModelCameraPermission != null) {
            viewModelCameraPermissionGet = viewModelCameraPermission.get();
        }
        androidxDatabindingViewDataBindingSafeUnboxViewModelCameraPermissionGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCameraPermissionGet);
    }
    if ((dirtyFlags & 0x34L) != 0) {
        viewModelAlbumPermission = null;
        if (viewModel != null) {
            viewModelAlbumPermission = viewModel.getPhotoState();
        }
        updateRegistration(2, viewModelAlbumPermission);


        if (viewModelAlbumPermission != null) {
            viewModelAlbumPermissionGet = viewModelAlbumPermission.get();
        }
        androidxDatabindingViewDataBindingSafeUnboxViewModelAlbumPermissionGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAlbumPermissionGet);
    }
    // Each item gets its computed state with a fixed label and description, and only under its own
    // mask, so one permission's change leaves the other two items untouched.
    if ((dirtyFlags & 0x31L) != 0) {
        com.alvevel.phonics.base.utils.LiveDataViewBinderKt.bindPrivateSetting(this.micPermissionItem, "麦克风权限", androidxDatabindingViewDataBindingSafeUnboxViewModelMicPermissionGet, "实现课堂跟读、发送语音等录音功能");
    }
    if ((dirtyFlags & 0x34L) != 0) {
        com.alvevel.phonics.base.utils.LiveDataViewBinderKt.bindPrivateSetting(this.albumPermissionItem, "相册权限", androidxDatabindingViewDataBindingSafeUnboxViewModelAlbumPermissionGet, "实现保存图片、上传图片及视频等功能");
    }
    if ((dirtyFlags & 0x32L) != 0) {
        com.alvevel.phonics.base.utils.LiveDataViewBinderKt.bindPrivateSetting(this.cameraPermissionItem, "相机权限", androidxDatabindingViewDataBindingSafeUnboxViewModelCameraPermissionGet, "实现上传头像、发送成长圈等拍摄功能");
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel mic permission
      flag 1 (0x2L): viewModel camera permission
      flag 2 (0x4L): viewModel album permission
      flag 4 (0x10L): viewModel
      flag 5 (0x20L): all bindings invalidated
    flag mapping end*/
}
