package app.lib.game.engine;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.quiz.game.GameListener;
import app.quiz.game.GameScene2;
import app.quiz.game.GuessingParam;

/**
 * The GL surface's renderer of a quiz level: it holds the scene, tells the screen when loading starts
 * and ends and the game starts, and clears each frame (the first commit's sprite engine is not in the
 * checkout, so no sprites are drawn).
 */
public class GameRenderer implements GLSurfaceView.Renderer {
    private final GuessingParam param;
    private final GameListener listener;
    private GameScene2 scene;
    private boolean started;

    public GameRenderer(GLSurfaceView view, GuessingParam param, GameListener listener) {
        this.param = param;
        this.listener = listener;
        this.scene = new GameScene2(param, listener);
    }

    public GameScene2 getScene() {
        return scene;
    }

    /** Back to the start of the level: the scene is dropped and built again on the next surface. */
    public void startScene() {
        scene.release();
        scene = new GameScene2(param, listener);
        started = false;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        listener.onGameLoadStart();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        if (!started) {
            started = true;
            listener.onGameLoadEnd();
            listener.onGameStart();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
