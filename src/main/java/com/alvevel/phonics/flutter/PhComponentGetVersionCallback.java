package com.alvevel.phonics.flutter;

import java.util.List;

/**
 * Callback that receives the version strings collected by getComponentVersion, delivered on the
 * main thread.
 */
interface PhComponentGetVersionCallback {
    void handleResult(List<String> versions);
}
