/*
 * Keeps one shared, lazily created manager that fetches a list of commodities from the server,
 * hands them out in rotation for floating animations, and builds each animation for a view.
 * getRandomCommodityList fills mBuyCommodity and posts a kRandomListUpdate event. After that,
 * callers can take items with getCommodityForAnim and animate them with getAnimator. The list
 * index in mCurrentCommodityIndex is shared across calls, so items cycle in order. getFlipBitmap
 * mirrors a bitmap off the main thread and reports the result through OnFlipBitmapGet.
 */
package com.alvevel.commodity.model;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.View;

import com.alvevel.phonics.app.bezier.BezierPointEvaluator;

import com.alvevel.business.server.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obvalia.utils.DeviceUtils;

import com.obvalia.utils.AppContextHolder;
import lib.media.image.bitmap.BitmapUtils;
import common.PieceEvent;

import event.bus.core.EventDispatcher;

public class RandomBuyCommodityManager  {

    private static RandomBuyCommodityManager sRandomBuyCommodityManager = null;

    /**
     * Creates the instance on the first call without any locking.
     */
    public static RandomBuyCommodityManager instance() {
        if (sRandomBuyCommodityManager == null) {
            sRandomBuyCommodityManager = new RandomBuyCommodityManager();
        }
        return sRandomBuyCommodityManager;
    }

    public enum RandomListEvent{
        kRandomListUpdate
    }

    /**
     * Replaced as a whole on each successful fetch; getCommodityForAnim reads from it by position.
     */
    private final List<Commodity> mBuyCommodity = new ArrayList<>();
    /**
     * Starts at -1 so that the first pre-increment in getCommodityForAnim selects index 0.
     */
    private int mCurrentCommodityIndex = -1;

    public int getAnimCount() {
        return mBuyCommodity.size();
    }

    /***
     *
     * @param direction 0: 旋转，其他: 不旋转
     */
    public Animator getAnimator(final View view, final int h, final int w, final int yOffset, int direction, boolean animationAtMiddle) {
        // A negative offset, so the view starts or ends 120dp past the left edge of the screen.
        int landscapeOffset = DeviceUtils.dpToPx(-120, AppContextHolder.getContext());
        int bottomHeight = DeviceUtils.dpToPx(20, AppContextHolder.getContext());

        // Vertical range for the random end heights, kept bottomHeight above h.
        int newY = h - bottomHeight;
        // When animationAtMiddle is true the view travels left to right from off-screen; otherwise
        // it travels from w to off-screen left.
        final int startX = animationAtMiddle ? landscapeOffset /* 屏幕左侧偏移 */ : w;
        final int endX = animationAtMiddle ? w : landscapeOffset;
        // Gives a value in [yOffset, yOffset + newY).
        int middleY0 = (int) (newY * Math.random()) + yOffset; // 开始时 y 的偏移
        int middleY1 = (int) (newY * Math.random()) + yOffset; // 结束时 y 的偏移
        int middleX = w / 2; // 中间点的横坐标固定
        // The control point goes to the opposite side from the two ends. If the ends are low
        // (their sum measured from yOffset exceeds newY), the curve bows up to yOffset. Otherwise
        // it bows down to newY + yOffset.
        int middleY = middleY0 + middleY1 - 2 * yOffset > newY ? yOffset : newY + yOffset; // 中间点纵坐标，与 middleY0, middleY1 此消彼长,
        int duration = (int) (8 + Math.random() * 7); // 随机时长 8 s - 14 s
        ValueAnimator translateAnim = ValueAnimator.ofObject(
                new BezierPointEvaluator(new Point(middleX, middleY)),
                new Point(startX, middleY0),
                new Point(endX, middleY1)
        );
        translateAnim.addUpdateListener(animation -> {
            Point sp = (Point) animation.getAnimatedValue();
            view.setTranslationX(sp.x);
            view.setTranslationY(sp.y);
        });
        translateAnim.setDuration(1000 * duration);
        // The cast truncates only the 30 to 89 part before it is multiplied by the duration, so
        // the spin rate stays between 30 and 89 degrees per second. For example, 45 with a 10 s
        // duration gives 450 degrees.
        int rotateDegree = direction == 0 ? (int) (30 + Math.random() * 60) * duration : 0;
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(view, "rotation", 0, rotateDegree);
        rotateAnim.setDuration(1000 * duration);
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators share the same duration, so the spin and the flight end together.
        animatorSet.playTogether(translateAnim, rotateAnim);
        return animatorSet;
    }

    public Commodity getCommodityForAnim() {
        // Pre-increment, then wrap around. With 3 items, successive calls give 0, 1, 2, 0. The
        // list must not be empty, because the modulo by size 0 throws ArithmeticException.
        mCurrentCommodityIndex = ++mCurrentCommodityIndex % mBuyCommodity.size();
        return mBuyCommodity.get(mCurrentCommodityIndex);
    }

    /**
     * The flip runs in an AsyncTask, so the callback fires later on the main thread, not before
     * this method returns.
     */
    public void getFlipBitmap(Bitmap bitmap, OnFlipBitmapGet onFlipBitmapGet) {
        new FlipBitmapTask(onFlipBitmapGet).execute(bitmap);
    }

    public void getRandomCommodityList() {
        ServerRequest.post(
                "/base/growthsystem/commodity/random/sell/uid/list",
                new JSONObject(),
                httpResponse -> {
                    if (httpResponse.result.success) {
                        // Cleared only on success, so a failed request keeps the previous list.
                        mBuyCommodity.clear();
                        JSONObject ent = httpResponse.result.data.optJSONObject("ent");
                        // A missing ent or items leaves the list empty, and the update event is
                        // still posted.
                        JSONArray items = ent != null ? ent.optJSONArray("items") : null;
                        if (items != null) {
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject commodityObject = items.optJSONObject(i);
                                Commodity commodity = new Commodity();
                                commodity.parse(commodityObject);
                                mBuyCommodity.add(commodity);
                            }
                        }

                        EventDispatcher.getInstance().post(new PieceEvent<>(RandomListEvent.kRandomListUpdate));
                    }
                }
        );
    }

    public interface OnFlipBitmapGet {
        void onFlipBitmapGet(Bitmap flipped);
    }

    /**
     * Static nested class, so it holds only the callback and no reference to the manager.
     */
    private static class FlipBitmapTask extends AsyncTask<Bitmap, Void, Bitmap> {

        private final OnFlipBitmapGet onFlipBitmapGet;

        public FlipBitmapTask(OnFlipBitmapGet onFlipBitmapGet) {
            this.onFlipBitmapGet = onFlipBitmapGet;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            return BitmapUtils.flipBitmap(bitmaps[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onFlipBitmapGet.onFlipBitmapGet(bitmap);
        }
    }
}
