/*
 * Holds the patch id loaded in this process, -1 until HotfixManager sets it.
 */
package com.alvevel.phonics.hotfix;

public class PatchIdHolder {
    private static long patchId = -1;

    public static long getPatchId() {
        return patchId;
    }

    public static void setPatchId(long id) {
        patchId = id;
    }
}
