/*
 * Shows a full-screen unlock prompt over an activity's root view, whose main action is pressing
 * and holding a target for three seconds. show inflates the dialog, wires its views, applies an
 * optional DlgConfig and attaches a touch listener whose countdown runs on a Handler. Releasing or
 * cancelling the touch restarts the countdown from three. When it reaches zero, the dialog
 * dismisses itself and calls the finish listener. Showing also reports an analytics event and
 * plays a notice sound.
 */
package com.obvalia.daltenix.perusal.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.NewStandardDlg;

import app.analytics.ReportManager;
import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import com.alvevel.phonics.base.SoundResources;
import app.ids.ResourceIds;
import app.ids.StringIds;
import lib.common.media.HostStatus;
import base.common.ui.ActivityUtils;

public class UnLockBookDlg  extends NewStandardDlg {

    private OnLongTouchFinishListener longTouchFinishListener;

    private Handler handler;
    private TextView leftText;
    private TextView rightText;
    private DlgConfig config = null;

    public UnLockBookDlg(@NonNull Context context) {
        super(context);
    }

    public UnLockBookDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnLockBookDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        // new Handler() binds to the calling thread's looper, so initViews, and hence show, must
        // run on a looper thread such as the main thread; the countdown posts to it.
        handler = new Handler();
        leftText = (TextView) findViewById(ResourceIds.text_left);
        rightText = (TextView) findViewById(ResourceIds.text_right);

        final ImageView topImage = (ImageView) findViewById(ResourceIds.imvTop);
        AppInstanceHolder.instance().getImageLoader().displayResource(DrawableIds.unlock_dl_background, topImage);
    }

    private class LongTouchListener implements View.OnTouchListener {
        /**
         * Each listener owns its own countdown, reset to 3 whenever a touch starts, ends or
         * completes.
         */
        private int countdown = 3;
        private Runnable countdownTask = new Runnable() {
            @Override
            public void run() {
                // Holding from ACTION_DOWN, the text shows 3, then 2 after one second and 1 after
                // two. After three seconds it shows 0 and the dialog dismisses.
                --countdown;
                leftText.setText("" + countdown);
                if (countdown <= 0) {
                    // Reset before dismissing so a reused listener starts from three again; the
                    // finish listener runs after dismiss.
                    countdown = 3;
                    dismiss();
                    if (longTouchFinishListener != null) {
                        longTouchFinishListener.onFinish();
                    }
                } else {
                    // 继续
                    handler.postDelayed(countdownTask, 1000);
                }
            }
        };

        private void resetCountdown() {
            // Removing the pending task stops a countdown midway, so a lift before three seconds
            // never reaches dismiss.
            handler.removeCallbacks(countdownTask);

            leftText.setBackgroundResource(DrawableIds.lock_pic);
            leftText.setText("");
            rightText.setText(StringIds.longclick_three);
            countdown = 3;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                //按下动作
                case MotionEvent.ACTION_DOWN:
                    // Resetting first drops any countdown left from an earlier press before a new
                    // one is posted.
                    resetCountdown();
                    // The lock image is removed while counting and restored by resetCountdown.
                    leftText.setBackgroundDrawable(null);
                    leftText.setText("3");
                    rightText.setText(StringIds.unlocking);
                    handler.postDelayed(countdownTask, 1000);
                    break;
                //抬起动作
                case MotionEvent.ACTION_UP:
                    resetCountdown();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    resetCountdown();
                default:
                    break;
            }
            // Consuming every event, the down included, keeps this view receiving the up and
            // cancel events that stop the countdown.
            return true;
        }
    }

    public static void show(Activity activity, OnLongTouchFinishListener onLongTouchFinishListener,
            DlgConfig config) {
        // Nothing is shown for a finished activity or one whose root view can't be found.
        if (BaseActivity.isActivityFinished(activity)) {
            return;
        }
        // A nested activity shows the dialog in its parent, so it covers the whole window.
        activity = activity.getParent() == null ? activity : activity.getParent();
        ViewGroup parent = ActivityUtils.getRootView(activity);
        if (parent == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        UnLockBookDlg dlg = (UnLockBookDlg) inflater.inflate(LayoutRes2.dlg_unlockbook, parent, false);
        // Must run before the touch listener is attached, because the listener uses the handler
        // and text views set here.
        dlg.initViews();
        parent.addView(dlg);
        dlg.setDimissOnTouch(false);
        dlg.setOnLongTouchFinish(onLongTouchFinishListener);
        dlg.setConfig(config);
        // dlg.new binds the listener to this dialog instance, giving it the dialog's handler,
        // texts and finish listener.
        dlg.findViewById(ResourceIds.tx_parent).setOnTouchListener(dlg.new LongTouchListener());

        ReportManager.reportWithTag(activity, "Book_Record", "试读结束弹框出现");
        HostStatus.play(activity, SoundResources.unlock_notice);
    }

    private void setConfig(DlgConfig config) {
        this.config = config;
        // With a null config the layout's own texts stay. A background of 0 removes the button
        // background, as setBackgroundResource does for 0.
        if (config != null) {
            TextView titleTxt = (TextView) findViewById(ResourceIds.text_title);
            titleTxt.setText(config.title);
            TextView cancelButton = (TextView) findViewById(ResourceIds.text_cancel);
            cancelButton.setText(config.cancelText);
            cancelButton.setTextColor(config.cancelTextColor);
            cancelButton.setBackgroundResource(config.cancelBackground);
            TextView confirmButton = (TextView) findViewById(ResourceIds.text_confirm);
            confirmButton.setText(config.confirmText);
            confirmButton.setTextColor(config.confirmTextColor);
            confirmButton.setBackgroundResource(config.confirmBackground);
            findViewById(ResourceIds.img_close).setVisibility(config.showClose ? VISIBLE : GONE);
        }
    }

    @Override
    public void onActivityReady(Activity activity) {
        // Builds and shows a fresh dialog in the given activity from this instance's listener and
        // config, rather than attaching this view.
        show(activity, longTouchFinishListener, config);
    }

    public interface OnLongTouchFinishListener {
        void onFinish();
    }

    public void setOnLongTouchFinish(OnLongTouchFinishListener listener) {
        longTouchFinishListener = listener;
    }

    /**
     * The two text colors are color values passed to setTextColor; the two backgrounds are
     * drawable resource ids.
     */
    public static class DlgConfig {
        public String title;
        public String cancelText;
        public String confirmText;
        public int cancelTextColor;
        public int confirmTextColor;
        public int cancelBackground;
        public int confirmBackground;
        public boolean showClose;
    }
}
