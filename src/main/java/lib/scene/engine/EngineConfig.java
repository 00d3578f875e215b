package lib.scene.engine;

/** Process-wide settings of the camera stream engine (set by the AI camera's renderer). */
public class EngineConfig {
    public static int maxDelay;
    public static float minValue;
    public static float stepValue;
    public static int maxWaitMs;
    public static int minWaitMs;
    public static int maxSize;
    public static boolean asyncMode;
    public static boolean gpuEnabled;
    public static boolean highQuality;
    public static int maxRetries;
}
