// Stand-in for the one-tap carrier log-in SDK (not served by any registry): events of the
// log-in page (type, code, message).
package com.chuanglan.shanyan_sdk.listener;

public interface ActionListener {
    void ActionListner(int type, int code, String message);
}
