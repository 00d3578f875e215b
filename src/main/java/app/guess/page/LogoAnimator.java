/*
 * Plays the end-scene logo. A text sprite steps through 24 atlas frames while a separate icon
 * handle moves by minus the icon node's height and fades in, both over 960 ms. The constructor
 * hides every sprite and builds the parallel sequence. start shows the sprites and launches the
 * sequence only when asked to animate, and in both cases it sets a deadline 1300 ms ahead. onFrame
 * steps the sequence on each tick until that deadline passes and then sets finished. isExpired
 * stays false.
 */
package app.guess.page;

import android.view.animation.AccelerateDecelerateInterpolator;

import app.guess.core.engine.anim.AnimationTask;
import app.guess.core.engine.anim.SpriteAnimation;
import app.guess.core.engine.anim.loop.Animatable;
import app.guess.core.engine.render.Hand;
import app.guess.core.engine.render.RenderPipeline;
import app.guess.core.engine.render.Sprite;
import app.guess.core.engine.render.TextureAtlas;
import app.game.speech.AssetNames;

public class LogoAnimator implements Animatable {

  private Sprite textSprite;
  private Sprite iconSprite;

  private Sprite bgSprite;

  private Hand iconSlide;


  private AnimationTask iconAnim;
  private OffsetAnimator offsetAnim;
  private SpriteAnimation sequence;

  private RenderPipeline renderContext;

  private TextureAtlas atlas;

  private float slideDistance;

  private long deadline;
  private boolean finished;

  private EndScene scene;
  private boolean started;

  public LogoAnimator(EndScene scene) {
    this.scene = scene;
    this.renderContext = scene.getScene();
    atlas = this.scene.getAtlas();
    textSprite = renderContext.obtainSprite(
        AssetNames.LOGO_TEXT, "uLogoText");

    iconSprite = renderContext.obtainSprite(
        AssetNames.LOGO_ICON, "uLogoIcon");

    bgSprite = renderContext.obtainSprite(
        AssetNames.LOGO_BG, "uLogoBg");

    textSprite.setVisible(false);
    iconSprite.setVisible(false);
    bgSprite.setVisible(false);

    iconSlide = renderContext.obtainHand(AssetNames.LOGO_ICON, "uLogoIconVer");
    iconSlide.setAlpha(0);

    // With end 24 and base 1, the text shows regions LOGO_ANIM_1 through LOGO_ANIM_24 across the
    // 960 ms.
    offsetAnim = new OffsetAnimator(textSprite, atlas, 24, AssetNames.LOGO_ANIM_);
    offsetAnim.setBase(1);
    offsetAnim.setDuration(960);

    slideDistance = -renderContext.findNode(AssetNames.LOGO_ICON)
        .getBounds()
        .height();
    iconAnim = new AnimationTask() {
      @Override
      protected void onUpdate(float percent) {
        iconSlide.translate(0, slideDistance * percent);
        // Alpha grows three times as fast as progress and is capped at 1, so the icon is fully
        // opaque from one third of the way onward.
        float alpha = percent * 1 * 3;
        alpha = alpha > 1 ? 1 : alpha;
        iconSlide.setAlpha(alpha);
      }

      @Override
      protected void onEnd() {

      }

      @Override
      protected void onStart() {

      }

    };
    iconAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    iconAnim.setDuration(960);

    sequence = new SpriteAnimation(offsetAnim);

    sequence.addParallel(iconAnim);

  }

  @Override
  public void onFrame() {

    if (finished) {
      return;
    }

    // deadline is 0 until start is called, so any tick before start sets finished straight away.
    if (System.currentTimeMillis() - deadline > 0) {
      this.finished = true;
      return;
    }

    if (sequence != null) {
      sequence.step();
    }

  }

  @Override
  public boolean isExpired() {
    return false;
  }

  public boolean isFinished() {
    return finished;
  }

  public void start(boolean withAnim) {
    if(started) {
      return;
    }
    if(withAnim) {
      textSprite.setVisible(true);
      iconSprite.setVisible(true);
      bgSprite.setVisible(true);
      sequence.start();
    }
    // The deadline is set even when withAnim is false, so the animator still reports finished 1300
    // ms later, with its sprites left hidden.
    this.deadline = System.currentTimeMillis() + 1300;
    started = true;

  }

}
