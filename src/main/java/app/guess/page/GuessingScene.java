/*
 * Builds the guessing panel below a given screen area. It sizes a pixel rectangle from the host's
 * width, creates a render pipeline with the word shaders for it, then lays out the board, the word
 * art and the two answer buttons inside it. Wide owners get a split layout with side boards;
 * others get a single board. After a header shader pass is added and compiled, two anchors on
 * either side of a square card are worked out. A ResultPanel is then made on the finished pipeline
 * and registered with the host's animations; it looks up the button nodes by name, so it comes
 * last.
 */
package app.guess.page;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.engine.render.ImageNode;
import app.engine.render.RenderPipeline;
import app.engine.render.TextureAtlas;
import lib.resource.asset.core.preload.AssetLoader;
import app.game.speech.AssetNames;
import app.graphics.scene.GlContext;
import app.graphics.scene.ShaderPass;
import app.graphics.scene.ShaderProgram;
import app.graphics.scene.Vector3;
import app.quiz.game.GameScene;

public class GuessingScene {

    private GameScene host;
    private TextureAtlas layout;
    private RenderPipeline scene;
    private float scale;
    private TextureAtlas textLayout;
    private RectF cardBounds;
    private RectF bounds;
    private int width;
    private Rect rect;
    private Rect area;
    private PointF leftAnchor;
    private PointF rightAnchor;
    private ResultPanel resultPanel;
    ShaderProgram shaderProgram;

    public GuessingScene(GameScene host, float scale, Rect rect) {
        // The pipeline and every node get the caller's scale plus 0.45; nodes added later add
        // small extra amounts on top of this.
        this.scale = scale + 0.45f;
        this.host = host;
        this.area = rect;
        // The layoutWide or layoutNarrow call must run first, since it creates the pipeline and
        // sets the width, layout and textLayout that the second call reads.
        if (host.getOwner().isWide()) {
            layoutWide();
            layoutSplit();
        } else {
            layoutNarrow();
            layoutPlain();
        }
        addHeader();
        // The card bounds are a square as wide as the host, converted to world space with the same
        // scale.
        cardBounds = this.host.toWorldRect(new Rect(0, 0, this.host.getWidth(), this.host.getWidth()), this.scale);
        leftAnchor = new PointF();
        // The left anchor sits half a panel width right of the card's right edge, and the right
        // anchor half a panel width left of its left edge, both at the panel's vertical centre;
        // for a card from -1 to 1 and a panel 0.8 wide they land at 1.4 and -1.4.
        leftAnchor.x = cardBounds.right + bounds.width() / 2;
        leftAnchor.y = bounds.centerY();
        rightAnchor = new PointF();
        rightAnchor.x = cardBounds.left - bounds.width() / 2;
        rightAnchor.y = bounds.centerY();
        resultPanel = new ResultPanel(this);
        this.host.getAnimations().add(resultPanel);
    }

    /**
     * Adds a pass that draws the host's main texture, with the texture for the owner's level id
     * bound as input 2, then compiles the pipeline.
     */
    private void addHeader() {
        GlContext vgc = GlContext.getInstance();
        ShaderPass shaderPass = new ShaderPass(vgc.loadTexture(this.host.getMainTexPath()));
        shaderPass.setInput(vgc.loadTexture(AssetNames.LEVEL_TEXTURE_PREFIX + this.host.getOwner().getLevelId()), 2);
        this.scene.addPass(shaderPass);
        this.scene.compile();
    }

    /**
     * Places the wrong-answer button and the right-answer button centred under the given
     * rectangle, both starting at its bottom. The rectangle is shifted up 30 pixels in place, so
     * the caller's object changes too. For a host 1000 wide, the first button is 161 by 161 and
     * the second 253 by 158.
     */
    private void addButtons(Rect rect) {
        rect.offset(0, -30);
        int buttonWidth = (int) (this.host.getWidth() * 0.161f);
        Rect buttonRect = new Rect();
        buttonRect.left = (this.width - buttonWidth) / 2;
        buttonRect.right = buttonRect.left + buttonWidth;
        buttonRect.top = rect.bottom;
        buttonRect.bottom = buttonRect.top + buttonWidth;
        // Each button starts on frame 0 of its atlas sequence, and these node names are the ones
        // ResultPanel later finds.
        ImageNode node = new ImageNode(AssetNames.ERROR_TILE_NODE, this.scene.toRegion(buttonRect), this.scale + 0.05f, layout.getUvs(AssetNames.ERROR_TILE_FRAME + "0"));
        this.scene.addNode(node);
        int buttonWidth2 = (int) (this.host.getWidth() * 0.253f);
        Rect buttonRect2 = new Rect();
        buttonRect2.left = (this.width - buttonWidth2) / 2;
        buttonRect2.right = buttonRect2.left + buttonWidth2;
        buttonRect2.top = rect.bottom;
        buttonRect2.bottom = buttonRect2.top + ((int) (((float) buttonWidth2) / 1.6f));
        ImageNode node2 = new ImageNode(AssetNames.RIGHT_TILE_NODE, this.scene.toRegion(buttonRect2), this.scale + 0.04f, layout.getUvs(AssetNames.RIGHT_TILE_FRAME + "0"));
        this.scene.addNode(node2);
    }

