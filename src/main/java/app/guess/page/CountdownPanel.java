/*
 * Runs a one-minute stopwatch readout made of sprites in a shared render pipeline. The caller
 * passes frame times through setCurrentTimestamp. Each update subtracts the gap since the previous
 * frame from remainingMillis, turns what is left into four digits and shifts each digit sprite
 * onto the atlas entry for that digit. At or below warnMillis, the digits, colons and time
 * background switch to warn-prefixed atlas entries and an extra background is shown. The hand
 * turns in step with elapsed time, and pausing, hiding and the finish queries all read the same
 * remaining-time field.
 */
package app.guess.page;

import java.text.SimpleDateFormat;

import app.engine.anim.base.Animatable;
import app.engine.render.Hand;
import app.engine.render.RenderPipeline;
import app.engine.render.Sprite;
import app.engine.render.TextureAtlas;
import app.game.speech.AssetNames;

public class CountdownPanel implements Animatable {

    /**
     * Static, so every panel shares these limits; remainingMillis starts from totalMillis.
     */
    private static int totalMillis = 60000;
    private static int warnMillis = 15000;
    private Sprite tensMinutesTile;
    private Sprite minutesTile;
    private Sprite minutesColonTile;
    private Sprite tensSecondsTile;
    private Sprite secondsTile;
    private Sprite secondsColonTile;
    private Hand hand;
    private boolean paused;
    private float posX;
    private float posY;
    private int minuteTensDigit;
    private int minuteDigit;
    private int secondTensDigit;
    private int secondDigit;
    private boolean warned;
    private boolean hidden;
    private GuessPageLayout host;
    private RenderPipeline scene;
    private TextureAtlas layout;
    /**
     * An update can push this below zero for one step before computeDigits clamps it to zero.
     */
    private int remainingMillis = totalMillis;
    private long lastTimestamp;
    private long currentTimestamp;
    private Sprite background;
    private Sprite timeBackground;

    public CountdownPanel(GuessPageLayout host) {
        new SimpleDateFormat("ssSS");
        this.host = host;
        this.scene = host.getRenderer();
        this.layout = host.getAtlas();
        // The digit, colon and hand sprites are built on nodes looked up by name in the host's
        // pipeline.
        createMinuteTiles();
        createSecondTiles();
        this.background = scene.addSprite(AssetNames.WATCH_BG, "uWBg");
        // The warning background stays hidden until the remaining time first reaches warnMillis.
        this.background.setVisible(false);
        this.timeBackground = scene.addSprite(AssetNames.WATCH_TIME_BG, "mWTimeBg");
    }

    /**
     * Fills the four digit fields from remainingMillis after clamping it at zero, rounding up to
     * the next 10 ms so the readout never shows less time than is left. For 42357 ms the offset
     * becomes 42360, which gives 42, 423 and 4236 and so the digits 4, 2, 3 and 6.
     */
    private void computeDigits() {
        int persisted;
        int offset = 0;
        if (this.remainingMillis < 0) {
            this.remainingMillis = 0;
        }
        persisted = this.remainingMillis;
        // A full countdown skips the arithmetic and shows 6, 0, 0, 0.
        if (persisted == totalMillis) {
            this.minuteTensDigit = 6;
            this.minuteDigit = 0;
            this.secondTensDigit = 0;
            this.secondDigit = 0;
            return;
        }
        // round up to the next multiple of 10 ms
        offset = persisted % 10 > 0 ? (persisted / 10 + 1) * 10 : persisted;
        if (this.remainingMillis == totalMillis || this.remainingMillis == 0) {
            offset = this.remainingMillis;
        }
        int minute = offset / 1000;
        int second = offset / 100;
        int partialSecond = offset / 10;
        this.minuteTensDigit = minute / 10;
        this.minuteDigit = minute % 10;
        this.secondTensDigit = second % 10;
        this.secondDigit = partialSecond % 10;
    }

    private void createMinuteTiles() {
        this.tensMinutesTile = this.scene.createSprite(this.scene.findNode(AssetNames.WATCH_MIN_1), "uWM1");
        this.minutesTile = this.scene.createSprite(this.scene.findNode(AssetNames.WATCH_MIN_2), "uWM2");
        this.minutesColonTile = this.scene.createSprite(this.scene.findNode(AssetNames.WATCH_MIN_COLON), "uWMc");
        this.hand = this.scene.createHand(this.scene.findNode(AssetNames.WATCH_HAND), "uWH");
    }

    private void createSecondTiles() {
        this.tensSecondsTile = this.scene.createSprite(this.scene.findNode(AssetNames.WATCH_SEC_1), "uWS1");
        this.secondsTile = this.scene.createSprite(this.scene.findNode(AssetNames.WATCH_SEC_2), "uWS2");
        this.secondsColonTile = this.scene.createSprite(this.scene.findNode(AssetNames.WATCH_SEC_COLON), "uWSc1");
    }

