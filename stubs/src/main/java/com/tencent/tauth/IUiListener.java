// Stand-in for the QQ open SDK (not served by any registry): the listener QQ log-in and share
// report to. Called members only.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
