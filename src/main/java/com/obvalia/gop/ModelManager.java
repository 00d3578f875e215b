package com.obvalia.gop;

import java.io.File;

/**
 * Finds the scoring model in the cache folder and loads it into the engine.
 */
class ModelManager {
    private static final String MODEL_FILE = "gop_model.bin";
    private static String modelDir;
    private static int modelVersion;

    static void init(String filePath) {
        modelDir = filePath;
    }

    private static File modelFile() {
        return modelDir == null ? null : new File(modelDir, MODEL_FILE);
    }

    /** @return true if a model file is present and the engine accepted it */
    static boolean loadModel() {
        File file = modelFile();
        boolean ok = file != null && file.exists() && GopApiService.loadModel(file.getAbsolutePath());
        modelVersion = ok ? 1 : 0;
        return ok;
    }

    static void resetModel() {
        GopApiService.resetModel();
        modelVersion = 0;
    }

    /** The model is downloaded by the host app's resource service; nothing to fetch here. */
    static void downloadModel() {
        GopLog.logError(-30002, "model not found in " + modelDir);
    }

    static int getModelVersion() {
        return modelVersion;
    }
}
