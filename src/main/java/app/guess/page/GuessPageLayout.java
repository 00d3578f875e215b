/*
 * Builds the guess page's GL scene: top and bottom borders, a score bar with star markers and
 * score digits, a watch panel with time digits and a hand, and the background textures. initShader
 * runs first, because it creates the RenderPipeline and loads the atlases that every builder draws
 * from. Each builder adds ImageNodes in screen-pixel rectangles converted with toGl, and
 * setupBackground then builds the pipeline. A CountdownPanel and a GuessPageAnimator are created
 * last, because they read this object's renderer, atlases and measured offsets through the
 * getters, and both are added to the host's animation loop.
 */
package app.guess.page;

import static app.game.speech.AssetNames.*;

import android.graphics.Rect;
import android.graphics.RectF;

import app.game.gl.engine.render.ImageNode;
import app.game.gl.engine.render.RenderPipeline;
import app.game.gl.engine.render.TextureAtlas;
import lib.resource.asset.core.preload.AssetLoader;
import app.quiz.game.GameScene;
import app.gles.shader.GlContext;
import app.gles.shader.ShaderPass;
import app.gles.shader.ShaderProgram;

public class GuessPageLayout {
    private static final String FRAG_PATH = "scenes/shader/guessing_main_page_frag.glsl";
    private static final String VERT_PATH = "scenes/shader/guessing_main_page_vert.glsl";
    private RenderPipeline renderer;
    ShaderProgram shaderProgram;
    private Rect bounds;
    private RectF floatBounds;
    private int width;
    private int height;
    private float scale;
    private GameScene host;
    private TextureAtlas atlas;
    private TextureAtlas bonusAtlas;
    private GuessPageAnimator animator;
    private Rect cardRect;
    private CountdownPanel starLayer;
    /**
     * GL-space offset from the centred watch hand to its place in the panel, measured in
     * buildButtons and passed to the CountdownPanel.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Width of the score-number box's overlap with the bar track, as a fraction of the track
     * width. It is set in buildScoreSprites.
     */
    private float ratio;

    public GuessPageLayout(GameScene host, float scale) {
        this.scale = scale;
        this.host = host;
        this.width = host.getWidth();
        this.height = host.getHeight();

        // The order matters: the builders need renderer and atlas from initShader, buildButtons
        // fills offsetX/offsetY before starLayer uses them, and ratio is ready before setScale.
        initShader();
        buildBorders();
        cardRect = buildScoreSprites();
        buildButtons();
        // Runs after every node has been added, because it ends with renderer.build().
        setupBackground();
        starLayer = new CountdownPanel(this);
        starLayer.setPosition(offsetX, offsetY);
        // Created after the build, because its constructor looks up uniforms on nodes such as
        // PROGRESS_YELLOW and the star digits.
        animator = new GuessPageAnimator(this);
        animator.setScale(ratio);
        host.getAnimationLoop().add(starLayer);
        host.getAnimationLoop().add(animator);
    }

    private void setupBackground() {
        // The main texture is bound as the pass texture and the star animation sheet as texture 2,
        // which the star nodes' bonusAtlas regions refer to.
        GlContext processor = GlContext.getInstance();
        ShaderPass pass = new ShaderPass(processor.loadTexture(host.getMainTexPath()));
        pass.setTexture(processor.loadTexture(TEX_STAR_ANIM), 2);
        renderer.setPass(pass);
        renderer.build();
    }

    private void buildBorders() {
        // Both bars use the same height. Example: width 1080 gives 1080/1.3 = 830, so the bottom
        // bar spans height-830 to height.
        int barHeight = (int) (width / 1.3f);
        Rect topBarRect = new Rect(0, 0, width, barHeight);
        ImageNode topBar = new ImageNode(MAIN_TOP_BG, renderer.toGl(topBarRect), scale, atlas.getRegion(MAIN_TOP_BG));
        renderer.add(topBar);
        Rect bottomBarRect = new Rect(0, height - barHeight, width, height);
        float[] prefab;
        // The owner picks the red bottom region. Otherwise the bottom bar reuses the top region.
        if (host.getOwner().useAltBottom()) {
            prefab = atlas.getRegion(MAIN_BOTTOM_BG_RED);
        } else {
            prefab = atlas.getRegion(MAIN_TOP_BG);
        }
        // the bottom bar reuses the region mirrored vertically
        float[] farb = new float[]{prefab[0], prefab[1], prefab[3], prefab[2]};
        ImageNode bottomBar = new ImageNode(MAIN_BOTTOM_BG, renderer.toGl(bottomBarRect), scale, farb);
        renderer.add(bottomBar);
    }

