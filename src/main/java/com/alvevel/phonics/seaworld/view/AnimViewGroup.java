/*
 * Sea-world layer that swims up to eight product icons across itself. populateFish creates one
 * hidden ImageView and one FishTask per slot, then posts the tasks staggered by the animation
 * duration. Each task picks a commodity, sizes and tags its view, and builds an animator through
 * RandomBuyCommodityManager; the animator starts only after the product image loads. An ended
 * animation or a failed load reposts the task after a random delay, so fish keep appearing. Each
 * task's animator field is what pause, resume, cancel and the stale-load check read.
 */
package com.alvevel.phonics.seaworld.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.IntRange;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.ObservableScrollView;

import com.alvevel.commodity.ui.CommodityTopicListActivity;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.track.EventTracker;
import com.alvevel.commodity.model.RandomBuyCommodityManager;
import com.obvalia.utils.extension.ViewExtKt;

import app.analytics.ReportManager;
import com.alvevel.commodity.model.Commodity;
import app.image.ImageService;
import app.media.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class AnimViewGroup extends RelativeLayout implements ObservableScrollView.OnScrollListener {

    /**
     * One task per fish slot, kept at the same index as its ImageView child.
     */
    private final List<FishTask> fishTasks = new ArrayList<>();
    private int viewHeight;

    public AnimViewGroup(Context context) {
        super(context);
    }

    public AnimViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Products priced above 1000 get a 70 to 100 dp icon and others a 50 to 80 dp one, picked at
     * random on each call.
     */
    private int getFishIconWidth(Commodity commodity) {
        int width;
        if (commodity.getRawPrice() > 1000) {
            width = ScreenUtils2.dpToPx((float) (70 + Math.random() * 30), AppController.instance().getApplication());
        } else {
            width = ScreenUtils2.dpToPx(50 + (float) (Math.random() * 30), AppController.instance().getApplication());
        }

        return width;
    }

    /**
     * Removing before posting keeps at most one pending run per task. The delay is random in [0, n
     * times duration), where n is the animatable count capped at 8; for example, 4 commodities and
     * a 3000 ms duration give up to 12000 ms.
     */
    private void rescheduleFish(int index) {
        Runnable fishTask = fishTasks.get(index);
        if (fishTask != null) {
            removeCallbacks(fishTask);
            postDelayed(fishTask,
                    (long) (Math.min(8, RandomBuyCommodityManager.instance().getAnimCount()) * Math.random() *
                            SeaWorldActivityPh.Companion.getAnimationDuration()));
        }
    }

    private Animator createFishAnimator(final int index) {
        int defaultSize = ViewExtKt.dpToPx(getContext(), 64);
        Animator animator = null;
        final ImageView fishView = (ImageView) getChildAt(index);
        // Returns null when there is no child at this index or no commodity can animate, and
        // FishTask.run stores that null.
        if (fishView == null) {
            return animator;
        }

        if (RandomBuyCommodityManager.instance().getAnimCount() == 0) {
            return animator;
        }

        final Commodity commodity = RandomBuyCommodityManager.instance().getCommodityForAnim();
        fishView.setTag(commodity);
        int width = getFishIconWidth(commodity);
        // Pads the 150 dp cell evenly so the icon fills only the chosen width; for example, a
        // width of 80 dp leaves 35 dp on each side.
        int padding = (ScreenUtils2.dpToPx(150, getContext()) - width) / 2;
        fishView.setPadding(padding, padding, padding, padding);

        boolean fromLeft = false;
        // The entry side is random, and fromLeft is true about half the time.
        if (Math.random() > 0.5) {
            fromLeft = true;
        }
        viewHeight = getHeight();
        animator = RandomBuyCommodityManager.instance().getAnimator(
                fishView, viewHeight, getWidth(), 150, commodity.getDirection(), fromLeft);
        final Animator finalAnimator = animator;
        final boolean finalFromLeft = fromLeft;
        // Stored before the image loads, so the load callback can check that this animator is
        // still the current one.
        fishTasks.get(index).animator = animator;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fishView.setVisibility(View.GONE);
                fishView.setImageBitmap(null);
                rescheduleFish(index);
                finalAnimator.cancel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                fishView.setVisibility(GONE);
                fishView.setImageBitmap(null);
                finalAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                fishView.setVisibility(VISIBLE);
            }
        });

        AppGlobals.getMediaManager().displayWithCallback(commodity.getOnImageUrl(), fishView, new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean isOK, Bitmap bitmap, String strImageUrl) {
                // Drops a late load if cancelFish cleared the animator or a newer run replaced it,
                // so an outdated animator never starts.
                if (fishTasks.get(index).animator != finalAnimator) {
                    return;
                }
                // A failed or empty load skips this round and reschedules the slot rather than
                // animating a fish with no image.
                if (isOK && bitmap != null) {
                    if ((finalFromLeft && commodity.getDirection() == 1)
                            || (!finalFromLeft && commodity.getDirection() == 2)) {

                        finalAnimator.start();
                    } else {
                        finalAnimator.start();
                    }

                } else {
                    rescheduleFish(index);
                }
            }
        });

        return animator;
    }

    /**
     * Clears pending runs and running animators first, then starts slot i after i animation
     * durations, so fish enter one at a time.
     */
    private void startFishAnimations() {
        cancelFish();
        for (int i = 0; i < fishTasks.size(); i++) {
            Runnable fishTask = fishTasks.get(i);
            postDelayed(fishTask, i * SeaWorldActivityPh.Companion.getAnimationDuration());
        }
    }

    public void pauseFish() {
        for (FishTask fishTaskIns : fishTasks) {
            if (null != fishTaskIns.animator) {
                fishTaskIns.animator.pause();
            }
        }
    }

    public void resumeFish() {
        for (FishTask fishTaskIns : fishTasks) {
            if (null != fishTaskIns.animator) {
                fishTaskIns.animator.resume();
            }
        }
    }

    /**
     * Cancelling a started animator fires onAnimationCancel, which hides the view. Nulling the
     * field makes any pending image load for that animator be ignored.
     */
    public void cancelFish() {
        for (FishTask fishTaskIns : fishTasks) {
            removeCallbacks(fishTaskIns);
            if (null != fishTaskIns.animator) {
                fishTaskIns.animator.cancel();
                fishTaskIns.animator = null;
            }
        }
    }

    /**
     * Adds views only from the current child count up to min(8, animatable count), so repeated
     * calls don't duplicate fish. Every call still restarts all tasks.
     */
    public void populateFish() {
        int totalFish = 8;
        totalFish = Math.min(totalFish, RandomBuyCommodityManager.instance().getAnimCount());
        for (int i = getChildCount(); i < totalFish; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ScreenUtils2.dpToPx(150f, getContext()),
                    ScreenUtils2.dpToPx(150f, getContext()));
            ImageView fishView = new ImageView(getContext());
            fishView.setLayoutParams(params);
            fishView.setVisibility(GONE);
            fishView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            fishView.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View view) {
                    AutoClickHelper.onViewClicked(view);
                    // The tag is set only when a fish is given a commodity, so clicks on a view
                    // that has none do nothing.
                    if (!(fishView.getTag() instanceof Commodity)) {

                        return;
                    }
                    ReportManager.reportWithTag(AnimViewGroup.this.getContext(),
                            "Main_Page", "首页鱼点击");
                    Commodity commodity = (Commodity) fishView.getTag();
                    CommodityTopicListActivity.launchWithTopic(AnimViewGroup.this.getContext(),
                            AppGlobals.getAppLike().getUserId(),
                            0L);
                    EventTracker.logEvent(
                            AnimViewGroup.this.getContext(), "点击游动小鱼");
                }
            });
            addView(fishView);
            FishTask task = new FishTask(i);
            fishTasks.add(task);
        }

        startFishAnimations();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFish();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onScrollChanged(int y, int x, int oldy, int oldx) {

    }

    /**
     * Runnable posted on this view; each run replaces its animator with a newly built one, or with
     * null. The 0 to 7 index range matches the eight-fish cap.
     */
    private class FishTask implements Runnable {
        final int index;
        Animator animator;

        FishTask(@IntRange(from = 0, to = 7) int index) {
            this.index = index;
        }

        @Override
        public void run() {
            animator = createFishAnimator(index);
        }
    }
}
