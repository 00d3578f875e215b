/*
 * An animator evaluator that moves a point from start to end, with x advancing linearly and y
 * following a quadratic Bézier curve through a fixed control point. Each call returns a new Point.
 */
package com.alvevel.phonics.app.bezier;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class BezierPointEvaluator implements TypeEvaluator<Point> {
    private Point controlPoint;

    public BezierPointEvaluator(Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public Point evaluate(float fraction, Point startPoint, Point endPoint) {
        Point point = new Point();

        point.x = (int)(
                (1 - fraction) * (1 - fraction) * startPoint.x + 2 * fraction * (1 - fraction) * controlPoint.x +
                        fraction * fraction * endPoint.x
        );

        // x is replaced by a linear move; only y follows the quadratic curve
        point.x = (int)(
                (endPoint.x - startPoint.x) * fraction
        ) + startPoint.x;

        // With start y 0, control y 100, end y 0 and fraction 0.5, y = 0.25·0 + 2·0.5·0.5·100 +
        // 0.25·0 = 50, the curve's peak. Fractions 0 and 1 give the start and end y, and the int
        // cast truncates toward zero.
        point.y = (int)((1 - fraction) * (1 - fraction) * startPoint.y + 2 * fraction * (1 - fraction) * controlPoint.y +
                fraction * fraction * endPoint.y);

        return point;
    }
}