    private void initShader() {
        // Full-screen bounds in pixels. floatBounds is the host's mapping of them at this scale.
        bounds = new Rect(0, 0, width, height);
        floatBounds = host.mapBounds(bounds, scale);
        atlas = host.getMainTex();
        bonusAtlas = host.getStarTex();
        renderer = RenderPipeline.create(bounds, floatBounds, scale);
        String fragSource = AssetLoader.readText(FRAG_PATH);
        String vertSource = AssetLoader.readText(VERT_PATH);
        shaderProgram = new ShaderProgram(vertSource, fragSource);
        renderer.setShader(shaderProgram);
        renderer.prepare();
    }

    private Rect buildScoreSprites() {
        // Example for width 1080: W=626, H=120, W4=591, H4=42 and H2=38, with x0=227, so the bar
        // is centred horizontally and its top sits dp(60) from the screen top.
        int W = (int) (width * 0.58f);
        int H = (int) (W / 5.19f);
        int W4 = (int) (W * 0.945f);
        int H4 = (int) (H * 0.35f);
        int H2 = H4 - 4;
        int x0 = (width - W) / 2;
        Rect rect0 = new Rect();
        rect0.left = x0;
        rect0.right = x0 + W;
        int margin = AssetLoader.dp(60.0f);
        rect0.top = margin;
        rect0.bottom = margin + H;
        // Square H by H box at the bar's left end that holds the score digits.
        Rect rect0_1 = new Rect(0, 0, H, H);
        rect0_1.offset(x0, rect0.top);

        // The black track is 4 pixels shorter than the yellow fill. Both are right-aligned in the
        // bar and centred vertically.
        Rect rect00_2 = new Rect(0, 0, W4, H2);
        rect00_2.offset(x0 + W - W4, rect0_1.top + (H - H2) / 2);
        ImageNode widget4a = new ImageNode(PROGRESS_BLACK, renderer.toGl(rect00_2), scale + 0.01f, atlas.getRegion(PROGRESS_BLACK));
        renderer.add(widget4a);

        Rect rect00 = new Rect(0, 0, W4, H4);
        rect00.offset(x0 + W - W4, rect0_1.top + (H - H4) / 2);
        // The corner spans from the track's left edge to the number box's right edge, then moves
        // 20 pixels left. With the example sizes that is 347 - 262 = 85 wide.
        Rect rect00_1 = new Rect(0, 0, rect0_1.right - rect00.left, H4);
        rect00_1.offset(rect00.left - 20, rect0_1.top + (H - H4) / 2);
        ImageNode widget4 = new ImageNode(PROGRESS_CORNER, renderer.toGl(rect00_1), scale + 0.019f, atlas.getRegion(PROGRESS_YELLOW_CORNER));
        renderer.add(widget4);
        ImageNode widget17 = new ImageNode(PROGRESS_YELLOW, renderer.toGl(rect00), scale + 0.02f, atlas.getRegion(PROGRESS_YELLOW));
        renderer.add(widget17);

        ImageNode widget18 = new ImageNode(PROGRESS_NUM_BG, renderer.toGl(rect0_1), scale + 0.03f, atlas.getRegion(PROGRESS_NUM_BG));
        renderer.add(widget18);
        // Example: 85 / 591 gives about 0.144.
        ratio = (rect0_1.right - rect00.left) * 1.0f / W4;
        // Digit cells are h2 wide and w2 tall, about 30 by 48 for H=120, and centred in the number
        // box.
        int w2 = (int) (H * 0.4f);
        int h2 = (int) (w2 * 0.634f);
        Rect rect1 = new Rect(0, 0, h2, w2);
        rect1.offset(rect0_1.left + (rect0_1.width() - h2) / 2, rect0_1.top + (rect0_1.height() - w2) / 2);
        ImageNode widget7 = new ImageNode(PROGRESS_SCORE_0, renderer.toGl(rect1), scale + 0.06f, atlas.getRegion(NUM_W_ + 0));
        renderer.add(widget7);

        // The two-digit pair sits half a digit plus 2 pixels to either side of the single-digit
        // cell, leaving a 4-pixel gap between the tens and the ones.
        Rect rect1_1 = new Rect(rect1);
        rect1_1.offset(-h2 / 2 - 2, 0);
        ImageNode widget18_1 = new ImageNode(PROGRESS_SCORE_1, renderer.toGl(rect1_1), scale + 0.04f, atlas.getRegion(NUM_W_ + 1));
        renderer.add(widget18_1);

        Rect rect1_2 = new Rect(rect1);
        rect1_2.offset(h2 / 2 + 2, 0);
        ImageNode widget18_2 = new ImageNode(PROGRESS_SCORE_2, renderer.toGl(rect1_2), scale + 0.04f, atlas.getRegion(NUM_W_ + 9));
        renderer.add(widget18_2);

        buildStars(rect0);
        return rect0;
    }

