// Stand-in for Alibaba's speech SDK (not served by any registry): the callback type of its
// recogniser. The app's engines declare it but no code of the app calls or overrides a member.
package com.alibaba.idst.nui;

public interface INativeNuiCallback {
}
