/*
 * Both methods have empty bodies, so calls to them do nothing.
 */
package com.alvevel.phonics.hotfix;

public class PatchReportStub {
    public static void reportLoadStatus(int status) {
    }

    public static void logMessage(String message) {
    }

}
