/*
 * Drives the answer feedback in a GuessingScene's pipeline. It wraps the wrong and right button
 * nodes in sprites with frame animators, adds sprites for the word text and icon, and holds two
 * slide tasks that move the pipeline root. Callers choose which tile and text show through
 * showText, setTileVisible and hideAll, and setText moves the word sprites onto the atlas entries
 * for a new word. When the slide-out ends, it snaps the root to the scene's left anchor, moves the
 * word sprites to the stored text and resets the left animators. Its own update does nothing; the
 * work happens in the tasks and animators the getters hand out.
 */
package app.guess.page;

import android.view.animation.AccelerateDecelerateInterpolator;

import app.engine.anim.AnimationTask;
import app.engine.anim.base.Animatable;
import app.engine.render.ImageNode;
import app.engine.render.RenderPipeline;
import app.engine.render.Sprite;
import app.engine.render.TextureAtlas;
import app.game.speech.AssetNames;

public class ResultPanel implements Animatable {

    /**
     * Holds the word name used to pick atlas entries; it stays empty until showText or setText
     * sets it.
     */
    String text = "";
    private GuessingScene host;
    private RenderPipeline scene;
    private TextureAtlas layout;
    private Sprite textNode;
    private Sprite iconNode;
    private Sprite errorTile;
    private ImageNode errorTileNode;
    private Sprite rightTile;
    private ImageNode rightTileNode;
    private OffsetAnimator errorLeftSlider;
    private OffsetAnimator rightLeftSlider;
    private OffsetAnimator errorRightSlider;
    private OffsetAnimator rightRightSlider;
    private AnimationTask slideInAnim;
    private AnimationTask slideOutAnim;
    private TextureAtlas textLayout;

    public ResultPanel(GuessingScene host) {
        this.host = host;
        this.scene = host.getScene();
        this.layout = host.getLayout();
        this.textLayout = host.getTextLayout();
        // The tiles are found by the node names the scene gave its buttons, so the scene must be
        // laid out before this runs.
        initErrorTiles();
        initRightTiles();
        this.textNode = this.scene.addSprite(AssetNames.WORD_TEXT_NODE, "uWText");
        this.iconNode = this.scene.addSprite(AssetNames.WORD_ICON_NODE, "uWIcon");
        // Only the word text starts hidden; the icon sprite is left as it is.
        this.textNode.setVisible(false);
        initAnimations();
    }

