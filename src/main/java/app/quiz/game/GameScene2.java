package app.quiz.game;

import android.media.MediaPlayer;

import java.io.File;
import java.util.List;

import lib.resource.asset.core.preload.AssetLoader;

/**
 * The playing scene of a quiz level as the game screen drives it: the words in play order, pause,
 * voice/audio playback and the recorded video's file. (GameRenderer draws no sprites.)
 */
public class GameScene2 {
    private final GuessingParam param;
    private final GameListener listener;
    private boolean paused;
    private int wordIndex;
    private MediaPlayer player;
    private boolean resumePlayer;

    public GameScene2(GuessingParam param, GameListener listener) {
        this.param = param;
        this.listener = listener;
    }

    /** The word on screen, for the tracker's events. */
    public String getTrackInfo() {
        List<String> words = param.getShuffledWords();
        return wordIndex < words.size() ? words.get(wordIndex) : "";
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (player != null) {
            if (paused) {
                if (player.isPlaying()) {
                    player.pause();
                    resumePlayer = true;
                }
            } else if (resumePlayer) {
                resumePlayer = false;
                player.start();
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void playVoice(String url) {
        play(url);
    }

    public void playAudio(String path, boolean isCountStart) {
        play(path);
    }

    private void play(String source) {
        release();
        try {
            player = new MediaPlayer();
            player.setDataSource(source);
            player.prepare();
            player.start();
        } catch (Exception e) {
            release();
        }
    }

    public void onRenderFinished() {
        release();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** The recorded video moved to crazyquiz/video/<game>_<level>_<time>_<stars>.mp4 (the name the result page is told). */
    public static File createVideoFile(String videoUrl, long gameId, long levelId, long gameTime, int stars) {
        File dir = new File(AssetLoader.getContext().getExternalFilesDir(null), "crazyquiz/video");
        dir.mkdirs();
        File target = new File(dir, gameId + "_" + levelId + "_" + gameTime + "_" + stars + ".mp4");
        if (videoUrl != null && new File(videoUrl).exists()) {
            new File(videoUrl).renameTo(target);
        }
        return target;
    }
}
