/*
 * Builds the GL scene shown before play begins and owns its ReadyGoAnimator. The constructor runs
 * in a fixed order. loadScene creates the pipeline over the host's full size and loads the shader
 * program. addSprites adds the dimmed background, the red band, two line strips and the ready and
 * go texts at rising depths. setupCamera attaches a shader pass on the host surface and prepares
 * the pipeline. Only after these steps is the animator created, because it looks up hands and
 * nodes that addSprites added. The animator is then registered with the host loop.
 */
package app.guess.page;

import android.graphics.Rect;
import android.graphics.RectF;

import app.gl.shader.GlContext;
import app.gl.shader.ShaderPass;
import app.gl.shader.ShaderProgram;
import lib.resource.asset.core.preload.AssetLoader;
import app.guess.core.engine.render.Hand;
import app.guess.core.engine.render.ImageNode;
import app.guess.core.engine.render.RenderPipeline;
import app.guess.core.engine.render.TextureAtlas;
import app.game.speech.AssetNames;
import app.quiz.game.GameScene;

public class StartScene {

  private GameScene host;
  private RenderPipeline renderScene;
  private TextureAtlas textureAtlas;
  private Rect bounds;
  private RectF viewport;
  private float scale;
  private int width;
  private int height;
  ShaderProgram shaderProgram;

  private ReadyGoAnimator readyAnim;

  public StartScene(GameScene host, float scale) {
    // The stored scale is the argument plus 1. It feeds the viewport and the pipeline and also
    // serves as the base depth for every node.
    this.scale = scale + 1f;
    this.host = host;
    width = this.host.getWidth();
    height = this.host.getHeight();

    loadScene();
    addSprites();

    setupCamera();

    readyAnim = new ReadyGoAnimator(this);
    this.host.getLoop().add(readyAnim);
  }

  private void setupCamera() {

    ShaderPass shaderPass = new ShaderPass(
        GlContext.getInstance().createTarget(host.getSurface()));

    renderScene.setShaderPass(shaderPass);

    renderScene.prepare();
  }

  private void loadScene() {

    bounds = new Rect(0, 0, width, height);
    viewport = host.toViewport(bounds, scale);
    textureAtlas = this.host.getAtlas();
    renderScene = RenderPipeline.create(
        bounds, viewport, scale
    );

    String fragmentShader = AssetLoader.readText(
        "scenes/shader/guessing_game_start_frag.glsl");

    String vertexShader = AssetLoader.readText(
        "scenes/shader/guessing_game_start_vert.glsl");

    shaderProgram = new ShaderProgram(
        vertexShader, fragmentShader);

    renderScene.setShaderProgram(shaderProgram);

    renderScene.initialize();
  }

  private void addSprites() {

    float depth = this.scale;
    ImageNode bg = new ImageNode(
        AssetNames.MAIN_READY_BG, viewport, depth
    );

    // Alpha 0x96 in the top byte with zero RGB gives a black layer about 59% opaque.
    int bgColor = 0x96 << 24;
    bg.setColor(bgColor);

    renderScene.addNode(bg);

    Hand handBg = renderScene.bindHand(bg, "uReadyBg");
    handBg.apply();

    // The band keeps a 2.59:1 width-to-height ratio; for example, width 1080 gives height 416.
    int bgHeight = (int) (width / 2.59F);
    Rect animBounds = new Rect(0, 0, width, bgHeight);

    { // overlap
      // Centers the band vertically: with height 1920 and a 416 band, it moves down by 752.
      animBounds.offset(0, (height - animBounds.height()) / 2);

      RectF overlapViewport = renderScene.toViewport(animBounds);

      ImageNode animBg = new ImageNode(
          AssetNames.MAIN_READY_ANIM_BG, overlapViewport, depth + 0.01f
      );

      animBg.setColor(0xffe73639);

      renderScene.addNode(animBg);

      Hand anim = renderScene.bindHand(animBg, "uReadyAnimBg");
      anim.apply();
    }

    addDigits(animBounds);

    { // text
      // The text is 47% of the screen width with a 4.3:1 ratio. Width 1080 gives 507 by 117,
      // centered on screen.
      int sceneWidth = (int) (width * 0.47F);
      // This local height shadows the field, so the centering below uses this.height for the
      // screen height.
      int height = (int) (sceneWidth / 4.3F);

      Rect aniTexBounds = new Rect(0, 0, sceneWidth, height);
      aniTexBounds.offset(
          (width - sceneWidth) / 2, (this.height - height) / 2
      );
      RectF aniTextView = renderScene.toViewport(aniTexBounds);

      String readyRegionName = AssetNames.MAIN_READY;
      ImageNode readyText = new ImageNode(readyRegionName,
          aniTextView,
          depth + 0.03f,
          textureAtlas.getRegion(readyRegionName)
      );

      renderScene.addNode(readyText);

      String goRegionName = AssetNames.MAIN_GO;
      // The go text uses the same rectangle as the ready text, one depth step above it.
      ImageNode goText = new ImageNode(goRegionName,
          renderScene.toViewport(aniTexBounds),
          depth + 0.04f,
          textureAtlas.getRegion(goRegionName)
      );

      renderScene.addNode(goText);
    }
  }

  private void addDigits(Rect animBounds) {
    float animBgDepth = this.scale + 0.02F;
    // The strip height is 35.1% of the screen width and the strip is 5.6 times as wide as it is
    // tall. Width 1080 gives 379 high and 2122 wide.
    int digitWidth = (int) (width * 0.39f * 0.9f);
    int digitHeight = digitWidth;
    Rect digitBounds = new Rect(
        0, 0, (int) (5.6f * digitHeight), digitHeight);
    // The strip is centered vertically inside the band, with its left edge at x 0.
    digitBounds.offset(0, animBounds.top + (animBounds.height() - digitHeight) / 2);
    // first line
    {
      String region = AssetNames.MAIN_READY_LINE_ANIM_ + "0";
      ImageNode digit = new ImageNode(region,
          renderScene.toViewport(digitBounds),
          animBgDepth,
          textureAtlas.getRegion(AssetNames.MAIN_READY_LINE_ANIM)
      );

      renderScene.addNode(digit);
    }
    // second line
    {
      // The second strip sits directly to the right of the first and uses the same atlas region,
      // so together they span twice the strip width.
      Rect line2 = new Rect(digitBounds);
      line2.offset(digitBounds.right, 0);
      String region = AssetNames.MAIN_READY_LINE_ANIM_ + "1";
      ImageNode digit = new ImageNode(region,
          renderScene.toViewport(line2),
          animBgDepth + 0.01F,
          textureAtlas.getRegion(AssetNames.MAIN_READY_LINE_ANIM)
      );
      renderScene.addNode(digit);
    }
  }

  public RenderPipeline getScene() {
    return renderScene;
  }

  public TextureAtlas getAtlas() {
    return textureAtlas;
  }

  public ReadyGoAnimator getReadyAnim() {
    return readyAnim;
  }
}
