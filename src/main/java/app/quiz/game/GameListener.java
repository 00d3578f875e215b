package app.quiz.game;

/** What the quiz game's renderer tells its screen. */
public interface GameListener {
    void onGameFinished(GuessingParam param);

    void onGameLoadStart();

    void onPlayVoice(String url);

    void onPlayAudio(String path, boolean isCountStart);

    void onGameStart();

    void onGameLoadEnd();

    void onGameRenderFinished();
}
