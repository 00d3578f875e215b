// Stand-in for the Meiqia customer-service chat SDK (not served by any registry): outcome of a
// client call.
package com.meiqia.core.callback;

public interface SimpleCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