    /**
     * The panel is 46% of the host width, centred, starts 16 dp below the given area, and is as
     * tall as width / 0.93 plus 16% of the host width. For a host 1000 wide that gives left 270,
     * width 460 and height 494 + 160 = 654.
     */
    private void layoutNarrow() {
        int renderWidth = this.host.getWidth();
        int width2 = (int) (((float) renderWidth) * 0.46f);
        Rect rect2 = new Rect();
        rect2.left = (renderWidth - width2) / 2;
        rect2.right = rect2.left + width2;
        rect2.top = this.area.bottom + AssetLoader.dp(16.0f);
        rect2.bottom = rect2.top + ((int) (((float) width2) / 0.93f)) + ((int) (((float) renderWidth) * 0.16f));
        this.rect = rect2;
        // The world bounds and the pipeline both follow from this pixel rectangle and the shared
        // scale.
        this.bounds = this.host.toWorldRect(this.rect, this.scale);
        this.width = this.rect.width();
        this.rect.height();
        this.layout = this.host.getMainTex();
        this.textLayout = this.host.getResultTex();
        this.scene = RenderPipeline.create(this.rect, this.bounds, this.scale);
        String fragCode = AssetLoader.readText("scenes/shader/guessing_word_frag.glsl");
        String vertCode = AssetLoader.readText("scenes/shader/guessing_word_vert.glsl");
        this.shaderProgram = new ShaderProgram(vertCode, fragCode);
        this.scene.setShader(this.shaderProgram);
        this.scene.build();
    }

    /**
     * Same build as layoutNarrow with a wider rectangle: 93.6% of the host width, 6 dp below the
     * area, and a height of width / 1.92 plus 16% and 8% of the host width. For a host 1000 wide
     * that is left 32, width 936 and height 487 + 160 + 80 = 727.
     */
    private void layoutWide() {
        int renderWidth = this.host.getWidth();
        int width2 = (int) (((float) renderWidth) * 0.936f);
        Rect rect2 = new Rect();
        rect2.left = (renderWidth - width2) / 2;
        rect2.right = rect2.left + width2;
        rect2.top = this.area.bottom + AssetLoader.dp(6.0f);
        rect2.bottom = rect2.top + ((int) (((float) width2) / 1.92f)) + ((int) (((float) renderWidth) * 0.16f)) + ((int) (((float) renderWidth) * 0.08f));
        this.rect = rect2;
        this.bounds = this.host.toWorldRect(this.rect, this.scale);
        this.width = this.rect.width();
        this.rect.height();
        this.layout = this.host.getMainTex();
        this.textLayout = this.host.getResultTex();
        this.scene = RenderPipeline.create(this.rect, this.bounds, this.scale);
        String fragCode = AssetLoader.readText("scenes/shader/guessing_word_frag.glsl");
        String vertCode = AssetLoader.readText("scenes/shader/guessing_word_vert.glsl");
        this.shaderProgram = new ShaderProgram(vertCode, fragCode);
        this.scene.setShader(this.shaderProgram);
        this.scene.build();
    }

    /**
     * Lays out in panel-local pixels from the top-left corner: a board the full panel width, the
     * word icon and word text centred below its top, then the buttons. With a panel 460 wide, the
     * board is 460 by 494, the icon is 345 by 369 starting 20 down, and the text is 368 wide.
     */
    private void layoutPlain() {
        int left = 0;
        int top = 0;
        int width2 = this.width;
        int height = (int) (((float) width2) / 0.93f);
        Rect boardRect = new Rect();
        boardRect.left = left;
        boardRect.right = boardRect.left + width2;
        boardRect.top = top;
        boardRect.bottom = boardRect.top + height;
        ImageNode mainBoard = new ImageNode(AssetNames.BOARD_NODE, this.scene.toRegion(boardRect), this.scale, this.layout.getUvs(AssetNames.BOARD_FRAME));
        this.scene.addNode(mainBoard);
        int iconWidth = (int) (((float) width2) * 0.75f);
        int iconHeight = (int) (((float) iconWidth) / 0.934f);
        int iconOffsetTop = (int) (((float) iconWidth) * 0.06f);
        // Only the owner's first word is shown, and its name picks both the icon and the text
        // entries from the result atlas.
        String word = this.host.getOwner().getWords().get(0);
        Rect iconRect = new Rect();
        iconRect.left = (this.width - iconWidth) / 2;
        iconRect.right = iconRect.left + iconWidth;
        iconRect.top = top + iconOffsetTop;
        iconRect.bottom = iconRect.top + iconHeight;
        ImageNode titleArt = new ImageNode(AssetNames.WORD_ICON_NODE, this.scene.toRegion(iconRect), this.scale + 0.01f, this.textLayout.getUvs(AssetNames.WORD_ICON_PREFIX + word));
        this.scene.addNode(titleArt);
        int textWidth = (int) (((float) width2) * 0.8f);
        // The text strip's height follows the host width, not the panel width.
        int textOffetTop = (int) (((float) this.host.getWidth()) * 0.08f);
        Rect textRect = new Rect();
        textRect.left = (this.width - textWidth) / 2;
        textRect.right = textRect.left + textWidth;
        textRect.top = iconRect.bottom;
        textRect.bottom = textRect.top + textOffetTop;
        ImageNode textArt = new ImageNode(AssetNames.WORD_TEXT_NODE, this.scene.toRegion(textRect), this.scale + 0.03f, this.textLayout.getUvs(AssetNames.WORD_TEXT_PREFIX + word));
        this.scene.addNode(textArt);
        this.addButtons(textRect);
    }

