package com.obvalia.gop;

import android.util.Log;

/**
 * Front of the native pronunciation-scoring engine (library "gop"). The native library is not
 * shipped with this build: loading it fails, no model is ever valid, and GopManager answers its
 * callers with error -30001 ("无模型可用").
 */
class GopApiService {
    private static final boolean LOADED;
    private static String languageEnv = "en";
    private static String logPath;
    private static boolean modelLoaded;
    private static boolean partialRunning;

    static {
        boolean ok;
        try {
            System.loadLibrary("gop");
            ok = true;
        } catch (Throwable t) {
            Log.w("GopSDK", "native scoring engine not available: " + t);
            ok = false;
        }
        LOADED = ok;
    }

    static boolean isLibraryLoaded() {
        return LOADED;
    }

    /** @return true when a scoring model is loaded and usable */
    static boolean checkValid() {
        return LOADED && modelLoaded;
    }

    static boolean loadModel(String modelPath) {
        modelLoaded = LOADED && modelPath != null && new java.io.File(modelPath).exists();
        return modelLoaded;
    }

    static void resetModel() {
        modelLoaded = false;
        partialRunning = false;
    }

    static String getLanguageEnv() {
        return languageEnv;
    }

    static void setLanguageEnv(String env) {
        languageEnv = env;
    }

    static int getVersion() {
        return 1;
    }

    static void setLogPath(String path) {
        logPath = path;
    }

    /**
     * Feeds a chunk to the recogniser. Returns a status code as a number, or a JSON object with
     * the key "partial". Without the engine the status is 0 (not accepted).
     */
    static String getPartialResult(byte[] data, int length, String refText, float scale,
                                   float tolerance, float limit, float window) {
        if (!checkValid()) {
            return "0";
        }
        partialRunning = true;
        return "{\"partial\":\"\"}";
    }

    static boolean isPartialRunning() {
        return partialRunning;
    }

    /** @return "scoreJson##finalTime", or empty without the engine */
    static String getFinalResult() {
        partialRunning = false;
        return "";
    }
}
