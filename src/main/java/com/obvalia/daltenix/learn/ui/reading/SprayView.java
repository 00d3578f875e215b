/*
 * Plays a short burst of twenty ribbon images thrown outward from a point above the screen centre.
 * startSpray loads the six ribbon drawables, builds ribbons that alternate left and right drift
 * with random timing and icon, and runs a four-second animator on "position". Each position update
 * converts the value to seconds, recomputes every ribbon's x and y offsets in dp, and schedules a
 * redraw. onDraw then places each drawable at the origin plus those offsets.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.obvalia.utils.AppContextHolder;

import app.media.ScreenUtils2;

import app.ids.DrawableIds;

import java.util.ArrayList;

public class SprayView extends View {
    private final int[] ribbonIcons = {
        DrawableIds.icon_ribbon_1,
        DrawableIds.icon_ribbon_2,
        DrawableIds.icon_ribbon_3,
        DrawableIds.icon_ribbon_4,
        DrawableIds.icon_ribbon_5,
        DrawableIds.icon_ribbon_6,
    };

    private final ArrayList<Ribbon> ribbons = new ArrayList<>();
    private ObjectAnimator positionAnimator;
    /**
     * Fixed from the screen size, not the view's size, when the view is created: centred
     * horizontally, 60 dp above the vertical middle.
     */
    private int originY = ScreenUtils2.getScreenHeight(AppContextHolder.getAppContext()) / 2
            - ScreenUtils2.dpToPx(60, AppContextHolder.getAppContext());
    private int originX = ScreenUtils2.getScreenWidth(AppContextHolder.getAppContext()) / 2;
    private Drawable[] ribbonDrawables;

    public SprayView(Context context) {
        super(context);
    }

    public SprayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SprayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Horizontal drift slows down exponentially over time
    private void updateOffsetX(Ribbon ribbon, float x) {
        // With x in seconds, offsetX starts at 0 and approaches distance / 0.3; a distance of 100
        // at x = 1 gives about 333 * 0.259 = 86.
        ribbon.offsetX = (int) (ribbon.distance / 0.3f * (1 - Math.pow(Math.E, x * 0.3f * -1)));
    }

    // Upward throw that decays, combined with a constant fall
    private void updateOffsetY(Ribbon ribbon, float x) {
        // Rises by (1 - e^(-4x)) / 4 * (duration + 250) and falls by 250x: duration 750 at x = 0.5
        // gives 1000 * 0.216 - 125 = 91 (up), and near x = 4 it is about 250 - 1000 = -750 (down).
        ribbon.offsetY = (int) ((1 - Math.pow(Math.E, x * 4f * -1)) / 4 * (ribbon.duration + 250.0f) - x * 1000 / 4);
    }

    private void drawRibbon(Canvas canvas, Ribbon ribbon, int offset) {
        Pair<Integer, Integer> pos = ribbonPosition(ribbon, offset);
        canvas.save();
        canvas.translate(pos.first, pos.second);
        ribbonDrawables[ribbon.iconIndex].draw(canvas);
        canvas.restore();
    }

    private void createRibbons() {
        boolean up = true;
        for (int i = 0; i < 20; i += 1) {
            Ribbon ribbon = new Ribbon();
            initRibbon(ribbon, up, i);
            up = !up;
            ribbons.add(ribbon);
        }
    }

    private void loadDrawables() {
        ribbonDrawables = new Drawable[ribbonIcons.length];
        for (int i = 0; i < ribbonIcons.length; i += 1) {
            int res = ribbonIcons[i];
            Drawable ribbonDrawable = ContextCompat.getDrawable(getContext(), res);
            ribbonDrawable.setBounds(0, 0, ribbonDrawable.getIntrinsicWidth(), ribbonDrawable.getIntrinsicHeight());
            ribbonDrawables[i] = ribbonDrawable;
        }
    }

    private void initRibbon(Ribbon ribbon, boolean up, int index) {
        // Signed fraction (index + 1) / 20 * 0.35, positive for even indexes and negative for odd
        // ones: index 0 gives 0.0175 and index 19 gives -0.35.
        float distance = ((index * 1.f + 1.0f) / 20) * 0.35f * (up ? 1 : -1);
        // Only even indexes from 10 up pass this test and get 500..1000; every other ribbon gets
        // 500..1500.
        if (distance / 0.35f > 0.5) {
            ribbon.duration = (int) (Math.random() * 500 + 500);
        } else {
            ribbon.duration = (int) (Math.random() * 1000 + 500);
        }
        // Index 10 with duration 800 gives 0.1925 * 800 = 154.
        ribbon.distance = (int) (distance * ribbon.duration);
        ribbon.iconIndex = (int) (Math.random() * ribbonIcons.length);
        ribbon.offsetX = 0;
        ribbon.offsetY = 0;
    }

    private class Ribbon {
        public int duration;
        public int distance;
        public int offsetX;
        public int offsetY;
        public int iconIndex;
    }

    private Pair<Integer, Integer> ribbonPosition(Ribbon ribbon, int offset) {
        int x = originX + ScreenUtils2.dpToPx(ribbon.offsetX, getContext()) + offset;
        // y is negated because a positive offsetY means upward, while canvas y grows downward.
        int y = originY + ScreenUtils2.dpToPx(ribbon.offsetY * -1, getContext());
        return new Pair<>(x, y);
    }

    public void startSpray() {
        if (positionAnimator != null) {
            positionAnimator.cancel();
        }
        ribbons.clear();
        loadDrawables();
        createRibbons();

        // Runs linearly from 0 to 4000 over 4000 ms, so setPosition receives the elapsed
        // milliseconds; @Keep lets the animator find that setter by name.
        positionAnimator = ObjectAnimator.ofInt(SprayView.this, "position", 0, 4000);
        positionAnimator.setInterpolator(new LinearInterpolator());
        positionAnimator.setDuration(4000);
        positionAnimator.start();
    }

    public void stopSpray() {
        if (positionAnimator != null) {
            // end() pushes the final value 4000 through setPosition, which leaves the ribbons at
            // their four-second offsets.
            positionAnimator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first startSpray the list is empty, so ribbonDrawables is never read while it
        // is still null.
        for (int i = 0; i < ribbons.size(); i += 1) {
            int scale = ribbons.size() / 2;
            drawRibbon(canvas, ribbons.get(i), 0);
        }
    }

    @Keep
    public void setPosition(int position) {
        for (int i = 0; i < ribbons.size(); i += 1) {
            Ribbon ribbon = ribbons.get(i);
            updateOffsetX(ribbon, position / 1000.f);
            updateOffsetY(ribbon, position / 1000.f);
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
