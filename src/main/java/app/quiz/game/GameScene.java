/*
 * Game scene that loads its texture atlases, builds a rotated video render pipeline and the game
 * layers, and adds them all to the stage when init runs. The overlay and the layers are built
 * after the textures, so the atlas getters have values by the time those objects receive this
 * scene. Most getters return objects that stay null until init. render draws one frame under
 * frameLock. The per-level text and icon atlas is read from the files that GameResourceLoader
 * saves.
 */
package app.quiz.game;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import app.engine.graphics.ImageNode;
import app.engine.graphics.RenderPipeline;
import app.engine.graphics.TextureAtlas;
import lib.resource.asset.core.preload.AssetLoader;
import app.engine.scene.SceneBase;
import app.game.speech.AssetNames;
import app.gl.GlContext;
import app.gl.SceneContext;
import app.gl.ShaderPass;
import app.gl.ShaderProgram;
import app.guess.page.EndScene;
import app.guess.page.FrameTimer;
import app.guess.page.GuessPageLayout;
import app.guess.page.GuessingScene;
import app.guess.page.RoundController;
import app.guess.page.StartScene;

public class GameScene extends SceneBase {

    private TextureAtlas mainTex;
    private TextureAtlas starTex;
    private TextureAtlas endTex;
    private TextureAtlas logoTex;
    private TextureAtlas resultTex;
    private GuessingParam owner;
    /**
     * Vertical offset passed to the pipeline and to every layer.
     */
    private float offsetY = -100;
    /**
     * Two UV pairs; buildRenderChain reorders them to {uvs[0], uvs[1], uvs[3], uvs[2]}, so the
     * default gives {0, 1, 0, 1}. They are read only when init runs, so setUvs must be called
     * before init to have an effect.
     */
    private float[] uvs = new float[]{
            0, 1,
            1, 0
    };

    private boolean ready;
    FrameTimer level;
    StartScene fxLayer;
    GuessPageLayout touchLayer;
    GuessingScene leftLayer;
    GuessingScene rightLayer;
    EndScene resultLayer;
    RoundController overlay;

    public GameScene(SceneContext c, GuessingParam param) {
        super(c.getWidth(), c.getHeight());
        this.context = c;
        this.owner = param;
    }

    private RenderPipeline buildRenderChain() {
        GlContext gl = GlContext.getInstance();
        int size = width;
        int diff = (height - size);
        // Example at 1080x1920: diff is 840, and the source rect is (-420, 420, 1500, 1500), so it
        // is 1920 wide and 1080 high, the screen's size with width and height swapped and centred,
        // to match the -90 degree rotation applied below.
        Rect source = new Rect(-diff / 2, diff / 2, -diff / 2 + height, diff / 2 + size);
        RectF match = toSceneRect(source, offsetY);
        RenderPipeline pipeline = RenderPipeline.create(new Rect(0, 0, size, height), match, offsetY);
        RectF rect = pipeline.mapRect(new Rect(0, 0, width, height));

        ImageNode videoNode = new ImageNode(
                "VIDEO_RECORD",
                rect,
                offsetY,
                new float[]{uvs[0], uvs[1], uvs[3], uvs[2]}
        );
        pipeline.addNode(videoNode);

        // 视频图像处理
        String image_frag = AssetLoader.readText("scenes/shader/video_play_frag.glsl");
        String image_vert = AssetLoader.readText("scenes/shader/video_play_vert.glsl");
        pipeline.setShader(new ShaderProgram(
                image_vert, image_frag
        ));

        // The shader is set and prepare is called before the video texture pass and the rotation
        // are added; commit comes last.
        pipeline.prepare();

        // 视频处理器
        int tex = gl.getTextureId(AssetNames.TEX_RECORD_VIDEO);
        pipeline.addPass(new ShaderPass(tex));
        // 旋转 -90 度
        pipeline.setRotation(-(float) Math.PI / 2);

        // 提交
        pipeline.commit();

        return pipeline;
    }

    /**
     * 加载所有纹理图集（所有图片文件和UV坐标文件）
     */
    private void loadTextures() {
        // 1 on API 26 and above, 2 below; the same value goes to every atlas loaded here.
        int format = 1;
        if(Build.VERSION.SDK_INT < 26){
            format= 2;
        }

        // 加载主纹理
        mainTex = new TextureAtlas(2048, 1024);
        // The CN choice must match getMainTexPath, which picks the same name from the same flag.
        if (owner.isGameCN()) {
            mainTex.loadFromAssets("scenes/tex/tex_main_cn.png", "scenes/tex/tex_main_cn.uv", AssetNames.TEX_MAIN_CN,format);

        } else {
            mainTex.loadFromAssets("scenes/tex/tex_main.png", "scenes/tex/tex_main.uv", AssetNames.TEX_MAIN,format);
        }

        // 加载星星动画
        starTex = new TextureAtlas(1024, 512);
        starTex.loadFromAssets("scenes/tex/tex_star_anim.png", "scenes/tex/tex_star_anim.uv", AssetNames.TEX_STAR_ANIM,format);

        // 加载游戏结束动画
        endTex = new TextureAtlas(1024, 1024);
        endTex.loadFromAssets("scenes/tex/tex_game_end.png", "scenes/tex/tex_game_end.uv", AssetNames.TEX_GAME_END,format);

        // 加载关卡文字图标纹理
        resultTex = new TextureAtlas(2048, 1024);
        String levelIdStr = owner.getLevelId() + "";
        resultTex.loadFromFiles(
                AssetNames.texIconName(levelIdStr),
                AssetNames.uvIconName(levelIdStr),
                AssetNames.TEX_TEXT_ICON_PREFIX+ levelIdStr,
                format
        );

        // logo动画
        logoTex = new TextureAtlas(1024, 1024);
        logoTex.loadFromAssets("scenes/tex/tex_logo_anim.png", "scenes/tex/tex_logo_anim.uv", AssetNames.TEX_LOGO_ANIM,format);
    }

