/*
 * Wraps the native GopManager scoring engine in one shared instance. initEngine sets the engine up
 * once per language, scoreAudio passes PCM bytes and score bounds to it and relays each result to
 * the caller, and stopEvaluation or cancelScoring halt it.
 */
package com.alvevel.crazyquiz;

import com.google.gson.Gson;
import com.obvalia.gop.ScoreResult;
import com.obvalia.gop.GopManager;
import com.obvalia.gop.Language;
import com.obvalia.gop.RecordCallback;
import com.obvalia.gop.PartialResult;
import com.obvalia.utils.AppEnv;

import java.io.File;

public class GopScoreManager {
    static {
        try {
            System.loadLibrary("gop");
        } catch (UnsatisfiedLinkError e) {
            // a host without the native engine (as GopApiService): GopManager answers "no model"
        }
    }

    private Language evaluatorConfig;
    /**
     * Tells whether GopManager.init has run for evaluatorConfig. It is cleared by stopEvaluation
     * and by a language change.
     */
    private boolean initialized = false;

    private GopScoreManager() {
        new Gson();
    }

    public static GopScoreManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void stopEvaluation() {
        // Clearing the flag first makes the next initEngine call run GopManager.init again, even
        // for the same language.
        initialized = false;
        GopManager.cancel();
    }

    public boolean isEngineReady() {
        return GopManager.checkAvailable();
    }

    public void initEngine(Language language) {
        // Languages are compared by reference with !=. initEngine(A) followed by initEngine(A)
        // does nothing, while initEngine(B) re-initializes, as does any call made after
        // stopEvaluation.
        if (evaluatorConfig == null) {
            evaluatorConfig = language;
        } else if (evaluatorConfig != language) {
            initialized = false;
            evaluatorConfig = language;
        }

        if (!initialized) {
            initialized = true;
            GopManager.init(
                    new File(AppEnv.getInstance().getDataDir(), "local_score_log").getAbsolutePath(),
                    new File(AppEnv.getInstance().getDataDir(), "local_audio").getAbsolutePath(),
                    language
            );
        }
    }

    public void scoreAudio(String word, float minScore, float maxScore, float badcaseProbability,
                           byte[] pcm, RecordCallback callback) {
        // Forwards each callback unchanged to the caller's callback, so that callback must not be
        // null.
        GopManager.startScoring(word, minScore, maxScore, badcaseProbability, pcm, new RecordCallback() {
            @Override
            public void onResult(String audioPath, ScoreResult scoreResult) {
                callback.onResult(audioPath, scoreResult);
            }

            @Override
            public void onPartial(PartialResult partialResult) {
                callback.onPartial(partialResult);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    public void cancelScoring() {
        // Calls stopRecording, whereas stopEvaluation calls cancel and also forces a later
        // re-initialization.
        GopManager.stopRecording();
    }

    private static class InstanceHolder {
        /**
         * Created once, when getInstance first touches the holder class.
         */
        private static final GopScoreManager INSTANCE = new GopScoreManager();
    }
}