    /**
     * Moves the sprite by the gap between its node's position and the atlas entry named prefix
     * plus digit, comparing indices 0 and 2 of each array, so the sprite lands on that entry
     * wherever it sat before.
     */
    private void setDigit(Sprite tile, int numericDigit, String prefix) {
        float[] position = tile.getNode().getPosition();
        float[] uvs = this.layout.getUvs(prefix + numericDigit);
        float deltaX = uvs[0] - position[0];
        float deltaY = uvs[2] - position[2];
        tile.translate(deltaX, deltaY);
    }

    /**
     * The same shift as setDigit, but for a full atlas id; it is used for the colons and the time
     * background.
     */
    private void alignTile(Sprite tile, String id) {
        float[] current = tile.getNode().getPosition();
        float[] target = this.layout.getUvs(id);
        float deltaX = target[0] - current[0];
        float deltaY = target[2] - current[2];
        tile.translate(deltaX, deltaY);
    }

    @Override
    public void update() {
        if (this.hidden) {
            return;
        }
        if (this.paused) {
            return;
        }
        // The step runs only once both timestamps are set, so the first update after construction
        // just records the current timestamp as the previous one.
        if (this.currentTimestamp > 0 && this.lastTimestamp > 0) {
            this.remainingMillis = (int) ((long) this.remainingMillis - (this.currentTimestamp - this.lastTimestamp));
        }
        computeDigits();
        this.lastTimestamp = this.currentTimestamp;
        // Above warnMillis the plain digit entries are used; at 15000 ms or less the warn entries
        // are used for the rest of the countdown.
        if (this.remainingMillis > warnMillis) {
            setDigit(this.tensMinutesTile, this.minuteTensDigit, AssetNames.WATCH_DIGIT);
            setDigit(this.minutesTile, this.minuteDigit, AssetNames.WATCH_DIGIT);
            setDigit(this.tensSecondsTile, this.secondTensDigit, AssetNames.WATCH_DIGIT);
            setDigit(this.secondsTile, this.secondDigit, AssetNames.WATCH_DIGIT);
            this.background.setVisible(false);
        } else {
            setDigit(this.tensMinutesTile, this.minuteTensDigit, AssetNames.WATCH_DIGIT_WARN);
            setDigit(this.minutesTile, this.minuteDigit, AssetNames.WATCH_DIGIT_WARN);
            setDigit(this.tensSecondsTile, this.secondTensDigit, AssetNames.WATCH_DIGIT_WARN);
            setDigit(this.secondsTile, this.secondDigit, AssetNames.WATCH_DIGIT_WARN);
            // The colons are realigned only on the first warning frame, and the warned flag is
            // never cleared here.
            if (!this.warned) {
                this.warned = true;
                alignTile(this.minutesColonTile, AssetNames.WATCH_DIGIT_WARN + "10");
                alignTile(this.secondsColonTile, AssetNames.WATCH_COLON_WARN);
            }
            this.background.setVisible(true);
            alignTile(this.timeBackground, AssetNames.WATCH_TIME_BG_WARN);
        }
        this.hand.setPosition(this.posX, this.posY);
        // The hand angle runs from 0 to -360 degrees over the countdown; with 15000 of 60000 ms
        // elapsed it is -90.
        this.hand.setAngle((totalMillis - this.remainingMillis) * -360.0f / ((float) totalMillis));
    }

    /**
     * Caps the result at totalMillis in case remainingMillis has gone negative.
     */
    public long elapsedMillis() {
        long elapsed = totalMillis - this.remainingMillis;
        if (elapsed > totalMillis) {
            return totalMillis;
        } else {
            return elapsed;
        }
    }

    public boolean isNearlyDone() {
        return this.remainingMillis <= 1000;
    }

    public boolean isFinished() {
        return this.remainingMillis <= 0;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
        this.hand.setPosition(x, y);
    }

    /**
     * On a switch from paused to running, the previous timestamp moves to the resume time, so the
     * paused span is not subtracted on the next update.
     */
    public void setPaused(boolean paused, long timestamp) {
        if (this.paused && !paused) {
            this.lastTimestamp = timestamp;
        }
        this.paused = paused;
    }

    /**
     * Set this each frame before update; if it is left unchanged, the subtracted gap is zero after
     * the first step.
     */
    public void setCurrentTimestamp(long timestamp) {
        this.currentTimestamp = timestamp;
    }

    public void setLastTimestamp(long timestamp) {
        this.lastTimestamp = timestamp;
    }
}