    /**
     * Puts a narrow side board at each edge, the word icon centred between them on the side
     * boards' height, the word text below the icon and the buttons below that. For a panel 936
     * wide, the sides are 84 by 494 and the icon is 786 by 488 with its top at 3.
     */
    private void layoutSplit() {
        int sideWidth = (int) (((float) this.width) * 0.09f);
        int sideHeight = (int) (((float) sideWidth) / 0.17f);
        Rect leftRect = new Rect(0, 0, sideWidth, sideHeight);
        int textWidth = (int) (((float) this.width) * 0.84f);
        int textHeight = (int) (((float) textWidth) / 1.61f);
        String word = this.host.getOwner().getWords().get(0);
        Rect textRect = new Rect();
        textRect.left = (this.width - textWidth) / 2;
        textRect.right = textRect.left + textWidth;
        textRect.top = (sideHeight - textHeight) / 2;
        textRect.bottom = textRect.top + textHeight;
        ImageNode textArt = new ImageNode(AssetNames.WORD_ICON_NODE, this.scene.toRegion(textRect), this.scale, this.textLayout.getUvs(AssetNames.WORD_ICON_PREFIX + word));
        this.scene.addNode(textArt);
        ImageNode leftBoard = new ImageNode(AssetNames.LEFT_SIDE_NODE, this.scene.toRegion(leftRect), this.scale + 0.01f, this.layout.getUvs(AssetNames.SIDE_FRAME));
        this.scene.addNode(leftBoard);
        Rect rightRect = new Rect(0, 0, sideWidth, sideHeight);
        // The right board uses the left board's rectangle, shifted to the panel's far edge.
        rightRect.offset(this.width - sideWidth, 0);
        ImageNode rightBoard = new ImageNode(AssetNames.RIGHT_SIDE_NODE, this.scene.toRegion(rightRect), this.scale + 0.01f, this.layout.getUvs(AssetNames.SIDE_FRAME));
        this.scene.addNode(rightBoard);
        int wordWidth = (int) (((float) this.host.getWidth()) * 0.748f);
        int wordHeight = (int) (((float) this.host.getWidth()) * 0.08f);
        Rect wordRect = new Rect();
        wordRect.left = (this.width - wordWidth) / 2;
        wordRect.right = wordRect.left + wordWidth;
        wordRect.top = textRect.bottom;
        wordRect.bottom = wordRect.top + wordHeight;
        ImageNode wordArt = new ImageNode(AssetNames.WORD_TEXT_NODE, this.scene.toRegion(wordRect), this.scale + 0.03f, this.textLayout.getUvs(AssetNames.WORD_TEXT_PREFIX + word));
        this.scene.addNode(wordArt);
        this.addButtons(wordRect);
    }

    public RenderPipeline getScene() {
        return this.scene;
    }

    public TextureAtlas getLayout() {
        return this.layout;
    }

    /**
     * Returns the right anchor's x; ResultPanel scales its slide distance by this value.
     */
    public float getAnchorX() {
        return this.rightAnchor.x;
    }

    public TextureAtlas getTextLayout() {
        return textLayout;
    }

    public ResultPanel getResultPanel() {
        return this.resultPanel;
    }

    /**
     * Moves the pipeline root along x only, so its location lands on the left anchor whatever
     * offset the slides left behind.
     */
    public void alignToAnchor() {
        Vector3 bounds = this.scene.getRootNode().getLocation();
        float moveX = this.leftAnchor.x - bounds.x;
        this.scene.getRootNode().translate(moveX, 0, 0);
    }
}
