/*
 * Compound record button that inflates a layout holding a sound-wave view, a Lottie animation view
 * and a CircleView, and coordinates the three. After the first layout pass, it sets the wave's
 * offset to half the circle's width and starts the looping zhongjian.json animation.
 * startRecording switches to shuohua2.json and starts the wave. stopRecording returns to
 * zhongjian.json and stops the wave. The two look methods stop recording and then play zuoyan.json
 * or youyan.json. Volume levels are passed through to the wave.
 */
package com.alvevel.phonics.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import app.ids.LayoutRes2;
import com.alvevel.phonics.base.ViewIds;

public class EReadingRecordButton extends LinearLayout {

    private EReadingRecordSoundWave soundWave;
    private LottieAnimationView lottieView;
    public CircleView circleView;

    public EReadingRecordButton(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public EReadingRecordButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EReadingRecordButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, LayoutRes2.ereading_record_button, this);
        soundWave = findViewById(ViewIds.soundWave);
        lottieView = findViewById(ViewIds.lottie);
        circleView = findViewById(ViewIds.circleView);

        // Widths are zero until layout has run, so the circle width is read in a one-shot global
        // layout callback.
        lottieView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the setup runs only once; later layouts
                // would otherwise restart the idle animation.
                lottieView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Half the circle's width becomes the extra horizontal distance from the wave's
                // centre to its innermost bars.
                soundWave.setOffsetX(circleView.getWidth() / 2);
                initLottieAnim();
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

    }

    private void initLottieAnim() {
        Log.d("EReadingLottie", "initLottieAnim");
        playLottie("ereading/record/zhongjian.json");
    }

    private void playLottie(String path) {
        Log.d("EReadingLottie", "try to playAnim:" + path);
        // Any running animation is cancelled before the new asset is loaded.
        if (lottieView.isAnimating()) {
            Log.d("EReadingLottie", "mLottieView.isAnimating, cancel current");
            lottieView.cancelAnimation();
        }
        Log.d("EReadingLottie", "now, playAnim:" + path);
        lottieView.setAnimation(path);
        // A repeat count of Integer.MAX_VALUE makes each animation loop without a practical end.
        lottieView.setRepeatCount(Integer.MAX_VALUE);
        lottieView.playAnimation();
    }

    public CircleView getCircleView() {
        final CircleView circleView = findViewById(ViewIds.circleView);
        return circleView;
    }

    public boolean isRecording() {
        return soundWave.isRecording();
    }

    public boolean startRecording() {
        Log.d("EReadingLottie", "start record");
        // The animation switches even if the wave is already recording. In that case the method
        // returns true without restarting the wave.
        playLottie("ereading/record/shuohua2.json");
        if (soundWave.isRecording()) {
            return true;
        }
        // Returns false when the wave view is detached.
        return soundWave.startRecording();
    }

    public void startLeftLook() {
        Log.d("EReadingLottie", "startLeftLook");
        // stopRecording briefly sets the zhongjian.json animation, which the look animation then
        // replaces straight away.
        stopRecording();
        playLottie("ereading/record/zuoyan.json");
    }

    public void startRightLook() {
        Log.d("EReadingLottie", "startRightLook");
        stopRecording();
        playLottie("ereading/record/youyan.json");
    }

    public void stopRecording() {
        Log.d("EReadingLottie", "stop record");
        playLottie("ereading/record/zhongjian.json");
        if (!soundWave.isRecording()) {
            return;
        }
        soundWave.stopRecording();
    }

    public void pushSoundLevel(int soundLevel) {
        // The wave ignores levels unless it is recording.
        soundWave.pushVolume(soundLevel);
    }
}
