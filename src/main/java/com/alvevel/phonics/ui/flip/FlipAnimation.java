/*
 * Rotates a view around its vertical axis, moving the angle linearly in interpolated time from
 * fromDegrees to toDegrees about a fixed pivot point. A Camera created in initialize turns the Y
 * rotation into a 2D matrix each frame. The pivot translations make the turn happen about that
 * point rather than the view's top-left corner.
 */
package com.alvevel.phonics.ui.flip;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float pivotX;
    private final float pivotY;

    private Camera camera;

    public FlipAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // applyTransformation reads this camera, so the animation framework must call initialize
        // first.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        final float fromDegrees = this.fromDegrees;
        // Example: from 0 to 180 at interpolatedTime 0.5 gives 90 degrees.
        final float fc = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
        final float pivotX = this.pivotX;
        final float pivotY = this.pivotY;
        final Camera camera = this.camera;
        final Matrix matrix = transformation.getMatrix();
        camera.save();
        camera.translate(0.0F, 0.0F, 0.0F);
        camera.rotateY(fc);
        camera.getMatrix(matrix);
        // Restoring keeps the rotation from piling up on the camera across frames.
        camera.restore();

        // Moves the pivot to the origin before the rotation and back afterwards. Without both
        // steps the flip swings around the view's top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
