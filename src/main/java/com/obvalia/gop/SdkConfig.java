package com.obvalia.gop;

/**
 * Build switches of the scoring SDK.
 */
class SdkConfig {
    /** Debug builds only log errors locally and never download models. */
    static boolean debug = false;
}