    private void initAnimations() {
        (this.slideInAnim = new AnimationTask() {
            float lastOffset;

            @Override
            protected void onStart() {
                // Resetting here lets the same task run again from zero shift.
                this.lastOffset = 0.0f;
            }

            @Override
            protected void onUpdate(float frame) {
                // Translates the root by the change in offset each frame, so the total shift is
                // anchorX times the frame value; with anchorX -300, frames 0.25 then 0.5 move it
                // -75 and then another -75.
                float offset = (ResultPanel.this.host.getAnchorX() * frame);
                ResultPanel.this.scene.getRootNode().translate(offset - this.lastOffset, 0, 0);
                this.lastOffset = offset;
            }

            @Override
            protected void onEnd() {
            }
        }).setDuration(200);
        this.slideInAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        (this.slideOutAnim = new AnimationTask() {
            float lastOffset;

            @Override
            protected void onEnd() {
                // Snapping to the left anchor and switching the word sprites to the stored text
                // means the next slide starts from a known place with the new word.
                ResultPanel.this.host.alignToAnchor();
                ResultPanel.this.moveText(ResultPanel.this.iconNode, ResultPanel.this.textLayout, ResultPanel.this.text, AssetNames.WORD_ICON_PREFIX);
                ResultPanel.this.moveText(ResultPanel.this.textNode, ResultPanel.this.textLayout, ResultPanel.this.text, AssetNames.WORD_TEXT_PREFIX);
                // Only the left animators are reset here; the right ones keep their state.
                ResultPanel.this.rightLeftSlider.reset();
                ResultPanel.this.errorLeftSlider.reset();
            }

            @Override
            protected void onStart() {
                this.lastOffset = 0.0f;
            }

            @Override
            protected void onUpdate(float frame) {
                float offset = (ResultPanel.this.host.getAnchorX() * frame);
                ResultPanel.this.scene.getRootNode().translate(offset - this.lastOffset, 0, 0);
                this.lastOffset = offset;
            }
        }).setDuration(200);
        this.slideOutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void initErrorTiles() {
        this.errorTileNode = this.scene.findNode(AssetNames.ERROR_TILE_NODE);
        this.errorTile = this.scene.createSprite(this.errorTileNode, "uErrorTile");
        // The left and right animators wrap the same sprite with identical settings, so either one
        // changes the same tile.
        this.errorLeftSlider = new OffsetAnimator(this.errorTile, this.layout, 13, AssetNames.ERROR_TILE_FRAME);
        this.errorLeftSlider.setDuration(390);
        this.errorRightSlider = new OffsetAnimator(this.errorTile, this.layout, 13, AssetNames.ERROR_TILE_FRAME);
        this.errorRightSlider.setDuration(390);
    }

    private void initRightTiles() {
        this.rightTileNode = this.scene.findNode(AssetNames.RIGHT_TILE_NODE);
        this.rightTile = this.scene.createSprite(this.rightTileNode, "uRightTile");
        this.rightLeftSlider = new OffsetAnimator(this.rightTile, this.layout, 13, AssetNames.RIGHT_TILE_FRAME);
        this.rightLeftSlider.setDuration(390);
        this.rightRightSlider = new OffsetAnimator(this.rightTile, this.layout, 13, AssetNames.RIGHT_TILE_FRAME);
        this.rightRightSlider.setDuration(390);
    }

    /**
     * Shifts the sprite so that indices 0 and 2 of its node position match those of the atlas
     * entry named prefix plus name.
     */
    private void moveText(Sprite node, TextureAtlas layout, String name, String prefix) {
        float[] current = node.getNode().getPosition();
        float[] target = layout.getUvs(prefix + name);
        float deltaX = target[0] - current[0];
        float deltaY = target[2] - current[2];
        node.translate(deltaX, deltaY);
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public void update() {
    }

    public AnimationTask getSlideIn() {
        return this.slideInAnim;
    }

    public AnimationTask getSlideOut() {
        return this.slideOutAnim;
    }

    public OffsetAnimator getErrorLeftSlider() {
        return this.errorLeftSlider;
    }

    public OffsetAnimator getErrorRightSlider() {
        return this.errorRightSlider;
    }

    public OffsetAnimator getRightLeftSlider() {
        return this.rightLeftSlider;
    }

    public OffsetAnimator getRightRightSlider() {
        return this.rightRightSlider;
    }

    /**
     * Hides the text and both tiles; the icon is left as it is.
     */
    public void hideAll() {
        this.textNode.setVisible(false);
        this.errorTile.setVisible(false);
        this.rightTile.setVisible(false);
    }

    /**
     * Stores the word, shows the text, then shows exactly one of the two tiles according to the
     * answer; the icon is not touched.
     */
    public void showText(String text, boolean isRightAnswer) {
        this.text = text;
        this.textNode.setVisible(true);
        if (isRightAnswer) {
            this.errorTile.setVisible(false);
            this.rightTile.setVisible(true);
        } else {
            this.errorTile.setVisible(true);
            this.rightTile.setVisible(false);
        }
    }

    /**
     * Works like showText, but sets text visibility from the argument and keeps the stored word.
     */
    public void setTileVisible(boolean visible, boolean isRightAnswer) {
        this.textNode.setVisible(visible);
        if (isRightAnswer) {
            this.errorTile.setVisible(false);
            this.rightTile.setVisible(true);
        } else {
            this.errorTile.setVisible(true);
            this.rightTile.setVisible(false);
        }
    }

    /**
     * Moves the icon and text sprites to the new word's entries at once, but hides the text until
     * showText or setTileVisible shows it again.
     */
    public void setText(String text) {
        this.text = text;
        moveText(this.iconNode, this.textLayout, text, AssetNames.WORD_ICON_PREFIX);
        moveText(this.textNode, this.textLayout, this.text, AssetNames.WORD_TEXT_PREFIX);
        this.textNode.setVisible(false);
    }
}
