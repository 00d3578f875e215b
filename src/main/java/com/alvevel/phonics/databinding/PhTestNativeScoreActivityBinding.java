/*
 * Base of the native-score test screen's binding. It keeps the bindable TestNativeScoreViewModel
 * for the subclass. Its constructor receives the screen's edit fields, buttons and labels in a
 * fixed parameter order and passes the component, root and observer count to ViewDataBinding.
 */
package com.alvevel.phonics.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.alvevel.phonics.debug.viewmodel.TestNativeScoreViewModel;

public abstract class PhTestNativeScoreActivityBinding extends ViewDataBinding {
  /**
   * Written by setViewModel and read in executeBindings and the inverse text listener.
   */
  @Bindable
  protected TestNativeScoreViewModel viewModel;

  protected PhTestNativeScoreActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText editATimes, EditText editBTimes, EditText editCTimes,
      EditText editDTimes, Button audioAPlay, Button audioAStop, TextView audioATimes,
      Button audioBPlay, Button audioBStop, Button audioCPlay, Button audioCStop,
      Button audioDPlay, Button audioDStop, TextView audioDTimes, EditText editERef,
      Button playEButton, EditText editEAudio, EditText editEId) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
