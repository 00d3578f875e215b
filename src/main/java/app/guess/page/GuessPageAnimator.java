/*
 * Drives the guess page's score bar, star markers and score digits from a step counter that only
 * increases. The constructor and initStars look up sprite uniforms on nodes that GuessPageLayout
 * has already added to the shared RenderPipeline, so the animator must be built after those nodes
 * exist. Each advance() call adds one to the counter, reveals any star whose threshold has been
 * reached and starts a 400-step tween of the bar fill. Each update() call redraws the digits and
 * drives that tween and the three star animators, so update must run on every frame for the bar to
 * move.
 */
package app.guess.page;

import static app.game.speech.AssetNames.*;

import android.view.animation.AccelerateDecelerateInterpolator;

import app.game.gl.engine.anim.AnimationTask;
import app.game.gl.engine.anim.callback.Animatable;
import app.game.gl.engine.render.Hand;
import app.game.gl.engine.render.RenderPipeline;
import app.game.gl.engine.render.Sprite;
import app.game.gl.engine.render.TextureAtlas;

public class GuessPageAnimator implements Animatable {
    private AnimationTask tween;
    private TextureAtlas bonusAtlas;
    private RenderPipeline renderer;
    private GuessPageLayout page;
    private Sprite progressUniform;
    private Sprite cornerProgressUniform;
    private Sprite star0Sprite;
    private Sprite star1Sprite;
    private Sprite star2Sprite;
    private Sprite star1Num1;
    private Sprite star1Num2;
    private Sprite star1Num0;
    private Sprite star2Num1;
    private Sprite star2Num2;
    private Sprite star2Num0;
    private Sprite star3Num1;
    private Sprite star3Num2;
    private Sprite score0Sprite;
    private Sprite score1Sprite;
    private Sprite score2Sprite;
    /**
     * Owner's star thresholds. Indexes 0, 1 and 2 are read throughout, so the array needs at least
     * three entries, and they must rise strictly or weightFor divides by a zero or negative
     * section length.
     */
    private int[] thresholds;
    /**
     * Bar fill committed by finished steps, as a fraction of a full bar, because the three phase
     * weights add up to 1.0. A running tween draws this value plus its share of the step.
     */
    private float progressValue;
    /**
     * Step of the most recent tween. advance() adds it to progressValue when it replaces a tween
     * before that tween has finished.
     */
    private float tweenStep;
    /**
     * Distance the corner cap travels for a full bar, so its x offset is progressValue times this
     * value.
     */
    private float trackWidth;
    private Hand cornerUniform;
    /**
     * Step counter shown as score digits. update() caps it at maxProgress, so the displayed score
     * never goes above 15.
     */
    private int progress = 0;
    private int maxProgress = 15;
    /**
     * Share of the bar for each star section: 40% up to the first threshold, then 30% up to the
     * second and 30% up to the third.
     */
    private static final float[] PHASE_WEIGHTS = {0.4f, 0.3f, 0.3f};
    private OffsetAnimator star1Anim;
    private OffsetAnimator star2Anim;
    private OffsetAnimator star3Anim;
    private TextureAtlas atlas;
    /**
     * Make sure each star animation starts only once, although advance() sets the star visible
     * again on every later step.
     */
    private boolean star1Played;
    private boolean star2Played;
    private boolean star3Played;

    public GuessPageAnimator(GuessPageLayout page) {
        this.page = page;
        this.renderer = page.getRenderer();
        this.atlas = page.getAtlas();
        this.thresholds = page.getHost().getOwner().getStarThresholds();
        this.progressUniform = this.renderer.getFloatUniform(PROGRESS_YELLOW, "uProgress");
        this.score0Sprite = renderer.getFloatUniform(PROGRESS_SCORE_0, "uPScore0");
        this.score1Sprite = renderer.getFloatUniform(PROGRESS_SCORE_1, "uPScore1");
        this.score2Sprite = renderer.getFloatUniform(PROGRESS_SCORE_2, "uPScore2");
        this.score1Sprite.setVisible(false);
        this.score2Sprite.setVisible(false);
        // Example: a 300-wide bar with a 40-wide corner gives 300 - 26 = 274, so a fill of 0.4
        // moves the cap 109.6 units.
        this.trackWidth = renderer.getNode(PROGRESS_YELLOW).getBounds().width() - renderer.getNode(PROGRESS_CORNER).getBounds().width() * 0.65f;
        this.cornerUniform = renderer.getVec2Uniform(PROGRESS_CORNER, "uCornerVer");
        this.cornerProgressUniform = renderer.getFloatUniform(PROGRESS_CORNER, "uCornerProgress");
        initStars();
    }

