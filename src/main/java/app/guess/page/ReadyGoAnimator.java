/*
 * Drives the start scene's ready/go intro using a scale sequence and a slide sequence, both
 * advanced with a time that is supplied through setElapsed. The scale sequence begins with an
 * empty 200 ms task, and the ready and go animations are queued after it through addNext and
 * addLast. The slide sequence runs two ScrollAnimator strips in parallel. start optionally plays
 * the start sound and launches both sequences once. onFrame stores whether both sequences report
 * done.
 */
package app.guess.page;

import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;

import app.guess.core.engine.anim.AnimationTask;
import app.guess.core.engine.anim.SpriteAnimation;
import app.guess.core.engine.anim.loop.Animatable;
import app.guess.core.engine.render.Hand;
import app.guess.core.engine.render.ImageNode;
import app.guess.core.engine.render.RenderPipeline;
import app.game.speech.AssetNames;
import app.quiz.game.StatsTracker;

public class ReadyGoAnimator implements Animatable {

  private Hand readySprite;

  private Hand goSprite;

  private SpriteAnimation slideSequence;

  private SpriteAnimation scaleSequence;

  private AnimationTask readyScaleAnim;

  private AnimationTask goScaleAnim;


  private RenderPipeline renderContext;

  private long time;
  private boolean finished;
  private StartScene scene;
  private boolean started;

  public ReadyGoAnimator(StartScene scene) {
    this.scene = scene;
    this.renderContext = scene.getScene();
    this.scene.getAtlas();

    readySprite = renderContext.obtainHand(
        AssetNames.MAIN_READY, "uReadyVer");

    goSprite = renderContext.obtainHand(
        AssetNames.MAIN_GO, "uGoVer");

    // Both texts start at double scale and invisible; their animations bring the scale down to 1.
    readySprite.setScale(2, 2);
    goSprite.setScale(2, 2);
    goSprite.setAlpha(0);
    readySprite.setAlpha(0);

    readyScaleAnim = new AnimationTask() {
      @Override
      protected void onUpdate(float percent) {
        // Scale is 1 + (1 - percent): 2 at the start, 1.5 halfway and 1 at the end. Alpha is
        // capped at 1 from one third of the way onward.
        float scale = 1 + 1 * (1 - percent);
        readySprite.setScale(scale, scale);
        float alpha = percent * 1 * 3;
        if (alpha > 1) {
          alpha = 1;
        }
        readySprite.setAlpha(alpha);
      }

      @Override
      protected void onEnd() {

      }

      @Override
      protected void onStart() {

      }

    };

    goScaleAnim = new AnimationTask() {
      @Override
      protected void onStart() {
        // The ready text is hidden at the moment the go animation begins.
        readySprite.setAlpha(0);
      }

      @Override
      protected void onUpdate(float percent) {
        float scale = 1 + 1 * (1 - percent);
        goSprite.setScale(scale, scale);
        float alpha = percent * 1 * 3;
        if (alpha > 1) {
          alpha = 1;
        }
        goSprite.setAlpha(alpha);
      }

      @Override
      protected void onEnd() {

      }

    };

    readyScaleAnim.setDuration(600);
    goScaleAnim.setDuration(600);
    goScaleAnim.setInterpolator(new AccelerateInterpolator());
    readyScaleAnim.setInterpolator(new AccelerateInterpolator());

    // This task draws nothing; it only holds the scale sequence for 200 ms.
    AnimationTask delay = new AnimationTask() {
      @Override
      protected void onEnd() {

      }

      @Override
      protected void onStart() {

      }

      @Override
      protected void onUpdate(float percent) {

      }
    };
    delay.setDuration(200);

    buildSlideSequence();

    scaleSequence = new SpriteAnimation(
        delay
    );
    scaleSequence.addNext(readyScaleAnim);
    scaleSequence.addLast(goScaleAnim);
  }

  private void buildSlideSequence() {
    slideSequence = new SpriteAnimation(
        new ScrollAnimator(renderContext, 0));
    slideSequence.addParallel(new ScrollAnimator(renderContext, 1));
  }

  @Override
  public void onFrame() {
    if (finished) {
      return;
    }

    // Both sequences are updated with the same stored time, which stays 0 until setElapsed is
    // called.
    finished = scaleSequence.update(
        time);

    // The non-short-circuit &= still updates the slide sequence after the scale sequence is done,
    // so finished is true only when both calls return true.
    finished &= slideSequence.update(time);

  }

  @Override
  public boolean isExpired() {
    return false;
  }

  public boolean isFinished() {
    return finished;
  }

  public void start(boolean playStartSound) {
    if(started) {
      return;
    }
    if(playStartSound) {
      StatsTracker.getInstance().playStart();
    }
    this.started = true;
    scaleSequence.start();
    slideSequence.start();
  }

  public void setElapsed(long elapsed) {
    this.time = elapsed;
  }

  private class ScrollAnimator extends AnimationTask {

    Hand hand;

    ImageNode image;

    RectF imageRect;
    RectF screenRect;
    float startX;
    float offsetX;
    float speed;

    /**
     * index selects both the line region suffix and the hand name. Each strip moves left by one
     * twentieth of the viewport width per update, whatever the percent.
     */
    public ScrollAnimator(RenderPipeline context, int index) {
      this.hand = context.obtainHand(
          AssetNames.MAIN_READY_LINE_ANIM_ + index, "uReadyAnimVer" + index);
      this.image = context.findNode(AssetNames.MAIN_READY_LINE_ANIM_ + index);

      this.screenRect = context.getViewport();
      this.imageRect = image.getBounds();
      this.startX = screenRect.left - imageRect.width();
      offsetX = 0;
      speed = screenRect.width() / 20f;

      setDuration(2200);
    }

    @Override
    protected void onUpdate(float percent) {
      // The strip wraps once its left edge would pass startX. Example: a viewport from 0 to 100
      // and an image at left 0 with width 560 give startX -560. Once offsetX drops below -560, it
      // becomes 100 - 0 + 460 = 560, and then decreases by 5 each step.
      if (imageRect.left + offsetX < startX) {
        offsetX = screenRect.right - imageRect.left + (imageRect.width() - screenRect.width());
      }
      offsetX -= speed;
      hand.translate(offsetX, 0);
    }

    @Override
    protected void onEnd() {

    }

    @Override
    protected void onStart() {

    }

  }

}
