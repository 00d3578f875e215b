// Stand-in for the Meiqia customer-service chat SDK (not served by any registry): result of
// starting the SDK.
package com.meiqia.core.callback;

public interface OnInitCallback {
    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