    private void buildStars(Rect rect) {
        // Stars sit at 40%, 70% and 90% of the track to the right of the number box. Here W is the
        // bar width minus that box.
        int H = rect.height();
        int W = rect.width() - H;
        int offset = (int) (W * 0.4f);
        int offset2 = (int) (W * 0.7f);
        int offset3 = (int) (W * 0.9f);

        // Stars are three times the bar height, for example 360 for H=120. Label digits are 1/13
        // of that, 27 wide and 43 tall.
        int s1 = (int) (H * 3.0f);
        int n1 = s1 / 13;
        int n2 = (int) (n1 / 0.625f);

        Rect starRect1 = new Rect(0, 0, s1, s1);
        starRect1.offset(rect.left + H + offset - s1 / 2, rect.top + (H - s1) / 2);
        ImageNode star1 = new ImageNode(PROGRESS_STAR_1, renderer.toGl(starRect1), scale + 0.1f, bonusAtlas.getRegion(ANIM_STAR_ + 1));
        renderer.add(star1);
        Rect numRect1 = new Rect(0, 0, n1, n2);
        // The two-digit labels meet at the star's centre with a 2-pixel gap. Each label's top is
        // two thirds of its height above the bar.
        numRect1.offset(starRect1.centerX() - 2 - n1, rect.top - n2 * 2 / 3);
        ImageNode n11 = new ImageNode(PROGRESS_STAR_1_1, renderer.toGl(numRect1), scale + 0.035f, atlas.getRegion(NUM_W_ + 1));
        renderer.add(n11);
        Rect numRect1_1 = new Rect(numRect1);
        numRect1_1.offset(n1 + 2, 0);
        ImageNode n12 = new ImageNode(PROGRESS_STAR_1_2, renderer.toGl(numRect1_1), scale + 0.035f, atlas.getRegion(NUM_W_ + 0));
        renderer.add(n12);
        Rect numRect1_3 = new Rect(0, 0, n1, n2);
        // The single-digit label is centred on the star at the same height. It sits slightly above
        // the pair in scale, and only the first two stars have one.
        numRect1_3.offset(starRect1.centerX() - n1 / 2, numRect1.top);
        ImageNode n13 = new ImageNode(PROGRESS_STAR_1_0, renderer.toGl(numRect1_3), scale + 0.035f + 0.002f, atlas.getRegion(NUM_W_ + 1));
        renderer.add(n13);

        Rect starRect2 = new Rect(starRect1);
        starRect2.offset(offset2 - offset, 0);
        ImageNode star2 = new ImageNode(PROGRESS_STAR_2, renderer.toGl(starRect2), scale + 0.3f, bonusAtlas.getRegion(ANIM_STAR_ + 1));
        renderer.add(star2);
        Rect numRect2 = new Rect(0, 0, n1, n2);
        numRect2.offset(starRect2.centerX() - 2 - n1, rect.top - n2 * 2 / 3);
        ImageNode n21 = new ImageNode(PROGRESS_STAR_2_1, renderer.toGl(numRect2), scale + 0.035f, atlas.getRegion(NUM_W_ + 2));
        renderer.add(n21);
        Rect numRect2_1 = new Rect(numRect2);
        numRect2_1.offset(n1 + 2, 0);
        ImageNode n22 = new ImageNode(PROGRESS_STAR_2_2, renderer.toGl(numRect2_1), scale + 0.035f, atlas.getRegion(NUM_W_ + 0));
        renderer.add(n22);
        Rect numRect2_3 = new Rect(0, 0, n1, n2);
        numRect2_3.offset(starRect2.centerX() - n1 / 2, numRect2.top);
        ImageNode n23 = new ImageNode(PROGRESS_STAR_2_0, renderer.toGl(numRect2_3), scale + 0.035f + 0.002f, atlas.getRegion(NUM_W_ + 0));
        renderer.add(n23);

        Rect starRect3 = new Rect(starRect2);
        starRect3.offset(offset3 - offset2, 0);
        ImageNode star3 = new ImageNode(PROGRESS_STAR_3, renderer.toGl(starRect3), scale + 0.35f, bonusAtlas.getRegion(ANIM_STAR_ + 1));
        renderer.add(star3);
        Rect numRect3 = new Rect(0, 0, n1, n2);
        numRect3.offset(starRect3.centerX() - 2 - n1, rect.top - n2 * 2 / 3);
        ImageNode n31 = new ImageNode(PROGRESS_STAR_3_1, renderer.toGl(numRect3), scale + 0.035f, atlas.getRegion(NUM_W_ + 3));
        renderer.add(n31);
        Rect numRect3_1 = new Rect(numRect3);
        numRect3_1.offset(n1 + 2, 0);
        ImageNode n32 = new ImageNode(PROGRESS_STAR_3_2, renderer.toGl(numRect3_1), scale + 0.035f, atlas.getRegion(NUM_W_ + 0));
        renderer.add(n32);
    }