    private void initStars() {
        star0Sprite = renderer.getFloatUniform(PROGRESS_STAR_1, "uStar1");
        star1Sprite = renderer.getFloatUniform(PROGRESS_STAR_2, "uStar2");
        star2Sprite = renderer.getFloatUniform(PROGRESS_STAR_3, "uStar3");
        star1Num1 = renderer.getFloatUniform(PROGRESS_STAR_1_1, "uStar1Num1");
        star1Num2 = renderer.getFloatUniform(PROGRESS_STAR_1_2, "uStar1Num2");
        star2Num1 = renderer.getFloatUniform(PROGRESS_STAR_2_1, "uStar2Num1");
        star2Num2 = renderer.getFloatUniform(PROGRESS_STAR_2_2, "uStar2Num2");
        star3Num1 = renderer.getFloatUniform(PROGRESS_STAR_3_1, "uStar3Num1");
        star3Num2 = renderer.getFloatUniform(PROGRESS_STAR_3_2, "uStar3Num2");

        star1Num0 = renderer.getFloatUniform(PROGRESS_STAR_1_0, "uStar1Num0");
        star2Num0 = renderer.getFloatUniform(PROGRESS_STAR_2_0, "uStar2Num0");

        // A threshold of 12 shows tens digit 1 and ones digit 2 on the Num1/Num2 sprites. Num0
        // also gets the ones digit, so a threshold of 5 can be shown centred. The third star has
        // no single-digit sprite.
        setDigit(star1Num0, atlas, thresholds[0] % 10, NUM_W_);
        setDigit(star1Num1, atlas, thresholds[0] / 10, NUM_W_);
        setDigit(star1Num2, atlas, thresholds[0] % 10, NUM_W_);
        setDigit(star2Num0, atlas, thresholds[1] % 10, NUM_W_);
        setDigit(star2Num1, atlas, thresholds[1] / 10, NUM_W_);
        setDigit(star2Num2, atlas, thresholds[1] % 10, NUM_W_);
        setDigit(star3Num1, atlas, thresholds[2] / 10, NUM_W_);
        setDigit(star3Num2, atlas, thresholds[2] % 10, NUM_W_);

        star1Anim = new OffsetAnimator(star0Sprite, page.getBonusAtlas(), 36, ANIM_STAR_);
        star2Anim = new OffsetAnimator(star1Sprite, page.getBonusAtlas(), 36, ANIM_STAR_);
        star3Anim = new OffsetAnimator(star2Sprite, page.getBonusAtlas(), 36, ANIM_STAR_);
        // All three star animators share the same atlas, frame settings and duration. Only the
        // sprite they move differs.
        star1Anim.setBase(1);
        star2Anim.setBase(1);
        star3Anim.setBase(1);
        star1Anim.setDuration(1440);
        star2Anim.setDuration(1440);
        star3Anim.setDuration(1440);

        // Stars stay hidden until advance() reaches their threshold.
        star0Sprite.setVisible(false);
        star1Sprite.setVisible(false);
        star2Sprite.setVisible(false);
        // Values above 9 use the two-digit pair. Anything else uses the single centred digit, and
        // exactly one form is visible for each of the first two stars.
        if (thresholds[0] > 9) {
            star1Num1.setVisible(true);
            star1Num2.setVisible(true);
            star1Num0.setVisible(false);
        } else {
            star1Num0.setVisible(true);
            star1Num1.setVisible(false);
            star1Num2.setVisible(false);
        }
        if (thresholds[1] > 9) {
            star2Num1.setVisible(true);
            star2Num2.setVisible(true);
            star2Num0.setVisible(false);
        } else {
            star2Num0.setVisible(true);
            star2Num1.setVisible(false);
            star2Num2.setVisible(false);
        }
    }

    /**
     * Moves the sprite's texture window onto the atlas region named prefix plus digit. It shifts
     * by the differences in components 0 and 2 between that region and the node's own coordinates.
     */
    private void setDigit(Sprite sprite, TextureAtlas atlas, int digit, String prefix) {
        float[] prefab = sprite.getNode().getTexCoords();
        float[] w = atlas.getRegion(prefix + digit);
        sprite.shiftTexCoords(w[0] - prefab[0], w[2] - prefab[2]);
    }

    /**
     * Same shift as setDigit, but for a region named by a full key instead of prefix plus digit.
     */
    private void setSprite(Sprite sprite, TextureAtlas atlas, String key) {
        float[] prefab = sprite.getNode().getTexCoords();
        float[] w = atlas.getRegion(key);
        sprite.shiftTexCoords(w[0] - prefab[0], w[2] - prefab[2]);
    }

