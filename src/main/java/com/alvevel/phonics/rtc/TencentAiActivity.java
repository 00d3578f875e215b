/*
 * Runs a voice chat screen with a remote robot over a TRTC room, in either a scene mode chosen by
 * an integer or an oral practice mode driven by a JSON parameter string. initViews reads the
 * intent, binds views and fade animators, then calls enterRoom. The listener built there parses
 * each custom command message as an RtcMessage and switches the robot and teacher animations, the
 * subtitles and the listening indicator, depending on whether the sender id starts with
 * "rtc_robot" or "rtc_user". In scene 29, EventBus events handled in onEventMainThread drive a
 * homework flow that shows or hides the camera, leaves the room and enters it again with scenes
 * 30, 31 or 33; onResume continues that flow from currentState. The session, the roomEntered and
 * exitPending flags, cameraOn and uploadResults are shared by the listener callbacks, click
 * handling and event handling.
 */
package com.alvevel.phonics.rtc;


import de.greenrobot.event.EventBus;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.LottieFixView;

import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.alvevel.business.util.AiChatVoiceManager;
import com.alvevel.business.util.permission.PermissionTipsController;
import com.alvevel.phonics.base.w.OnlineConfigManager;
import com.alvevel.phonics.base.utils.FadeAnimator;
import com.alvevel.phonics.base.utils.SafeVersionChecker;
import com.alvevel.phonics.base.utils.StatusBarUtils;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.guide.GuideVideoListActivity;
import com.alvevel.phonics.rtc.aicamera.AiPicSaver;
import com.alvevel.phonics.rtc.aicamera.CameraAiView;
import com.alvevel.phonics.rtc.bridge.HomeworkReporter;
import com.alvevel.phonics.rtc.bridge.OralChatPanel;
import com.alvevel.phonics.rtc.bridge.SoundPlayer;
import com.alvevel.phonics.rtc.bridge.TrtcOralSession;
import com.alvevel.phonics.rtc.model.RtcMessage;
import com.alvevel.phonics.rtc.report.preview.HomeworkReportPreviewActivity;
import com.alvevel.phonics.rtc.view.HomeWorkView;
import com.tencent.trtc.TRTCCloudListener;
import com.obvalia.utils.AppUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.media.PermissionManager;

