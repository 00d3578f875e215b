/*
 * Abstract data-binding base for a nickname-editing layout. It keeps public references to the
 * button, the nickname text input and the container, and holds the bindable view model that its
 * generated subclass reads. The navigation bar and text view passed to the constructor are
 * accepted but not stored.
 */
package com.alvevel.phonics.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.alvevel.phonics.account.account.viewmodel.ModifyNickNameViewModel;
import com.alvevel.phonics.base.view.PhNavigationBar;
import com.google.android.material.textfield.TextInputEditText;

public abstract class ActivityEditText2Binding extends ViewDataBinding {
    @NonNull
    public final Button button;

    @NonNull
    public final TextInputEditText nickNameInput;

    @NonNull
    public final RelativeLayout container;

    /**
     * Set through the subclass's setViewModel, which also marks the bindings dirty and requests a
     * rebind.
     */
    @Bindable
    protected ModifyNickNameViewModel mViewModel;

    protected ActivityEditText2Binding(Object _bindingComponent, View _root, int _localFieldCount
        , Button button, TextInputEditText nickNameInput, PhNavigationBar navigationBar
        , RelativeLayout container, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.nickNameInput = nickNameInput;
        this.container = container;
    }
}
