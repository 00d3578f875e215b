// Stand-in for Alibaba's speech SDK (not served by any registry), in the shape the app uses it: a
// type the app's token cache declares; no member of it is called.
package com.alibaba.idst.nui;

public interface f_2 {
}