import com.alvevel.phonics.push.PushMessageHandler;
import app.analytics.ReportManager;
import com.alvevel.phonics.base.utils.Router;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TencentAiActivity extends PhBaseActivity implements View.OnClickListener {

    /**
     * In RTC video or oral mode this button toggles the microphone; in other cases it requests
     * camera permission and switches to camera mode.
     */
    private ImageView muteButton;
    private ImageView backButton;
    private ImageView finishButton;

    /**
     * Shown with a looping animation while the app waits for the user to speak; clicking it sends
     * the acknowledge command, the same as finishButton.
     */
    private LottieFixView listeningView;
    /**
     * Replaced on each enterRoom call, so listener callbacks, clicks and onBackPressed all act on
     * the most recent session.
     */
    private TrtcOralSession session;

    private TextView subtitleView;
    private LottieFixView robotView;
    /**
     * Set by onEnterRoom. Until it is set, onClick ignores everything except the oral-mode
     * disconnect check, and onBackPressed uses it to choose between exiting now and deferring the
     * exit.
     */
    private boolean roomEntered;
    /**
     * Comes from ARG_SCENE (default 18) or the "scene" key of the oral JSON. Scene 29 turns on the
     * homework views and events, scenes 22 and 29 register for push messages, and scene 22 opens
     * the guide video list on exit.
     */
    private int scene;

    private ConstraintLayout feedbackLayout;
    private CameraAiView cameraView;

    private LottieFixView teacherAvatar;
    private ConstraintLayout loungeTop;
    private HomeWorkView homeWorkView;
    private ImageView reportButton;
    private ImageView addNodeView;
    private ImageView settingButton;
    private View teacherBg;

    private FadeAnimator loungeTopAnimator;
    private FadeAnimator muteAnimator;
    private FadeAnimator teacherAnimator;
    private FadeAnimator bgAnimator;
    private FadeAnimator addNodeAnimator;


    private Space bottomSpace;
    private LottieFixView robotSpeakingView;
    private ImageView bgImage;
    private View videoContainer;
    /**
     * Newest upload first, because onEventMainThread uses addFirst. The user-final-text branch
     * reads only the head and then clears the whole list.
     */
    private LinkedList<AiPicSaver.UploadResult> uploadResults;

    /**
     * True after camera permission is granted through the mute button, and false again after a
     * teacher avatar click. It decides whether a user turn is sent with the newest uploaded image.
     */
    private boolean cameraOn;

    private Pattern markdownPattern; // 匹配markdown标记的正则表达式
    /**
     * Used only to measure how many lines a subtitle wraps to; subtitleWidth is that measuring
     * width in pixels, computed in initTextPaint.
     */
    private TextPaint subtitlePaint;
    private int subtitleWidth;

    private ConstraintLayout chatContainer;

    /**
     * The main chat controls, hidden together when the room is left for homework or the report and
     * shown again when a room is re-entered.
     */
    private View[] chatViews;

    /**
     * Holds the last homework AiEventType handled, or null. The back button and onResume branch on
     * it.
     */
    private Enum currentState;


    /**
     * Set by onBackPressed before the room is entered, so onEnterRoom exits as soon as entry
     * completes.
     */
    private boolean exitPending;
    /**
     * Parsed oral parameters, handed to the session and the chat panel. setupOralMode removes
     * "oral_img_bg" first, and enterRoom adds "disable_welcome_message".
     */
    private JSONObject oralParams;

    private boolean oralMode; // 口语模式
    private ImageView closeButton;
    private ImageView soundButton;


    private OralChatPanel oralChatPanel;

    /**
     * Reset in each onEnterRoom, so every new room gets the start command once, on its first robot
     * message.
     */
    private boolean startCommandSent = false; // 是否已发送起始指令
    private boolean oralStarted = false; // 起始指令已被识别
    /**
     * Assigned only in oral mode. In scene mode it stays null and the robot branch sends nothing.
     */
    private String startCommand;

    private boolean thinking = false; // 是否正在播放思考动画

    public boolean enableDefaultBehavior() {
        return false;
    }

    /**
     * Lets the base class handle the status bar only when the immersive bar is off; onCreate
     * applies the immersive bar in the other case.
     */
    @Override
    public boolean useStatusBar() {
        return !StatusBarUtils.INSTANCE.isImmersiveEnabled();
    }

    /**
     * 开启RTC视频或口语模式时，直接显示麦克风
     */
    private void setupVideoMode() {
        if (SafeVersionChecker.INSTANCE.isBbgRtcVideoEnabled() || oralMode) {
            // The button then shows the microphone state; onClick toggles it through
            // session.toggleMute under this same condition.
            this.muteButton.setImageResource(R.drawable.img_ai_chat_mute);
            // The video container, the teacher avatar and the small robot are all hidden, so only
            // robotView shows the robot state.
            this.videoContainer.setVisibility(View.GONE);
            this.teacherAvatar.setVisibility(View.GONE); // 隐藏老师形象
            robotSpeakingView.setVisibility(View.GONE);
        }
    }

    /**
     * 申请相机权限，获得后打开摄像头
     */
    private void requestCameraPermission() {
        PermissionManager.getInstance().requestPermission(this, new PermissionManager.PermissionCallback() {
            @Override
            public void onPermissionResult(boolean b) {
                // On denial nothing changes and cameraOn stays false.
                if (b) {
                    cameraView.showCamera(true, 0);
                    // The camera shows at once, but the background fades out only after 500 ms.
                    // Meanwhile the lounge top and mute button fade out and the teacher avatar
                    // fades in, together with the extra views given to teacherAnimator.
                    bgImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bgAnimator.animate(false);
                        }
                    }, 500);
                    loungeTopAnimator.animate(false);
                    teacherAnimator.animate(true);
                    muteAnimator.animate(false);

                    cameraOn = true;
                    if (scene == 29) {
                        homeWorkView.showPrompt();
                    }
                    // Stays hidden while the camera is on; a teacher avatar click restores it
                    // through updateReportEntry only when the homework list is visible.
                    reportButton.setVisibility(View.INVISIBLE);
                }
            }
        }, new PermissionTipsController() {
            @Override
            public String getTitle() {
                return "要与可可老师进行视频通话，请开启相机权限哦。";
            }
        });
    }

    private void enterRoom(int roomScene) {
        // The argument counts only in scene 29. In other scenes the screen's own scene is used, so
        // enterRoom(30) from a homework event still opens scene 18 when scene is 18.
        if (scene != 29) {
            roomScene = scene;
        }
        Log.i("zl", "===enterRoom===" + roomScene);
        // Each call builds a new session and replaces the field. The listener below reads the
        // field, so later callbacks act on whichever session is current.
        session = new TrtcOralSession(this, roomScene, new TRTCCloudListener() {

            @Override
            public void onEnterRoom(long result) {
                super.onEnterRoom(result);
                // Lets the start command be sent again, once, in this new room.
                startCommandSent = false;

                listeningView.setVisibility(View.GONE);
                // Stays hidden until the robot finishes its first turn; only its animation is
                // loaded here.
                listeningView.setAnimation("ten_ai_listening.json");
                finishButton.setVisibility(View.VISIBLE);
                roomEntered = true;
                // If back was pressed before entry finished, the room is left now that it has been
                // entered.
                if (exitPending) {
                    session.exitRoom();
                }
            }

            @Override
            public void onExitRoom(int reason) {
                super.onExitRoom(reason);
                // Every room exit reported by the SDK goes through onBackPressed.
                onBackPressed();
            }

            @Override
            public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
                super.onRecvCustomCmdMsg(userId, cmdID, seq, message);
                // Empty payloads are dropped before any JSON parsing.
                if (message == null || message.length <= 0) {
                    return;
                }

                try {
                    // The payload is decoded as UTF-8 JSON. Any parse or handling failure is
                    // caught at the end and printed, so one bad message does not stop later ones.
                    JSONObject msgObj = new JSONObject(new String(message, java.nio.charset.StandardCharsets.UTF_8));
                    RtcMessage rtcMsg = RtcMessage.fromJson(msgObj);
                    String speaker = rtcMsg.getSender();
                    long speakTime = rtcMsg.getStartMs(); // 起始交互时间
                    long speakEndtime = rtcMsg.getEndMs();
                    int type = rtcMsg.getType();
                    boolean isEnd = rtcMsg.isEnd();
                    String msg = rtcMsg.getText();
                    int state = rtcMsg.getState();

                    // In oral mode every message, from robot or user, reaches the chat panel
                    // before the animation and subtitle handling.
                    if (oralMode && oralChatPanel != null) {
                        oralChatPanel.onOralMessage(rtcMsg);
                    }

                    if (speaker.startsWith("rtc_robot")) { // 机器人说话
                        // Taken from each robot message, so sendTextMsg and sendImage target the
                        // robot that spoke last.
                        session.setReceiverId(speaker);  // 设置机器人id
                        if (!startCommandSent && !TextUtils.isEmpty(startCommand)) {
                            session.sendTextMsg(startCommand); // 发送起始指令
                            startCommandSent = true; // 只发送一次就好
                        }

                        // Until the user's echo of the start command sets oralStarted, robot
                        // messages only start the thinking animation, at most once because of the
                        // thinking flag, and are otherwise ignored.
                        if (oralMode && !oralStarted) {
                            if (!thinking) {
                                robotView.setAnimation("ten_ai_robot_think.json");
                                robotView.setRepeatCount(LottieDrawable.INFINITE);
                                robotView.playAnimation();
                                playRobotThinking();
                                thinking = true;
                            }
                            return;
                        }

                        // Screen captures are blocked while the robot is producing output; the
                        // final-text and end-state branches allow them again.
                        cameraView.setCanSaveBmp(false);

                        // Robot text is cleaned of markdown markers; oral mode skips subtitles
                        // because setupOralMode hides subtitleView.
                        if (!oralMode && !TextUtils.isEmpty(msg)) {
                            subtitleView.setText(formatSubtitle(msg, true));
                        }

                        if (type == 10000 && isEnd) { //　最终识别文本
                            // The listening icon appears only while the back button is visible,
                            // i.e. while chatViews are shown. Its animation still plays when it is
                            // hidden.
                            if (backButton.getVisibility() == View.VISIBLE) {
                                listeningView.setVisibility(View.VISIBLE);
                            }
                            listeningView.playAnimation();
                            finishButton.setVisibility(View.GONE);

                            // robotView plays its end animation once, and playRobotEndSpeaking
                            // does the same for the small robot and teacher head.
                            robotView.setAnimation("ten_ai_robot_end_say.json");
                            robotView.setRepeatCount(0);
                            robotView.playAnimation();
                            playRobotEndSpeaking();
                            cameraView.setCanSaveBmp(true); // 可以截图

                            if (cameraOn) {
                                cameraView.hidePreviewImage();
                            }
                            SoundPlayer.getInstance().playRoleChangeSound();
                            thinking = false;
                        } else if (type == 10001) {
                            if (state == 2) {
                                if (!thinking) {
                                    robotView.setAnimation("ten_ai_robot_think.json");
                                    robotView.setRepeatCount(LottieDrawable.INFINITE);
                                    robotView.playAnimation();
                                    playRobotThinking();
                                    thinking = true;
                                }
                            } else if (state == 3) {
                                thinking = false;
                                robotView.setAnimation("ten_ai_robot_start_say.json");
                                robotView.setRepeatCount(0);
                                // The listener removes itself when the intro ends, so listeners do
                                // not pile up over turns; after that the say animation loops.
                                robotView.addAnimatorListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(@NonNull Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(@NonNull Animator animation) {
                                        robotView.removeAllAnimatorListeners();
                                        robotView.setAnimation("ten_ai_robot_say.json");
                                        robotView.setRepeatCount(LottieDrawable.INFINITE);
                                        robotView.playAnimation();
                                    }

                                    @Override
                                    public void onAnimationCancel(@NonNull Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(@NonNull Animator animation) {

                                    }
                                });
                                robotView.playAnimation();
                                playRobotSpeaking();
                            } else if (state == 1 || state != 0) {
                                thinking = false;
                                cameraView.setCanSaveBmp(true);
                                if (backButton.getVisibility() == View.VISIBLE) {
                                    listeningView.setVisibility(View.VISIBLE);
                                }
                                listeningView.playAnimation();
                                finishButton.setVisibility(View.GONE);
                                playRobotEndSpeaking();
                                if (cameraOn) {
                                    cameraView.hidePreviewImage();
                                }
                            }
                        }

                    } else if (speaker.startsWith("rtc_user")) {
                        // User speech clears the thinking flag and allows screen captures again.
                        thinking = false;
                        cameraView.setCanSaveBmp(true);
                        if (!oralMode && !TextUtils.isEmpty(msg)) {
                            subtitleView.setText(formatSubtitle(msg, false));
                        }

                        if (type == 10000 && isEnd) { // 用户说话，最终识别
                            // The echo of the start command only marks oral practice as started
                            // and is not treated as a user turn.
                            if (oralMode && TextUtils.equals(msg, "^开始口语对练^")) {
                                oralStarted = true;
                                return;
                            }
                            listeningView.setVisibility(View.GONE);
                            listeningView.pauseAnimation();
                            finishButton.setVisibility(View.VISIBLE);
                            // Equal start and end times mean no spoken duration. For example,
                            // startMs 1200 and endMs 1200 send nothing and keep uploadResults for
                            // the next turn.
                            if (speakTime != speakEndtime) { // 去除空汇报
                                SoundPlayer.getInstance().playRoleChangeSound();
                                if (cameraOn) {
                                    // With the camera on, the newest upload's URL is sent with the
                                    // text and its bitmap is shown. Without an upload, or with the
                                    // camera off, an empty URL is sent.
                                    AiPicSaver.UploadResult result = uploadResults.peekFirst();
                                    if (result != null) {
                                        session.sendImage(result.url, msg);
                                        cameraView.showCapturedBitmap(result.bitmap);
                                    } else {
                                        session.sendImage("", msg);
                                    }
                                } else {
                                    session.sendImage("", msg);
                                }

                                if (TencentAiActivity.this.scene == 29) {
                                    homeWorkView.refreshDelayed();
                                }
                                // Cleared after each sent turn, so the next turn can attach only
                                // images uploaded after this one.
                                uploadResults.clear();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Extra params and turn detection are set before the conversation starts or the SSE panel
        // connects.
        if (oralParams != null) {
            session.setExtraParams(oralParams);
        }
        session.setTurnDetection(true);

        // Oral mode does not call startConversation. The chat panel's SSE connection is opened
        // instead, and the start command waits for the first robot message.
        if (oralMode) {
            try {
                oralParams.put("disable_welcome_message", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startCommand = "^开始口语对练^";
            oralChatPanel = new OralChatPanel(getWindow().getDecorView(), session, oralParams);
            oralChatPanel.connectSse();
        } else {
            session.startConversation(null);
        }
    }

    /**
     * Markdown markers are removed only when mds is true, which is the robot case. The text then
     * loses its first two characters on each pass until it wraps to at most two lines at
     * subtitleWidth, so the newest words stay visible. For example, a reply that wraps to three
     * lines is shortened two characters at a time until a new StaticLayout reports two lines.
     */
    private String formatSubtitle(String text, boolean mds) {
        // 去掉 markdown 标记
        if (mds) {
            text = markdownPattern.matcher(text).replaceAll("");
        }

        // 超过两行时从头部截断
        StaticLayout textLayout = new StaticLayout(text, subtitlePaint, subtitleWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        while (textLayout.getLineCount() > 2) {
            text = text.substring(2);
            textLayout = new StaticLayout(text, subtitlePaint, subtitleWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        }
        return text;
    }

    /**
     * Mirrors the state-3 handling of robotView on the small robot: the intro plays once, then the
     * say loop takes over through a self-removing listener. The teacher head loops its speaking
     * animation.
     */
    private void playRobotSpeaking() {
        robotSpeakingView.setAnimation("ten_ai_robot_start_say.json");
        robotSpeakingView.setRepeatCount(0);
        robotSpeakingView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                robotSpeakingView.removeAllAnimatorListeners();
                robotSpeakingView.setAnimation("ten_ai_robot_say.json");
                robotSpeakingView.setRepeatCount(LottieDrawable.INFINITE);
                robotSpeakingView.playAnimation();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        robotSpeakingView.playAnimation();
        teacherAvatar.setAnimation("ten_ai_teacher_head_speak.json");
        teacherAvatar.setRepeatCount(LottieDrawable.INFINITE);
        teacherAvatar.playAnimation();
    }

    /**
     * Loops the think animation on the small robot and puts the teacher head back to its default
     * loop.
     */
    private void playRobotThinking() {
        robotSpeakingView.setAnimation("ten_ai_robot_think.json");
        robotSpeakingView.setRepeatCount(LottieDrawable.INFINITE);
        robotSpeakingView.playAnimation();
        teacherAvatar.setAnimation("ten_ai_teacher_head_def.json");
        teacherAvatar.setRepeatCount(LottieDrawable.INFINITE);
        teacherAvatar.playAnimation();
    }

    /**
     * Plays the end animation once on the small robot and puts the teacher head back to its
     * default loop.
     */
    private void playRobotEndSpeaking() {
        robotSpeakingView.setAnimation("ten_ai_robot_end_say.json");
        robotSpeakingView.setRepeatCount(0);
        robotSpeakingView.playAnimation();
        teacherAvatar.setAnimation("ten_ai_teacher_head_def.json");
        teacherAvatar.setRepeatCount(LottieDrawable.INFINITE);
        teacherAvatar.playAnimation();
    }

    /**
     * 口语模式的设置
     */
    private void setupOralMode() {
        if (oralMode) {
            settingButton.setVisibility(View.GONE);
            subtitleView.setVisibility(View.INVISIBLE);
            // The background URL is removed from oralParams before enterRoom hands the params to
            // the session and panel, because initViews calls this method first.
            String imgUrl = oralParams.optString("oral_img_bg");
            if (!TextUtils.isEmpty(imgUrl)) {
                oralParams.remove("oral_img_bg");
                Glide.with(getActivity())
                        .load(imgUrl)
                        .placeholder(R.drawable.oral_speak_common_bg)
                        .into(bgImage);
            }
            teacherBg.setBackgroundResource(R.drawable.bg_ten_ai_oral_floating);
            closeButton.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.VISIBLE);
            // The close and sound buttons get click handling only in oral mode.
            closeButton.setOnClickListener(this);
            soundButton.setOnClickListener(this);
        }
    }

    /**
     * 根据反馈按钮的可见区域调整布局
     */
    private void adjustLayoutWidth() {
        // Oral mode removes the feedback entry from the layout entirely. Otherwise it is made
        // visible, or invisible in scene 29, so it still takes space and can be measured in the
        // posted step.
        if (oralMode) {
            feedbackLayout.setVisibility(View.GONE);
            return;
        }

        if (scene == 29) {
            feedbackLayout.setVisibility(View.INVISIBLE);
        } else {
            feedbackLayout.setVisibility(View.VISIBLE);
        }
        // Posted so the global visible rect and height are read after layout.
        feedbackLayout.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                feedbackLayout.getGlobalVisibleRect(rect);

                if (!app.media.ScreenUtils2.isTablet(TencentAiActivity.this)) {
                    // On phones, a top more than three heights down moves the entry up to a bottom
                    // margin of two heights. For example, with a height of 40 and a top of 130,
                    // 130 > 120 gives a margin of 80.
                    if (rect.top > feedbackLayout.getHeight() * 3) {
                        ConstraintLayout.LayoutParams lp =  (ConstraintLayout.LayoutParams) feedbackLayout.getLayoutParams();
                        lp.bottomMargin = feedbackLayout.getHeight() * 2;
                        feedbackLayout.setLayoutParams(lp);
                    }
                } else if (rect.height() < feedbackLayout.getHeight() || rect.top <= 0
                        || rect.top < feedbackLayout.getHeight()) {
                    // On tablets, when the entry is clipped or too near the top, the chat width
                    // becomes (screenWidth - 4 * height) * 5/8 as a fraction of screen height. For
                    // example, width 2000, height 100 and screen height 1200 give 1000 / 1200 ≈
                    // 0.833, and the robot width becomes 0.833 / 0.9 * 0.2 ≈ 0.185.
                    int width = (int) ((AppUtils.getScreenWidth(getBaseContext()) - feedbackLayout.getHeight() * 4) * 5f / 8);

                    float widthPercentage = (width * 1f) / AppUtils.getScreenHeight(getBaseContext());
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) chatContainer.getLayoutParams();
                    lp.matchConstraintPercentWidth = widthPercentage;
                    chatContainer.setLayoutParams(lp);

                    ConstraintLayout.LayoutParams lpv = (ConstraintLayout.LayoutParams) robotView.getLayoutParams();
                    lpv.matchConstraintPercentWidth = widthPercentage / 0.9f * .2f;
                    robotView.setLayoutParams(lpv);
                }

                // Visibility is set again after measuring, keeping scene 29 invisible.
                if (scene == 29) {
                    feedbackLayout.setVisibility(View.INVISIBLE);
                } else {
                    feedbackLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initTextPaint() {
        // Strips bold, underline, strikethrough, code, heading, exclamation, backslash and newline
        // markers from robot subtitles.
        markdownPattern = Pattern.compile("\\*\\*|__|_|~~|`|#|!|\\\\|\\n|");
        subtitlePaint = new TextPaint();
        subtitlePaint.setFakeBoldText(true);

        // 20dp on tablets and 18dp on phones, in pixels. The measuring width is the screen height
        // minus 80dp minus one text size. For example, at density 2 with a 1080 px screen height:
        // 1080 - 160 - 36 = 884.
        int textSize =  AppUtils.dpToPx(app.media.ScreenUtils2.isTablet(this) ? 20.0F : 18.0F, this);

        subtitleWidth = AppUtils.getScreenHeight(this) - AppUtils.dpToPx(80.0F, this) - textSize;
        subtitlePaint.setTextSize(textSize);
    }

    /**
     * Starts scene mode; initViews reads ARG_SCENE and falls back to 18.
     */
    public static void startScene(Activity activity, int scene) {
        Intent intent = new Intent(activity, TencentAiActivity.class);
        intent.putExtra("ARG_SCENE", scene);
        activity.startActivity(intent);
    }

    /**
     * param is a JSON string; any non-empty value switches the screen to oral mode.
     */
    public static void startOral(Activity activity, String param) {
        Intent intent = new Intent(activity, TencentAiActivity.class);
        intent.putExtra("ARG_ORAL_PARAM", param);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Created before anything else so the event and listener paths always find a list.
        uploadResults = new LinkedList<>();
        initTextPaint();

        String oralParam = getIntent().getStringExtra("ARG_ORAL_PARAM");

        // Oral JSON that cannot be parsed closes the screen before any view is bound.
        if (!TextUtils.isEmpty(oralParam)) {
            oralMode = true;
            try {
                oralParams = new JSONObject(oralParam);
                scene = oralParams.optInt("scene");
            } catch (Exception e) {
                e.printStackTrace();
                onBackPressed();
                return;
            }
        } else {
            scene = getIntent().getIntExtra("ARG_SCENE", 18);
        }

        // Disabled for the life of this screen and enabled again in onDestroy.
        AiChatVoiceManager.INSTANCE.setDisabled(true);

        // Paired with SoundPlayer.release in onBackPressed.
        SoundPlayer.getInstance().init();

        muteButton = findViewById(R.id.btn_mute);
        teacherAvatar = findViewById(R.id.teacher_avatar);
        backButton = findViewById(R.id.btn_back);
        finishButton = findViewById(R.id.btn_finish);
        LottieFixView chatAnimView = findViewById(R.id.ai_chat_anim);
        listeningView = findViewById(R.id.ai_voice_icon_listen);

        subtitleView = findViewById(R.id.tv_recognize_word);
        robotView = findViewById(R.id.ai_voice_icon);

        feedbackLayout = findViewById(R.id.ai_chat_feedback);

        cameraView = findViewById(R.id.camera_view);
        loungeTop = findViewById(R.id.lounge_top);

        bottomSpace = findViewById(R.id.bottom_max_space);
        robotSpeakingView = findViewById(R.id.iv_robot_speaking_or_listening);  // 小机器人
        bgImage = findViewById(R.id.bgImg);

        videoContainer = findViewById(R.id.video_container);
        chatContainer = findViewById(R.id.ai_chat_container);

        homeWorkView = findViewById(R.id.homework_container);
        reportButton = findViewById(R.id.report_node); // 进入学习报告
        addNodeView = findViewById(R.id.add_node);
        settingButton = findViewById(R.id.setting);
        closeButton = findViewById(R.id.manicon);
        soundButton = findViewById(R.id.iv_sound);
        teacherBg = findViewById(R.id.teacher_bg);


        // Grouped so homework events can hide or show all chat controls in one loop.
        chatViews = new View[]{muteButton, backButton, finishButton, listeningView, subtitleView, robotView};

        this.setupVideoMode();

        finishButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        listeningView.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        teacherAvatar.setOnClickListener(this);
        settingButton.setOnClickListener(this);


        // The lounge top, mute and teacher fades last 500 ms. The teacher fade also moves the
        // bottom space, small robot and video container; the background and add-node animators
        // keep their default duration.
        loungeTopAnimator = new FadeAnimator(loungeTop);
        loungeTopAnimator.setDuration(500);

        muteAnimator = new FadeAnimator(muteButton);
        muteAnimator.setDuration(500);

        teacherAnimator = new FadeAnimator(teacherAvatar);
        teacherAnimator.setDuration(500);
        teacherAnimator.setExtraViews(new View[]{bottomSpace, robotSpeakingView, videoContainer});

        bgAnimator = new FadeAnimator(bgImage);

        addNodeAnimator = new FadeAnimator(addNodeView);

        // Runs before enterRoom so the background URL is removed from oralParams before the
        // session sees them.
        setupOralMode();

        registerPushListener();

        adjustLayoutWidth();

        // Entered after all views and animators exist, because the listener touches them.
        enterRoom(scene);

        if (scene == 29) {
            // In scene 29 the setting button is aligned vertically with the report button, and the
            // report entry and homework data are loaded.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) settingButton.getLayoutParams();
            lp.topToTop = R.id.report_node;
            lp.bottomToBottom = R.id.report_node;
            settingButton.setLayoutParams(lp);

            updateReportEntry();
            reportButton.setOnClickListener(this);

            HomeworkReporter.getInstance().initWorker();
            HomeworkReporter.getInstance().loadSubjectList();
            homeWorkView.requestHomeWorkList(false);
            homeWorkView.requestShellTotal(false);
        }
    }

    private void registerPushListener() {
        // Only scenes 22 and 29 listen. Push type 30017 closes the screen, and 30018 logs an
        // analytics tag and refreshes the homework list. onDestroy unregisters in all cases.
        if (scene == 22 || scene == 29) {
            PushMessageHandler.register(this, new PushMessageHandler.PushMessageListener() {
                @Override
                public void onPushMessage(int pushType, JSONObject jData) {
                    Log.i("zl", pushType + "===PushMessageHandler==" + jData);
                    if (pushType == 30017) {
                        onBackPressed();
                    }
                    if (pushType == 30018) {
                        ReportManager.reportWithTag(getBaseContext(), "tenai", "pushupadte");
                        if (homeWorkView != null) {
                            homeWorkView.refreshHomeWork();
                        }
                    }
                }
            });
        }
    }

    private void updateReportEntry() {
        // The report button shows only when the online config holds a non-empty route; the click
        // handler opens that same route.
        String url = OnlineConfigManager.getInstance().getString("homework_report_route");
        reportButton.setVisibility(TextUtils.isEmpty(url) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        // Tablets get the page3 layout and phones the page2 layout; the ids found in initViews
        // must exist in both.
        return app.media.ScreenUtils2.isTablet(this)? R.layout.activity_ai_chat_page3 : R.layout.activity_ai_chat_page2;
    }

    @Override
    public void onBackPressed() {
        try {
            // If the SDK reports the room entered, it is left now. If only onEnterRoom has run, it
            // is also left. If neither has happened, exitPending and setCloseBeforeRoom make
            // onEnterRoom leave as soon as entry completes.
            if (session.isRoomEntered()) {
                session.exitRoom();
                Log.i("zl", "=exitRTC==isSdkEnterRoom==");
            } else {
                if (roomEntered) {
                    session.exitRoom();
                } else {
                    exitPending = true;
                    session.setCloseBeforeRoom(true);
                }
            }

            // Teardown sits inside the try so a failure there still lets super.onBackPressed run.
            HomeworkReporter.getInstance().stopTimer();

            if (scene == 29) {
                homeWorkView.stopTimer();
            }
            cameraView.release();
            if (oralChatPanel != null) {
                oralChatPanel.stop();
            }
            SoundPlayer.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();

        // Scene 22 opens the guide video list after this screen is finished.
        if (scene == 22) {
            GuideVideoListActivity.start(getActivity(), 0);
        }
    }


    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.recordClick(v);
        // In oral mode, any click while the SSE link is down closes the screen.
        if (oralMode && oralChatPanel != null && !oralChatPanel.isSseConnected()) {
            onBackPressed();
            return;
        }
        if (!roomEntered) {
            return;
        }

        if(v == backButton) {
            // During a homework question, back returns the homework view to prompt mode without
            // leaving the screen.
            if (currentState == AiEventType.TEN_AI_HOMEWORK_ASK) {
                homeWorkView.enterPromptMode();
                currentState = null;
            } else {
                // In oral mode, back first opens the talk report page for the session's task id,
                // when it has one.
                if (oralMode) {
                    String taskId = session.getTaskId();
                    if (!TextUtils.isEmpty(taskId)) {
                        String url = "https://www.learning-app.example/phonics/phonics-web/talk-report/?palfish_fullscreen=1&palfish_immersive=1&disable_back_icon=1&inpalfish=1&t=1#/detail?id=" + taskId;
                        Router.getInstance().open(this, url);
                    }
                }
                onBackPressed();
            }
        } else if (v == finishButton || v == listeningView) {
            // Both the finish button and the listening icon send the acknowledge command.
            session.sendAckCmd();
        } else if(v == muteButton) {
            // 如果是安全版本
            if (SafeVersionChecker.INSTANCE.isBbgRtcVideoEnabled() || oralMode) {
                // The icon follows the returned mute state; outside this case the button opens the
                // camera instead.
                muteButton.setImageResource(session.toggleMute() ? R.drawable.img_ai_chat_no_mute : R.drawable.img_ai_chat_mute);
                return;
            }
            requestCameraPermission();

        } else if (v == feedbackLayout) {
            // Opens the feedback web page and closes this screen.
            Router.getInstance().open(this, "/web?url=https%3A%2F%2Fwww.learning-app.example%2Fphonics%2Fphonics-web%2Fai-chat-stream%2F%3Frole%3Dangel%26palfish_fullscreen%3D1%26palfish_immersive%3D1%26disable_back_icon%3D1");
            onBackPressed();
        } else if(v == teacherAvatar) {
            // Reverses camera mode: the teacher fades out, the mute button and lounge top fade in,
            // the preview hides, the background returns and cameraOn becomes false. Homework
            // events use performClick to run this same path.
            teacherAnimator.animate(false);
            muteAnimator.animate(true);
            loungeTopAnimator.animate(true);
            this.cameraView.hidePreview();
            bgImage.setVisibility(View.VISIBLE);
            cameraOn = false;
            if (scene == 29) {
                if (homeWorkView.isListVisible()) {
                    updateReportEntry();
                }
                homeWorkView.refreshEmptyHint();
            }
        } else  if (v == reportButton) {
            // Opens the configured report route and posts GO_REPORT, which onEventMainThread
            // handles by leaving the room.
            String url = OnlineConfigManager.getInstance().getString("homework_report_route");
            Router.getInstance().open(this, url);
            EventBus.getDefault().post(new EventMessage(AiEventType.TEN_AI_HOMEWORK_GO_REPORT));
        } else if (v == settingButton) {
            String url = "https://www.learning-app.example/phonics/phonics-web/keke-setting/?status_bar_style=1&hide_close_button=1&palfish_immersive=1";
            Router.getInstance().open(this, url);
        } else if (v == closeButton) {
            this.onBackPressed();
        } else if (v == soundButton) {
            // The icon follows the music state returned by toggleMusic.
            soundButton.setImageResource(session.toggleMusic()? R.drawable.img_ai_chat_music_on : R.drawable.img_ai_chat_no_music);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The immersive bar is applied before super.onCreate.
        if (StatusBarUtils.INSTANCE.isImmersiveEnabled()) {
            StatusBarUtils.INSTANCE.applyImmersiveStatusBar(this, true, false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes registerPushListener and the voice manager switch from initViews, and clears the
        // keep-screen-on flag that onResume sets.
        PushMessageHandler.unregister(this);
        Log.e("zdzd", "onDestroy aiact");
        AiChatVoiceManager.INSTANCE.setDisabled(false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        try {
            // An upload result is pushed to the head of uploadResults and is used on the next
            // final user text.
            if (AiEventType.TEN_AI_NMP == msg.getType()) {
                AiPicSaver.UploadResult result = (AiPicSaver.UploadResult) msg.getData();
                uploadResults.addFirst(result);
            } else if (AiEventType.TEN_AI_MUTE_AND_INVISIBLE == msg.getType()) {
                // Leaves camera mode through the avatar click, hides the chat controls, exits the
                // room and hides the report entry.
                currentState = AiEventType.TEN_AI_MUTE_AND_INVISIBLE;
                if (cameraOn) {
                    teacherAvatar.performClick();
                }
                for (int i = 0; i < chatViews.length; i++) {
                    chatViews[i].setVisibility(View.INVISIBLE);
                }
                session.exitRoom();
                reportButton.setVisibility(View.INVISIBLE);
            } else if (AiEventType.TEN_AI_HOMEWORK_ASK == msg.getType()) {
                // Shows the chat controls without the finish button, closes the camera preview,
                // fades the lounge and background in, then enters room 30, which applies only in
                // scene 29.
                currentState = AiEventType.TEN_AI_HOMEWORK_ASK;
                for (int i = 0; i < chatViews.length; i++) {
                    chatViews[i].setVisibility(View.VISIBLE);
                }
                this.finishButton.setVisibility(View.GONE);
                this.cameraView.hidePreview();
                loungeTopAnimator.animate(true);
                bgAnimator.animate(true);
                enterRoom(30);
            } else if (AiEventType.TEN_AI_HOMEWORK_RECORD_START == msg.getType()) {
                // Opens the camera with arguments false and 1; the background fades out 500 ms
                // later.
                cameraView.showCamera(false, 1);
                loungeTopAnimator.animate(false);
                bgImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgAnimator.animate(false);
                    }
                }, 500);
                currentState = AiEventType.TEN_AI_HOMEWORK_RECORD_START;
            } else if (AiEventType.TEN_AI_HOMEWORK_RECORD_END == msg.getType()) {
                cameraView.hidePreview();
                loungeTopAnimator.animate(true);
                bgAnimator.animate(true);
                currentState = AiEventType.TEN_AI_HOMEWORK_RECORD_END;
            } else if (AiEventType.TEN_AI_HOMEWORK_CONFIRM_PAGE == msg.getType()) {
                // If a preview is already showing, a capture starts. Otherwise the camera opens
                // with arguments true and 2. Both paths set the photo count from the reporter's
                // pending count.
                if (this.cameraView.isPreviewShowing()) {
                    cameraView.startCapture();
                    cameraView.setPhotoCount(HomeworkReporter.getInstance().getPendingCount());
                } else {
                    loungeTopAnimator.animate(false);
                    bgImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bgAnimator.animate(false);
                        }
                    }, 500);
                    cameraView.showCamera(true, 2);
                    cameraView.setPhotoCount(HomeworkReporter.getInstance().getPendingCount());
                }
                currentState = AiEventType.TEN_AI_HOMEWORK_CONFIRM_PAGE;
            } else if (AiEventType.TEN_AI_HOMEWORK_CONFIRM_PAGE_EXIT == msg.getType()) {
                cameraView.hidePreview();
                loungeTopAnimator.animate(true);
                bgAnimator.animate(true);
                this.homeWorkView.markEmptyHintHidden();
                this.homeWorkView.setRecordState(false);
                // Stored as RECORD_END rather than as the exit event itself.
                currentState = AiEventType.TEN_AI_HOMEWORK_RECORD_END;
            } else if (AiEventType.TEN_AI_HOMEWORK_CONFIRM_PAGE_FINISHED == msg.getType()) {
                // Restores the chat screen, stops the homework timer, reloads the list and enters
                // room 31 with the loading animation.
                cameraView.hidePreview();
                loungeTopAnimator.animate(true);
                bgAnimator.animate(true);
                for (int i = 0; i < chatViews.length; i++) {
                    chatViews[i].setVisibility(View.VISIBLE);
                }
                this.finishButton.setVisibility(View.GONE);
                this.homeWorkView.stopTimer();
                this.homeWorkView.requestHomeWorkList(false);
                enterRoom(31);
                updateReportEntry();
                currentState = AiEventType.TEN_AI_HOMEWORK_CONFIRM_PAGE_FINISHED;
                this.homeWorkView.playLoadingAnimation();
            } else if (AiEventType.TEN_AI_HOMEWORK_CONFIRM_PAGE_FINISHED_WAIT == msg.getType()) {
                cameraView.hidePreview();
                loungeTopAnimator.animate(true);
                bgAnimator.animate(true);
                for (int i = 0; i < chatViews.length; i++) {
                    chatViews[i].setVisibility(View.VISIBLE);
                }
                this.finishButton.setVisibility(View.GONE);
                this.homeWorkView.stopTimer();

                currentState = AiEventType.TEN_AI_HOMEWORK_CONFIRM_PAGE_FINISHED_WAIT;
                // Opens the report preview for the current homework id only; onResume then enters
                // room 31.
                ArrayList<Long> ids = new ArrayList<>();

                ids.add(this.homeWorkView.getCurHWInfo().getId());

                HomeworkReportPreviewActivity.Launcher.launchWithIds(this, ids);

            } else if (AiEventType.TEN_AI_HOMEWORK_EXIT_CUR == msg.getType()) {
                // Restores the chat screen and enters room 33.
                cameraView.hidePreview();
                loungeTopAnimator.animate(true);
                bgAnimator.animate(true);
                for (int i = 0; i < chatViews.length; i++) {
                    chatViews[i].setVisibility(View.VISIBLE);
                }
                this.finishButton.setVisibility(View.GONE);
                this.homeWorkView.stopTimer();
                this.homeWorkView.requestHomeWorkList(false);
                enterRoom(33);
                updateReportEntry();
                currentState = AiEventType.TEN_AI_HOMEWORK_EXIT_CUR;
            } else if (AiEventType.TEN_AI_HOMEWORK_GO_REPORT == msg.getType()) {
                // Leaves camera mode, hides the chat controls and exits the room; onResume
                // re-enters room 33 when the screen returns.
                if (cameraOn) {
                    teacherAvatar.performClick();
                }
                for (int i = 0; i < chatViews.length; i++) {
                    chatViews[i].setVisibility(View.INVISIBLE);
                }
                session.exitRoom();
                currentState = AiEventType.TEN_AI_HOMEWORK_GO_REPORT;
            } else if (AiEventType.TEN_AI_HOMEWORK_ADD == msg.getType()) {
                // The add-node hint fades in and fades out again after 3 seconds.
                addNodeAnimator.animate(true);
                addNodeView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addNodeAnimator.animate(false);
                    }
                }, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen on while visible; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Coming back from the report restores the chat controls and enters room 33, then clears
        // currentState.
        if (currentState == AiEventType.TEN_AI_HOMEWORK_GO_REPORT) {
            loungeTopAnimator.animate(true);
            bgAnimator.animate(true);
            for (int i = 0; i < chatViews.length; i++) {
                chatViews[i].setVisibility(View.VISIBLE);
            }
            this.finishButton.setVisibility(View.GONE);
            this.homeWorkView.stopTimer();
            this.homeWorkView.requestHomeWorkList(false);
            enterRoom(33);
            currentState = null;
        } else if (currentState == AiEventType.TEN_AI_HOMEWORK_CONFIRM_PAGE_FINISHED_WAIT) {
            this.homeWorkView.requestHomeWorkList(false);
            enterRoom(31);
            updateReportEntry();
            this.homeWorkView.playLoadingAnimation();
            currentState = AiEventType.TEN_AI_HOMEWORK_CONFIRM_PAGE_FINISHED;
        }
    }

    /**
     * Event types posted through EventBus in an EventMessage and handled in onEventMainThread.
     * Most homework types are also stored in currentState, and TEN_AI_NMP carries an
     * AiPicSaver.UploadResult.
     */
    public enum AiEventType {
        TEN_AI_NMP,

        TEN_AI_MUTE_AND_INVISIBLE,

        TEN_AI_HOMEWORK_ASK,
        TEN_AI_HOMEWORK_RECORD_START,
        TEN_AI_HOMEWORK_RECORD_END,
        TEN_AI_HOMEWORK_CONFIRM_PAGE,
        TEN_AI_HOMEWORK_CONFIRM_PAGE_EXIT,
        TEN_AI_HOMEWORK_CONFIRM_PAGE_FINISHED,
        TEN_AI_HOMEWORK_CONFIRM_PAGE_FINISHED_WAIT,
        TEN_AI_HOMEWORK_EXIT_CUR,
        TEN_AI_HOMEWORK_GO_REPORT,

        TEN_AI_HOMEWORK_ADD,
    }


}
