/*
 * Static facade that callers use to prepare directories and language, check the model, and score
 * speech either from live microphone capture or from a given byte array. It keeps at most one
 * Recorder in a static field; the synchronized start, stop and cancel methods create, replace and
 * clear it, so a session runs from startRecording or startScoring to stopRecording or cancel. init
 * should run first, because a Recorder builds its audio file path from the cache directory when it
 * is constructed. Errors found here reach the RecordCallback synchronously on the calling thread,
 * while Recorder posts its own results and errors to the main thread.
 */
package com.obvalia.gop;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

import com.obvalia.utils.context.AppContext;
import com.obvalia.gop.util.AudioUtils;
import com.obvalia.gop.util.JsonStore;
import com.obvalia.gop.util.MemoryUtils;

public class GopManager {
    /**
     * Current session, null between sessions; read and replaced under the class lock by the
     * synchronized methods.
     */
    private static Recorder recorder;

    /**
     * 停止录音并丢弃打分结果
     */
    public synchronized static void cancel() {
        if (recorder != null) {
            // Passing true makes the Recorder fetch and drop the final result, so no onResult
            // follows; nulling the field lets the next start build a fresh instance.
            recorder.stopCapture(true);
            recorder = null;
        }
    }

    /**
     * @return true 有可用模型，false 无可用模型
     */
    public static boolean checkAvailable() {
        // Tries the service first, then a local model load; if both fail the model state is reset
        // and, outside debug mode, a download starts, but this call still returns false.
        boolean available = GopApiService.checkValid();
        if (!available) {
            available = ModelManager.loadModel();
            if (!available) {
                ModelManager.resetModel();
                if (!SdkConfig.debug) {
                    ModelManager.downloadModel();
                }
            }
        }
        return available;
    }

    /**
     * 获取音频文件时长
     */
    public static int getAudioDuration(String filePath) {
        return AudioUtils.getAudioDuration(filePath);
    }

    /**
     * @return 当前使用的语言
     */
    public static Language getLanguage() {
        String language = GopApiService.getLanguageEnv();
        // Any other value, including null, is reported as English.
        if ("zh".equalsIgnoreCase(language)) {
            return Language.ZH;
        }
        return Language.EN;
    }

    /**
     * 获取模型版本
     */
    public static int getModelVersion() {
        return ModelManager.getModelVersion();
    }

    /**
     * 读取音频相关JSON文件
     *
     * @param audioFilePath 音频文件路径
     * @return 返回对应JSONObject对象
     */
    public static JSONObject readJsonFile(String audioFilePath) {
        return JsonStore.read(audioFilePath);
    }

    /**
     * @return SDK当前版本
     */
    public static int getSdkVersion() {
        return GopApiService.getVersion();
    }

    /**
     * 初始化文件缓存的路径
     * <br/>默认使用 <b>英语</b> 打分
     *
     * @param logPath  日志文件路径
     * @param filePath 文件缓存路径，用于存放模型文件和录音文件
     */
    public static void initDefault(String logPath, String filePath) {
        init(logPath, filePath, Language.EN);
    }