    @Override
    public void update() {
        // Clamps before drawing, so extra advance() calls past 15 show 15.
        if (this.progress > this.maxProgress) {
            this.progress = this.maxProgress;
        }
        // Example: 7 shows one centred digit. 12 hides it and shows 1 and 2 on the pair.
        if (this.progress < 10) {
            this.score0Sprite.setVisible(true);
            this.score1Sprite.setVisible(false);
            this.score2Sprite.setVisible(false);
            setDigit(this.score0Sprite, this.atlas, this.progress, NUM_W_);
        } else {
            this.score0Sprite.setVisible(false);
            this.score1Sprite.setVisible(true);
            this.score2Sprite.setVisible(true);
            setDigit(this.score1Sprite, this.atlas, this.progress / 10, NUM_W_);
            setDigit(this.score2Sprite, this.atlas, this.progress % 10, NUM_W_);
        }
        // While a tween exists it writes the uniform itself. Otherwise the committed fill is
        // written again each frame.
        if (this.tween != null) {
            this.tween.update();
        } else {
            this.progressUniform.setValue(this.progressValue);
        }
        this.star1Anim.update();
        this.star2Anim.update();
        this.star3Anim.update();
    }

    /**
     * True only when the counter equals the third threshold exactly.
     */
    public boolean isFinished() {
        return this.progress == this.thresholds[2];
    }

    /**
     * Takes one step. The star checks use >=, so every star at or below the new count becomes
     * visible even if an earlier threshold was skipped.
     */
    public void advance() {
        this.progress++;
        if (this.progress >= this.thresholds[0]) {
            this.star0Sprite.setVisible(true);
            if (!this.star1Played) {
                this.star1Anim.start();
                this.star1Played = true;
            }
        }
        if (this.progress >= this.thresholds[1]) {
            this.star1Sprite.setVisible(true);
            if (!this.star2Played) {
                this.star2Anim.start();
                this.star2Played = true;
            }
            // From the second threshold on, the bar and its corner switch to the PROGRESS_RYG
            // regions. This is repeated on every later step.
            setSprite(this.progressUniform, this.atlas, PROGRESS_RYG);
            setSprite(this.cornerProgressUniform, this.atlas, PROGRESS_RYG_CORNER);
        }
        if (this.progress >= this.thresholds[2]) {
            this.star2Sprite.setVisible(true);
            if (!this.star3Played) {
                this.star3Anim.start();
                this.star3Played = true;
            }
        }
        // A tween that is still running is replaced and no longer driven by update(), so its step
        // is committed here instead of in its onFinish.
        if (this.tween != null) {
            this.progressValue = this.progressValue + this.tweenStep;
        }
        (this.tween = new AnimationTask() {
            float step;

            @Override
            protected void onStart() {
                // progress has already been incremented, so the step reached decides the section.
                // Step 5 with thresholds {5,10,15} still uses the first section.
                this.step = weightFor(GuessPageAnimator.this.progress);
                GuessPageAnimator.this.tweenStep = this.step;
                GuessPageAnimator.this.progressUniform.setValue(GuessPageAnimator.this.progressValue);
            }

            @Override
            protected void onProgress(float ratio) {
                // The fill and the cap's x offset both follow the interpolated ratio, which keeps
                // the cap on the bar's moving edge.
                GuessPageAnimator.this.progressUniform.setValue(GuessPageAnimator.this.progressValue + (this.step * ratio));
                GuessPageAnimator.this.cornerUniform.setValue((GuessPageAnimator.this.progressValue + (this.step * ratio)) * GuessPageAnimator.this.trackWidth, 0.0f);
            }

            // share of the bar gained by one step inside the current star section
            private float weightFor(int progress) {
                // Example with thresholds {5,10,15}: steps 1 to 5 each add 0.4/5 = 0.08, steps 6
                // to 10 add 0.3/5 = 0.06, and steps 11 to 15 add 0.06, reaching 1.0 at step 15.
                float totalWeight;
                int steps;
                int prevThreshold;
                if (progress > GuessPageAnimator.this.thresholds[1]) {
                    float totalWeight2 = GuessPageAnimator.PHASE_WEIGHTS[2];
                    int steps2 = GuessPageAnimator.this.thresholds[2];
                    int prevThreshold2 = GuessPageAnimator.this.thresholds[1];
                    steps = steps2 - prevThreshold2;
                    totalWeight = totalWeight2;
                } else if (progress <= GuessPageAnimator.this.thresholds[0]) {
                    totalWeight = GuessPageAnimator.PHASE_WEIGHTS[0];
                    steps = GuessPageAnimator.this.thresholds[0];
                } else {
                    totalWeight = GuessPageAnimator.PHASE_WEIGHTS[1];
                    int steps3 = GuessPageAnimator.this.thresholds[1];
                    int prevThreshold3 = GuessPageAnimator.this.thresholds[0];
                    steps = steps3 - prevThreshold3;
                }
                return totalWeight / steps;
            }

            @Override
            protected void onFinish() {
                // Commits the step and clears the tween, so update() falls back to writing the
                // static value.
                GuessPageAnimator.this.progressValue = GuessPageAnimator.this.progressValue + this.step;
                GuessPageAnimator.this.progressUniform.setValue(GuessPageAnimator.this.progressValue);
                GuessPageAnimator.this.tween = null;
            }
        }).setDuration(400);
        this.tween.setInterpolator(new AccelerateDecelerateInterpolator());
        this.tween.start();
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    public void setScale(float ratio) {
    }
}
