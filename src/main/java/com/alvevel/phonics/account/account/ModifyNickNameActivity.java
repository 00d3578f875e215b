/*
 * Lets the user change the nickname on the shared single-field edit screen. isDataValid supplies
 * the title, button and hint strings, and initInputState fills in the current nickname with the
 * cursor at the end. A text watcher cuts the text back to a byte limit while typing. Submit trims
 * spaces and sends the name to the account service, and a successful reply finishes with
 * RESULT_OK.
 */
package com.alvevel.phonics.account.account;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.cydevex.ui.widget.LoadingDialog;

import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.BaseEditTextActivity;
import com.alvevel.phonics.app.AppServices;
import cn.cydevex.ui.UiUtil;
import com.obvalia.account.ModifyNickNameTask;
import com.obvalia.data.Param;
import com.obvalia.router.ClickRouter;
import com.obvalia.utils.LogUtil;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.toast.Toast2;

/**
 * 修改昵称
 */
public class ModifyNickNameActivity extends BaseEditTextActivity implements ModifyNickNameTask.OnModifyNickNameListener {


    /**
     * 启动页面：ModifyNickNameActivity  需要返回值
     */
    public static void startForResult(Activity activity, int requestCode) {
        // Opens through the router at "/user/modify/username", passing the request code as
        // "request_code".
        Param map = new Param();
        map.put("request_code", requestCode);
        ClickRouter.getInstance().route(activity, "/user/modify/username", map);
    }

    @Override
    protected boolean isDataValid() {
        leftTitle = getString(R.string.tips_change_nick_name);
        buttonText = getString(R.string.commit);
        hintText = getString(R.string.tips_input_nickname);
        return true;
    }

    @Override
    protected void initInputState() {
        inputEdit.setSingleLine();
        inputEdit.setText(AppServices.getAccount().getNickName());
        // Puts the cursor at the end so typing appends to the current nickname.
        inputEdit.setSelection(inputEdit.length());
        descView.setVisibility(View.GONE);

        UiUtil.showSoftInput(this);
    }

    @Override
    protected void onInputSubmitted(String input) {
        // Whitespace-only input becomes empty after trim and shows the not-null tip without
        // sending a request; otherwise the trimmed name is sent, for example "  Tom " goes as
        // "Tom".
        String trimmedString = input.trim();
        if (!TextUtils.isEmpty(trimmedString)) {
            LoadingDialog.show(this);
            AppServices.getAccountService().modifyNickName(trimmedString, this);
        } else {
            Toast2.show(getString(R.string.tips_nickname_not_null));
        }
    }

    @Override
    public void onModifyResult(boolean success, String errorMessage) {
        // On failure the screen stays open with the service's message so the user can edit and
        // resubmit.
        LoadingDialog.dismiss(this);
        if (success) {
            Toast2.show(getString(R.string.tips_change_nickname_success));
            setResult(RESULT_OK);
            finish();
        } else {
            Toast2.show(errorMessage);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.log("bytes: " + StringUtil.getByteLength(s.toString(),"GBK"));
                String nickName = s.toString();
                boolean isChanged = false;

                // 昵称按 GBK 编码最多 16 个字节，超出部分从末尾截掉
                while (StringUtil.getByteLength(nickName, "GBK") > 16) {
                    // GBK counts ASCII as 1 byte and Chinese characters as 2, so the limit holds
                    // 16 letters or 8 Chinese characters; pasting 10 Chinese characters (20 bytes)
                    // loops twice and leaves 8.
                    nickName = nickName.substring(0, nickName.length() - 1);
                    isChanged = true;
                }
                if (isChanged) {
                    // setText fires this watcher again, but the text is now within the limit, so
                    // that pass changes nothing; the selection puts the cursor back at the end.
                    inputEdit.setText(nickName);
                    inputEdit.setSelection(inputEdit.getText().length());
                }
            }
        });

    }
}
