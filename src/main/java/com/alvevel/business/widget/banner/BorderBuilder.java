package com.alvevel.business.widget.banner;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;

/**
 * Background of a banner card: a filled rounded rectangle with a thin border, drawn inside the
 * view's padding ring. spread is the width of that ring (the padding the caller gave the view), so
 * the border hugs the content; offsetY moves the card down (positive) or up.
 */
public class BorderBuilder {

    public static class Builder {
        private final View view;
        private int fillColor;
        private int cornerRadius;
        private int strokeColor;
        private int strokeWidth;
        private int spread;
        private int offsetY;

        public Builder(View view) {
            this.view = view;
        }

        public Builder setFillColor(int color) {
            fillColor = color;
            return this;
        }

        public Builder setCornerRadius(int radius) {
            cornerRadius = radius;
            return this;
        }

        public Builder setStrokeColor(int color) {
            strokeColor = color;
            return this;
        }

        public Builder setStrokeWidth(int width) {
            strokeWidth = width;
            return this;
        }

        public Builder setSpread(int spread) {
            this.spread = spread;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public void apply() {
            GradientDrawable card = new GradientDrawable();
            card.setShape(GradientDrawable.RECTANGLE);
            card.setColor(fillColor);
            card.setCornerRadius(cornerRadius);
            if (strokeWidth > 0) {
                card.setStroke(strokeWidth, strokeColor);
            }
            // The caller pads the sides by spread and the top and bottom by spread - strokeWidth,
            // so the border sits one stroke outside the content on every side.
            int side = Math.max(0, spread - strokeWidth);
            int vertical = Math.max(0, spread - 2 * strokeWidth);
            int top = Math.max(0, vertical + offsetY);
            int bottom = Math.max(0, vertical - offsetY);
            view.setBackground(new InsetDrawable(card, side, top, side, bottom));
        }
    }
}