    /**
     * 初始化文件缓存的路径
     *
     * @param logPath  日志文件路径
     * @param filePath 文件缓存路径，用于存放模型文件和录音文件
     * @param language 设置使用语言，为null时使用英语
     */
    public static void init(String logPath, String filePath, Language language) {
        // Null or empty paths are skipped; mkdirs also creates missing parent directories.
        if (!TextUtils.isEmpty(logPath)) {
            File dirFile = new File(logPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
        if (!TextUtils.isEmpty(filePath)) {
            File dirFile = new File(filePath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
        if (MemoryUtils.getAvailableMemory() / 1024F * 1024F > 50) {
            // The service gets the log path only when the memory check passes, whereas LogManager
            // below always receives it.
            GopApiService.setLogPath(logPath);
        }
        // An empty path is ignored by Recorder, so an earlier cache directory stays in effect.
        Recorder.setCacheDir(filePath);
        LogManager.setLogDir(logPath);
        // A null language falls back to English rather than keeping the current setting.
        if (language != null) {
            setLanguage(language);
        } else {
            setLanguage(Language.EN);
        }
        ModelManager.init(filePath);
    }

    /**
     * 使用已有音频信息开始打分，无音频录制过程
     * <p/>
     *
     * @param refText   待测语句文本
     * @param scale     分数尺度，为0时使用180
     * @param tolerance 待测语句校验“强度”，为0时使用2
     * @param limit     待测语句校验“容错”，为0时使用3
     * @param audioData 待打分音频
     * @param listener  回调接口
     */
    public synchronized static void startScoring(String refText, float scale,
                                                 float tolerance, float limit, byte[] audioData,
                                                 final RecordCallback listener) {
        // Only an exact zero means default: startScoring(text, 0, 0, 5, ...) scores with scale
        // 180, tolerance 2 and limit 5; negative values pass through unchanged.
        if (scale == 0) {
            scale = 180;
        }
        if (tolerance == 0) {
            tolerance = 2;
        }
        if (limit == 0) {
            limit = 3;
        }
        // The error callback runs on the caller's thread before this method returns, and nothing
        // is scored.
        if (!GopApiService.checkValid()) {
            listener.onError(-30001, "无模型可用");
            GopLog.logError(-30001, "无模型可用");
            return;
        }
        // Unlike startRecording, an existing Recorder is reused unless it has already stopped, and
        // a live capture is not rejected here.
        if (recorder == null || recorder.isStopped()) {
            recorder = new Recorder();
        }
        // The whole array is fed as a single chunk; the score arrives later through onResult once
        // stopCapture runs.
        recorder.start(refText, scale, tolerance, limit, audioData, listener);
    }

    /**
     * 上报录音结果
     *
     * @param audioFilePath 音频文件本地路径
     * @param fileUrl       音频文件云路径
     */
    public static void reportAudio(String audioFilePath, String fileUrl) {
        try {
            // The JSON holds the fields Recorder stored through JsonStore under this same path
            // after scoring; when nothing is stored, nothing is reported.
            JSONObject jsonObject = readJsonFile(audioFilePath);
            if (jsonObject != null) {
                jsonObject.put("audio_url", fileUrl);
                jsonObject.put("audio_local_path", audioFilePath);
                jsonObject.put("platform", "android");
                jsonObject.put("sdk_version", getSdkVersion());
                jsonObject.put("model_version", getModelVersion());
                // GopLog chooses the event id from the current language.
                GopLog.reportEvent(jsonObject.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Use language for speech assessment
     */
    public static void setLanguage(Language language) {
        // A null language matches neither branch and leaves the environment unchanged.
        if (Language.EN == language) {
            GopApiService.setLanguageEnv("en");
        } else if (Language.ZH == language) {
            GopApiService.setLanguageEnv("zh");
        }
    }

    /**
     * 开始录音打分，打分结束会回调onResult()方法，传回音频路径和分数信息
     *
     * @param refText   待测语句文本
     * @param scale     分数尺度，为0时使用180
     * @param tolerance 待测语句校验“强度”，为0时使用2
     * @param limit     待测语句校验“容错”，为0时使用3
     * @param window    相邻音频文件重合补偿时长
     * @param listener  回调接口
     */
    public static synchronized void startRecording(String refText, float scale,
                                                   float tolerance, float limit, float window,
                                                   final RecordCallback listener) {
        // A second start while the microphone is live is refused synchronously with -30004; the
        // running session continues.
        if (recorder != null && recorder.isRecording()) {
            listener.onError(-30004, "正在录音中，重复调用");
            return;
        }
        if (scale == 0) {
            scale = 180;
        }
        if (tolerance == 0) {
            tolerance = 2;
        }
        if (limit == 0) {
            limit = 3;
        }
        // Checked after defaults are applied but before the permission check, so a missing model
        // is reported even when the microphone is not granted.
        if (!GopApiService.checkValid()) {
            listener.onError(-30001, "无模型可用");
            GopLog.logError(-30001, "无模型可用");
            return;
        }
        // 检查麦克风权限
        if (AudioUtils.checkSelfPermission(AppContext.get(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            listener.onError(-30003, "麦克风未授权");
            GopLog.logError(-30003, "麦克风未授权");
            return;
        }
        // Each capture gets a new Recorder, and with it a new random audio file path and cleared
        // flags; any earlier instance is replaced.
        recorder = new Recorder();
        recorder.startCapture(refText, scale, tolerance, limit, window, listener);
    }

    /**
     * 停止录音并计算最终分数，成功后回调onResult()方法
     */
    public synchronized static void stopRecording() {
        if (recorder != null) {
            // Passing false keeps the score; scoring finishes on a background thread and onResult
            // arrives after this returns.
            recorder.stopCapture(false);
            recorder = null;
        }
    }
}
