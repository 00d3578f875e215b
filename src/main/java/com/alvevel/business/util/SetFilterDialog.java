/*
 * Dialog with a text field whose entries are trimmed and passed to an OnAddFilterListener. Its
 * input field and click handlers are wired from the ButterKnife annotations by
 * SetFilterDialog_ViewBinding.
 */
package com.alvevel.business.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.business.core.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvevel.business.widget.NewStandardDlg;

public class SetFilterDialog extends NewStandardDlg {

    @BindView(R.id.etInput)
    EditText editText;
    private OnAddFilterListener listener;

    public SetFilterDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public void onActivityReady(Activity activity) {

    }

    @OnClick({R.id.tvAdd})
    public void onAdd() {
        // Input that is blank or only whitespace, or a missing listener, sends nothing. The field
        // is cleared in every case so the same text is not delivered again.
        String value = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(value) && listener != null) {
            listener.onAddFilter(value);
        }
        editText.setText("");
    }

    @OnClick({R.id.tvComplete})
    public void onComplete() {
        // Calling onAdd first means text typed but not yet added still reaches the listener before
        // the dialog closes.
        onAdd();
        dismiss();
    }

    public void setOnAddFilterListener(OnAddFilterListener listener) {
        this.listener = listener;
    }

    public interface OnAddFilterListener {
        void onAddFilter(String info);
    }

    public SetFilterDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SetFilterDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
