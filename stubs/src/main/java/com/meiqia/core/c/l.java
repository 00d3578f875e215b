// Stand-in for the Meiqia customer-service chat SDK (not served by any registry), in the shape the
// app calls it: the result of starting the SDK, a(clientId) on success, a(code, message) on failure.
package com.meiqia.core.c;

public interface l {
    void a(String clientId);

    void a(int code, String message);
}
