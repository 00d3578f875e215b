/*
 * Evaluates points along a quadratic Bezier curve for a ValueAnimator. x is overwritten with a
 * straight linear interpolation, so only y follows the curve through the control point.
 */
package com.alvevel.phonics.app.home.model;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class BezierEvaluator1 implements TypeEvaluator<Point> {

    // 二阶贝塞尔曲线的控制点
    private Point mControlPoint;

    public BezierEvaluator1(Point controlPoint) {
        mControlPoint = controlPoint;
    }

    @Override
    public Point evaluate(float t, Point startValue, Point endValue) {
        Point point = new Point();
        //下面就是贝塞尔的公式，起点、控制点、终点
        point.x = (int) (startValue.x * (1 - t) * (1 - t) + 2 * t * (1 - t) * mControlPoint.x
                + t * t * endValue.x);
        //横坐标改为从起点到终点的线性插值
        point.x = (int) (t * (endValue.x - startValue.x)) + startValue.x;
        // Example: start y 0, control y 100, end y 0 at t = 0.5 gives 2 × 0.5 × 0.5 × 100 = 50,
        // half the control height.
        point.y = (int) (startValue.y * (1 - t) * (1 - t) + 2 * t * (1 - t) * mControlPoint.y
                + t * t * endValue.y);
        return point;
    }
}