    /**
     * 创建场景图层
     */
    private void createLayers() {
        // touchLayer is built before the other layers because they take its card rect.
        fxLayer = new StartScene(this, offsetY);

        touchLayer = new GuessPageLayout(this, offsetY);

        leftLayer = new GuessingScene(this, offsetY, touchLayer.getCardRect());

        rightLayer = new GuessingScene(this, offsetY, touchLayer.getCardRect());
        // Only the right layer is aligned; otherwise both guessing layers are built the same way.
        rightLayer.alignToAnchor();

        resultLayer = new EndScene(this, offsetY, touchLayer.getCardRect());
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Reads the round controller's answer-ready state, while setOverlayVisible sets its paused
     * state; both use overlay, which exists only after init.
     */
    public boolean isOverlayVisible() {
        return overlay.isAnswerReady();
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setOverlayVisible(boolean visible) {
        this.overlay.setPaused(visible);
    }

    public void setLevel(FrameTimer l) {
        this.level = l;
    }

    /**
     * Has an effect only before init, since the values are copied into the video node there.
     */
    public void setUvs(float[] uvs) {
        this.uvs = uvs;
    }

    private void onReset() {

    }

    public void onResume() {
        onReset();
    }

    @Override
    public void render() {
        // The whole frame runs while holding frameLock; viewport and surface size are reset on
        // every frame before the stage updates and draws.
        frameLock.lock();
        context.setViewport(width, height);
        context.setSurfaceSize(width, height);
        context.clear();

        {
            stage.update(context);
            stage.draw(context);
        }

        context.flush();

        frameLock.unlock();
    }

    public String getTipText() {
        return overlay.getCurrentWord();
    }

    public EndScene getResultLayer() {
        return resultLayer;
    }

    public TextureAtlas getEndTex() {
        return endTex;
    }

    public StartScene getFxLayer() {
        return fxLayer;
    }

    public GuessingParam getOwner() {
        return owner;
    }

    public TextureAtlas getLogoTex() {
        return logoTex;
    }

    public GuessPageLayout getTouchLayer() {
        return touchLayer;
    }

    public String getMainTexPath() {
        if (owner.isGameCN()) {
            return AssetNames.TEX_MAIN_CN;
        } else {
            return AssetNames.TEX_MAIN;
        }
    }

    public TextureAtlas getMainTex() {
        return mainTex;
    }

    public TextureAtlas getStarTex() {
        return starTex;
    }

    public FrameTimer getLevel() {
        return level;
    }

    public TextureAtlas getResultTex() {
        return resultTex;
    }

    public GuessingScene getLeftLayer() {
        return leftLayer;
    }

    public GuessingScene getRightLayer() {
        return rightLayer;
    }

    @Override
    public void init() {
        // init is where textures, overlay, pipeline and layers are created; the getters and
        // overlay methods depend on it.
        context.setViewport(width, height);
        context.setSurfaceSize(width, height);
        stage.setClearColor(255, 255, 255);

        // 加载纹理资源
        loadTextures();

        overlay = new RoundController(this);

        //添加获取视频播放纹理渲染合成
        RenderPipeline videoPlayer = buildRenderChain();
        // Layers are created after the pipeline, and all of them before any node is added to the
        // stage.
        createLayers();
        // Children are added in this order: video, touch, left, right, result, effects.
        stage.addChild(videoPlayer.getRoot());
        stage.addChild(touchLayer.getRenderer().getRoot());
        stage.addChild(leftLayer.getScene().getRoot());
        stage.addChild(rightLayer.getScene().getRoot());
        stage.addChild(resultLayer.getCanvas().getRoot());

        stage.addChild(fxLayer.getScene().getRoot());

        // layout runs once all children are added, then the stage starts.
        stage.layout();
        stage.start();

        // The controller is reset and enabled before it is registered for touches.
        controller.reset();
        controller.enable();
        stage.getTouchDispatcher().addListener(controller);
    }

    public boolean isWon() {
        return overlay.isWon();
    }
}
