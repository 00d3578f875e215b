/*
 * Paints a filled round rectangle or circle with a blurred shadow behind it, for use as a view
 * background. ShadowBuilder collects the fill color, corner radius and shadow settings, and apply
 * builds the drawable and installs it on the view. setBounds insets the shape so the shadow fits
 * inside the view, and draw paints the shadow first and then the fill.
 */
package com.alvevel.phonics.base.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public class ShadowDrawable extends Drawable {
    public static class ShadowBuilder{
        private int shape;
        private int[] colors;
        private int cornerRadius;
        private int shadowColor;
        private int shadowRadius;
        private int offsetX;
        private int offsetY;
        private View view;

        public ShadowBuilder(@NonNull View view){
            this.view = view;
            // The builder has no shape setter, so the drawables it builds are always round
            // rectangles with a single fill color.
            shape = 1;
            cornerRadius = 12;
            shadowColor = Color.parseColor("#4d000000");
            shadowRadius = 18;
            offsetX = 0;
            offsetY = 0;
            colors = new int[1];
            colors[0] = Color.TRANSPARENT;
        }

        public void apply(){
            // The drawable keeps this array itself, not a copy, so a later setColor on the same
            // builder shows up on the drawable's next draw.
            ShadowDrawable shadowDrawable = new ShadowDrawable(shape, colors, cornerRadius, shadowColor, shadowRadius, offsetX, offsetY);
            // On older Android versions, hardware acceleration does not draw paint shadow layers
            // on shapes, so the view is switched to a software layer first.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ViewCompat.setBackground(view, shadowDrawable);
        }

        public ShadowBuilder setColor(int color){
            colors[0] = color;
            return this;
        }

        public ShadowBuilder setOffsetX(int x){
            offsetX = x;
            return this;
        }

        public ShadowBuilder setOffsetY(int y){
            offsetY = y;
            return this;
        }

        public ShadowBuilder setShadowColor(int color){
            shadowColor = color;
            return this;
        }

        public ShadowBuilder setShadowRadius(int radius){
            shadowRadius = radius;
            return this;
        }

        public ShadowBuilder setCornerRadius(int radius){
            cornerRadius = radius;
            return this;
        }
    }

    private Paint fillPaint, shadowPaint;
    private RectF bounds;
    private int[] gradientColors;
    private int shape;
    private int cornerRadius;
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;

    public ShadowDrawable(int shape, int[] gradientColors, int cornerRadius, int shadowColor, int shadowRadius, int shadowDx, int shadowDy){
        this.shape = shape;
        this.gradientColors = gradientColors;
        this.cornerRadius = cornerRadius;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;

        shadowPaint = new Paint();
        // A transparent color combined with a shadow layer makes this paint draw only the blurred
        // shadow, not the shape itself.
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // A single color gives a plain fill. Any other length goes to LinearGradient, which needs
        // at least two colors and runs left to right across bounds.
        if(null != gradientColors){
            if(1 == gradientColors.length) {
                fillPaint.setColor(gradientColors[0]);
            } else {
                fillPaint.setShader(new LinearGradient(bounds.left, bounds.height() / 2.f, bounds.right, bounds.height() / 2.f, gradientColors, null, Shader.TileMode.CLAMP));
            }
        }
        // shape 1: round rect, otherwise circle
        if(1 == shape){
            // The shadow is drawn first and the fill second, so the fill covers the shape and the
            // shadow shows only around it.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shadowPaint);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        } else {
            // The circle's radius is half the shorter side: bounds 100 by 60 give a radius of 30.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2.f, shadowPaint);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2.f, fillPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter reach only the shadow paint, and the fill keeps its own.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Example: bounds (0,0,200,100) with shadow radius 18 and dy 6 give (18,12,182,76). The
        // shape moves up by 6 while its shadow is drawn 6 lower, so the blur spans the full height
        // of the view.
        bounds = new RectF(left + shadowRadius - shadowDx, top + shadowRadius - shadowDy,
                right - shadowRadius - shadowDx, bottom - shadowRadius - shadowDy);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
