/*
 * Nickname field that caps the entered text by its byte length in the GBK charset, as measured by
 * CharUtils.getByteLength.
 */
package com.alvevel.phonics.account.account;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.alvevel.phonics.base.view.InputView;
import com.obvalia.utils.CharUtils;
import com.obvalia.utils.Logger;

/**
 * 输入昵称框
 */

public class InputNickNameView extends InputView {

    public InputNickNameView(Context context) {
        super(context);
    }

    public InputNickNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputNickNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.d("bytes: " + CharUtils.getByteLength(s.toString(), "GBK"));
                String charSeq = s.toString();
                boolean chane = false;
                // Drops one trailing character at a time until the measure is 14 or less. For
                // example, a text measuring 17 whose last characters measure 2 each loses two of
                // them, going 17 to 15 to 13.
                while (CharUtils.getByteLength(charSeq, "GBK") > 14) {
                    charSeq = charSeq.substring(0, charSeq.length() - 1);
                    chane = true;
                }

                if (chane) {
                    // Writing the shortened text fires this watcher again, but the text now fits,
                    // so the loop does not run and chane stays false, which ends the recursion.
                    // Moving the selection keeps the cursor at the end.
                    inputEdit.setText(charSeq);
                    inputEdit.setSelection(inputEdit.getText().length());
                }
            }
        });
    }
}
