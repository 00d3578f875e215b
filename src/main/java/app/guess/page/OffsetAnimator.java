/*
 * Animates a sprite through numbered atlas regions by offsetting its texture coordinates. The
 * frame index is (range * percent) + baseIndex, where range is end - 1; with end 24 and base 1 it
 * runs from 1 to 24. onStart returns to the base frame and onEnd pins the last frame.
 */
package app.guess.page;

import app.guess.core.engine.anim.AnimationTask;
import app.guess.core.engine.render.Sprite;
import app.guess.core.engine.render.TextureAtlas;

public class OffsetAnimator extends AnimationTask {

  Sprite view;
  TextureAtlas sheet;
  String spriteName;
  int range;
  int frameIndex;
  int baseIndex;

  public OffsetAnimator(Sprite view, TextureAtlas sheet, int end, String spriteName) {
    baseIndex = 0;
    this.view = view;
    this.sheet = sheet;
    this.spriteName = spriteName;
    this.range = end - 1;
  }

  /**
   * The shift is the difference between the target region's entries 0 and 2 and the current
   * coordinates, so it is relative to whatever frame is showing now.
   */
  private void moveTo(int index) {
    float[] v1 = view.getTexture()
        .getCoords();
    float[] v2 = sheet.getRegion(spriteName + index);
    view.offsetTexture(v2[0] - v1[0], v2[2] - v1[2]);
  }

  @Override
  protected void onEnd() {
    moveTo(frameIndex = range + baseIndex);
  }

  @Override
  protected void onStart() {
    reset();
  }

  @Override
  protected void onUpdate(float percent) {
    moveTo(frameIndex = (int) (this.range * percent) + baseIndex);
  }

  public void reset() {
    moveTo(frameIndex = baseIndex);
  }

  public void setBase(int baseIndex) {
    this.baseIndex = baseIndex;
  }
}