    private void buildButtons() {
        // Example for width 1080: the panel is 521 wide, centred, and ends 100 pixels above the
        // screen bottom. Its time row is 521/2.97 = 175 tall.
        int h1 = (int) (width * 0.483f);
        int h1_1 = (int) (h1 / 2.97f);
        Rect bottomRect = new Rect();
        bottomRect.left = (width - h1) / 2;
        bottomRect.right = bottomRect.left + h1;
        bottomRect.bottom = height - 100;
        bottomRect.top = height - 100 - h1_1;

        // The watch background shares the panel's bottom but is taller, at h1/2.55.
        Rect w1 = new Rect();
        w1.left = (width - h1) / 2;
        w1.right = w1.left + h1;
        w1.bottom = height - 100;
        w1.top = height - 100 - (int) (h1 / 2.55f);
        ImageNode widget1 = new ImageNode(WATCH_BG, renderer.toGl(w1), scale + 0.01f, atlas.getRegion(WATCH_BG_G));
        renderer.add(widget1);

        int hand_w = (int) (width * 0.165f);
        int hand_h = (int) (hand_w / 0.86f);
        Rect handRect = new Rect(0, 0, hand_w, hand_h);
        handRect.offset(bottomRect.left, bottomRect.bottom - hand_h);

        // The hand node is centred on screen and sized at 12% of width. The CountdownPanel is
        // shifted by offsetX/offsetY to place it within the panel's left hand area.
        int uniWHand = (int) (width * 0.12f);
        Rect rect2_1 = new Rect(0, 0, uniWHand, uniWHand);
        rect2_1.offset((width - uniWHand) / 2, (height - uniWHand) / 2);
        RectF box2_1F = renderer.toGl(rect2_1);
        ImageNode hand1 = new ImageNode(WATCH_HAND, box2_1F, scale + 0.011f, atlas.getRegion(WATCH_HAND));
        renderer.add(hand1);

        Rect handLRect = new Rect(0, 0, uniWHand, uniWHand);
        handLRect.offset(bottomRect.left + (hand_w - uniWHand) / 2, bottomRect.top + (h1_1 - uniWHand) / 2);
        RectF boxHandLF = renderer.toGl(handLRect);
        // These offsets are differences between GL-space centres, not between pixel positions.
        float dx = boxHandLF.centerX() - box2_1F.centerX();
        float dy = boxHandLF.centerY() - box2_1F.centerY();
        this.offsetX = dx;
        this.offsetY = dy;

        int h2_1 = (int) (width * 0.04f);
        int h2_1_sht = (int) (h2_1 / 0.625f);
        int wdot = (int) (h2_1 / 2.8f);
        int unit2_1 = (int) (h2_1 * 0.8f);
        int h2_1_lng = (int) (unit2_1 * 1.45f);
        // Two minute digits, two second digits, the dot and the last glyph, plus 48 pixels of
        // gaps: 8+8+8+8 between the first five and 16 before the last.
        int w2 = h2_1 * 4 + 48 + wdot + unit2_1;
        // Centres the time row in the part of the panel right of the hand area, then shifts it 3
        // pixels left.
        int x1 = hand_w + bottomRect.left + (bottomRect.right - (hand_w + bottomRect.left) - w2) / 2 - 3;
        int y1 = bottomRect.top + (h1_1 - h2_1_sht) / 2;

        Rect rect01 = new Rect(0, 0, h2_1, h2_1_sht);
        rect01.offset(x1, y1);
        ImageNode widget01 = new ImageNode(WATCH_MIN_1, renderer.toGl(rect01), scale + 0.02f, atlas.getRegion(NUM_G_ + 6));
        renderer.add(widget01);
        Rect rect01_1 = new Rect(rect01);
        rect01_1.offset(h2_1 + 8, 0);
        ImageNode widget01_1 = new ImageNode(WATCH_MIN_2, renderer.toGl(rect01_1), scale + 0.02f, atlas.getRegion(NUM_G_ + 0));
        renderer.add(widget01_1);
        Rect rect11 = new Rect(0, 0, wdot, wdot);
        rect11.offset(rect01_1.right + 8, rect01_1.bottom - wdot);
        ImageNode widget11 = new ImageNode(WATCH_MIN_C, renderer.toGl(rect11), scale + 0.02f, atlas.getRegion(NUM_G_ + 10));
        renderer.add(widget11);
        Rect rect21 = new Rect(0, 0, h2_1, h2_1_sht);
        rect21.offset(rect11.right + 8, rect01_1.top);
        ImageNode widget21 = new ImageNode(WATCH_SEN_1, renderer.toGl(rect21), scale + 0.02f, atlas.getRegion(NUM_G_ + 0));
        renderer.add(widget21);
        Rect rect21_1 = new Rect(rect21);
        rect21_1.offset(h2_1 + 8, 0);
        ImageNode widget21_1 = new ImageNode(WATCH_SEN_2, renderer.toGl(rect21_1), scale + 0.02f, atlas.getRegion(NUM_G_ + 0));
        renderer.add(widget21_1);

        Rect rect31 = new Rect(0, 0, unit2_1, h2_1_lng);
        rect31.offset(rect21_1.right + 16, rect21_1.bottom - h2_1_lng);
        ImageNode widget31 = new ImageNode(WATCH_SEN_C_1, renderer.toGl(rect31), scale + 0.02f, atlas.getRegion(NUM_G_S));
        renderer.add(widget31);
    }

    public RenderPipeline getRenderer() {
        return renderer;
    }

    public GameScene getHost() {
        return host;
    }

    public TextureAtlas getAtlas() {
        return atlas;
    }

    public GuessPageAnimator getAnimator() {
        return animator;
    }

    /**
     * Outer score-bar rectangle in screen pixels, as returned by buildScoreSprites.
     */
    public Rect getCardRect() {
        return cardRect;
    }

    public TextureAtlas getBonusAtlas() {
        return bonusAtlas;
    }

    public CountdownPanel getStarLayer() {
        return starLayer;
    }
}
