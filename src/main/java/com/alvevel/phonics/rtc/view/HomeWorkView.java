/*
 * Runs the homework panel. It fetches the user's homework list and shell total over HTTP, shows
 * the list or an empty image, and switches between the list, prompt and detail screens. Screen
 * changes and button clicks are announced to the rest of the app by posting EventMessage objects
 * on the default EventBus. A caller picks a homework with setCurHWInfo, which sets the elapsed
 * time; enterPromptMode then starts a main-looper Handler tick that updates two timer labels until
 * stopTimer. Once all listed homework is finished the report button appears, with a red dot until
 * a stored preference flag records that it was opened.
 */
package com.alvevel.phonics.rtc.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.LottieFixView;

import com.alvevel.business.recycler.BaseRecyclerAdapter;
import com.alvevel.business.util.TimeFormatter;
import com.alvevel.business.util.permission.PermissionTipsController;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.rtc.R;
import com.alvevel.phonics.rtc.TencentAiActivity;
import com.alvevel.phonics.rtc.adapter.HomeWorkItemHolder;
import com.alvevel.phonics.rtc.bridge.HomeworkReporter;
import com.alvevel.phonics.rtc.bridge.SoundPlayer;
import com.alvevel.phonics.rtc.model.HomeWorkInfo;
import com.google.gson.Gson;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.ViewTracker;
import com.obvalia.utils.media.PermissionManager;

import app.media.ContextUtils;
import app.media.ScreenUtils2;

import lib.resource.asset.core.preload.AssetLoader;
import app.account.AccountCenter;
import app.http.client.HttpTask;
import com.alvevel.phonics.base.utils.Router;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWorkView extends RelativeLayout implements View.OnClickListener {

    /**
     * Holds the homework list. isListVisible and refreshHomeWork read its visibility to tell
     * whether the list screen is showing.
     */
    private ConstraintLayout listContainer;

    private RecyclerView recyclerView;

    private BaseRecyclerAdapter adapter;

    private ConstraintLayout itemDetailPanel;

    private TextView promptText;

    private ConstraintLayout promptLayout;

    private TextView askButton;

    private TextView photoButton;

    /**
     * The homework item inside the detail panel; clicking it returns to the list.
     */
    private HomeWorkItem2View exitItemView;

    /**
     * Toggles recording. The recording field decides whether a click starts or stops it.
     */
    private ConstraintLayout recordButton;

    private TextView timerText;

    /**
     * Gets the same formatted time as timerText on every update.
     */
    private TextView timerTextCopy;

    private TimeFormatter timeFormatter;

    /**
     * True while the one-second tick should reschedule itself. It also keeps enterPromptMode from
     * starting a second tick chain.
     */
    private boolean timing;

    private Handler timerHandler;

    /**
     * The homework being worked on, set by setCurHWInfo. enterPromptMode and the ask click read
     * it.
     */
    private HomeWorkInfo curInfo;

    /**
     * Wall-clock time of the last tick, so each tick adds the real gap since then rather than a
     * fixed second.
     */
    private long startTime;

    /**
     * Time spent on the current homework in milliseconds, first set from take_time by
     * setCurHWInfo.
     */
    private long elapsedMs;

    private boolean recording;

    private TextView recordStatusText;

    private View recordIndicator;

    private TextView reportButton;

    private ImageView emptyImage;

    private View redDot;

    private LottieFixView loadingAnimView;

    private TextView shellCountText;

    private LottieFixView shellAnimView;

    /**
     * The last ent payload that was shown. An identical response returns early, so the list is not
     * rebuilt.
     */
    private String lastJson;

    private HomeWorkEditView editView;

    /**
     * While true, showEmptyState does not show the empty image and refreshHomeWork always requests
     * the list.
     */
    private boolean suppressEmptyHint;

    /**
     * Without animation the label is simply set. With animation the label counts up or down while
     * the shell Lottie plays once.
     */
    private void animateShellCount(boolean animated, int newCount) {
        if (!animated) {
            shellCountText.setText(newCount + "");
            return;
        }
        // The current label text must parse as an int, or a NumberFormatException is thrown to the
        // caller.
        int curCount = Integer.parseInt(shellCountText.getText().toString());
        if (curCount == newCount) {
            return;
        }
        // Going from 10 to 25, the label steps through each animated int value over 2000 ms.
        ValueAnimator animator = ValueAnimator.ofInt(curCount, newCount);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                shellCountText.setText(valueAnimator.getAnimatedValue() + "");
            }
        });
        animator.start();
        shellAnimView.setVisibility(View.VISIBLE);
        shellAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animator) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                shellAnimView.setVisibility(View.GONE);
                // The listener removes itself, so repeated calls do not pile up listeners on the
                // shared Lottie view.
                shellAnimView.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {

            }
        });
        shellAnimView.playAnimation();
    }

    /**
     * Rebuilds the list from fresh data and returns the panel to the list screen, hiding the
     * prompt and detail panels.
     */
    private void showHomeWorkList(List<HomeWorkInfo> list, boolean needPostMsg) {
        int count = list != null ? list.size() : 0;
        // The ADD event fires only when an adapter already exists and the item count has changed,
        // so the first load never posts it.
        if (adapter != null && adapter.getItemCount() != count) {
            EventBus.getDefault().post(new EventMessage(TencentAiActivity.AiEventType.TEN_AI_HOMEWORK_ADD));
        }
        setVisibility(View.VISIBLE);
        emptyImage.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        promptLayout.setVisibility(View.GONE);
        promptText.setVisibility(View.GONE);
        itemDetailPanel.setVisibility(View.GONE);
        // The adapter, layout manager and spacing are created only once; later calls just replace
        // the items.
        if (adapter == null) {
            int divWidth = ScreenUtils2.dipToPx(10, getContext());
            adapter = new BaseRecyclerAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every item, including the first, gets a 10dp top gap.
                    outRect.top = divWidth;
                }
            });
        }
        if (count <= 0) {
            listContainer.setVisibility(INVISIBLE);
        } else {
            listContainer.setVisibility(VISIBLE);
            boolean isFinished = true;
            List<HomeWorkItemHolder> holders = new ArrayList<>();
            for (int i = 0; i < count; ++i) {
                HomeWorkInfo info = list.get(i);
                holders.add(new HomeWorkItemHolder(info, this));
                // isFinished stays true only if every item is finished; a single unfinished item
                // makes it false.
                isFinished &= info.isIs_finish();
            }
            updateReportRedDot(isFinished);
            adapter.replaceItems(holders, true);
            if (needPostMsg) {
                // The scroll is posted so it runs after the new items are laid out, bringing the
                // last item into view.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(count - 1);
                    }
                });
            }
        }
    }

    /**
     * Message 1 is the repeating tick. Message 2 shows the stored elapsed time and starts the tick
     * chain.
     */
    private void initTimer() {
        timeFormatter = new TimeFormatter();
        timerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                try {
                    // 1: advance the running timer, 2: start timing from the stored elapsed time
                    switch (msg.what) {
                        case 1:
                            // If elapsedMs is 90000 and 1000 ms have passed since startTime,
                            // elapsedMs becomes 91000 and startTime moves to now.
                            elapsedMs += System.currentTimeMillis() - startTime;
                            startTime = System.currentTimeMillis();
                            String value = timeFormatter.format(elapsedMs, false);
                            timerText.setText(value);
                            timerTextCopy.setText(value);
                            if (timing) {
                                // The tick reposts itself only while timing is true. stopTimer
                                // clears timing and drops any pending tick.
                                timerHandler.sendEmptyMessageDelayed(1, 1000);
                            }
                            break;

                        case 2:
                            value = timeFormatter.format(elapsedMs, false);
                            timerText.setText(value);
                            timerTextCopy.setText(value);
                            // startTime is reset before the first tick is queued, so time spent
                            // before this message is not counted.
                            startTime = System.currentTimeMillis();
                            timerHandler.sendEmptyMessageDelayed(1, 1000);
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * This view is the click listener for six child views, and onClick tells them apart by
     * reference. initTimer runs last so the handler exists before any timer call.
     */
    private void initViews() {
        AssetLoader.init(getContext());
        ScreenUtils2.init(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.tcp_view_home_work, this);
        listContainer = findViewById(R.id.clHomeworkList);
        TextView titleText = findViewById(R.id.tvTitle);
        recyclerView = findViewById(R.id.rvHomeworkList);
        itemDetailPanel = findViewById(R.id.clItemDetail);
        promptText = findViewById(R.id.tvPrompt);
        promptLayout = findViewById(R.id.clItem);
        itemView = findViewById(R.id.item);
        ConstraintLayout itemPhoto = findViewById(R.id.clPhoto);
        askButton = findViewById(R.id.tvAsk);
        recordStatusText = findViewById(R.id.tvRecordStatus);
        photoButton = findViewById(R.id.tvPhoto);
        exitItemView = findViewById(R.id.homeWorkItemExit);
        recordButton = findViewById(R.id.clRecord);
        recordIndicator = findViewById(R.id.recordingIndicator);
        timerText = findViewById(R.id.tvTimer);
        timerTextCopy = findViewById(R.id.tvTimeCopy);
        reportButton = findViewById(R.id.tvReport);
        redDot = findViewById(R.id.viewReportRedDot);
        emptyImage = findViewById(R.id.ivEmpty);
        loadingAnimView = findViewById(R.id.lottieView);
        shellCountText = findViewById(R.id.tvShellCount);
        shellAnimView = findViewById(R.id.shellAnim);
        editView = findViewById(R.id.edit);
        askButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        exitItemView.setOnClickListener(this);

        // Only the four action buttons are tracked; the two item views are not.
        ViewTracker.getInstance().track(askButton);
        ViewTracker.getInstance().track(recordButton);
        ViewTracker.getInstance().track(photoButton);
        ViewTracker.getInstance().track(reportButton);

        initTimer();
    }

    /**
     * Posts the uid to the homework list endpoint and hands the parsed items to showHomeWorkList.
     * needPostMsg is passed through to decide whether to scroll to the last item.
     */
    public void requestHomeWorkList(boolean needPostMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", AccountManager.getInstance().getUid());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkConfig.createRequest("/thunnusapi-a/app/user/homework/list", jsonObject,
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask httpTask) {
                        List<HomeWorkInfo> infos = new ArrayList<>();
                        // If the request fails or ent is missing, the list stays empty and the
                        // empty image is shown.
                        if (httpTask.response.success) {
                            JSONObject entObj = httpTask.response.data.optJSONObject("ent");
                            if (entObj != null) {
                                String json = entObj.toString();
                                // An unchanged payload returns before showHomeWorkList, so neither
                                // the list nor the ADD event is touched.
                                if (TextUtils.equals(json, lastJson)) {
                                    Log.i("zl", "====equle===");
                                    return;
                                }
                                lastJson = json;
                                JSONArray array = entObj.optJSONArray("homework_list");
                                int count = array != null ? array.length() : 0;
                                Gson gson = new Gson();
                                for (int i = 0; i < count; ++i) {
                                    JSONObject homeworkJson = array.optJSONObject(i);
                                    // Each array element is mapped to a HomeWorkInfo by Gson
                                    // through its JSON string.
                                    HomeWorkInfo info = gson.fromJson(homeworkJson.toString(), HomeWorkInfo.class);
                                    infos.add(info);
                                }
                            }
                        }
                        showHomeWorkList(infos, needPostMsg);
                    }
                });
    }

    /**
     * Fetches the shell total and updates the label, animated or not. Any exception while reading
     * the response, including a missing ent object, is caught and printed, and the label stays as
     * it was.
     */
    public void requestShellTotal(boolean animate) {
        NetworkConfig.createRequest("/thunnusapi/app/shell/total/get", null,
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask httpTask) {
                        try {
                            if (httpTask.response.success) {
                                JSONObject entObj = httpTask.response.data.optJSONObject("ent");
                                int count = entObj.optInt("shell_total");
                                animateShellCount(animate, count);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    public void showPrompt() {
        promptLayout.setVisibility(VISIBLE);
        promptText.setVisibility(VISIBLE);
    }

    /**
     * Only pending tick messages are removed; elapsedMs keeps its value, so a later
     * enterPromptMode resumes from it.
     */
    public void stopTimer() {
        timing = false;
        timerHandler.removeMessages(1);
    }

    private HomeWorkItem2View itemView;

    /**
     * setCurHWInfo must run first, since this shows curInfo in the prompt item and continues from
     * the elapsedMs it set. Recording is reset to off.
     */
    public void enterPromptMode() {
        EventBus.getDefault().post(new EventMessage(TencentAiActivity.AiEventType.TEN_AI_MUTE_AND_INVISIBLE));
        promptLayout.setVisibility(VISIBLE);
        promptText.setVisibility(VISIBLE);
        itemDetailPanel.setVisibility(GONE);
        listContainer.setVisibility(INVISIBLE);
        itemView.setInfo(curInfo);
        setRecordState(false);
        // Message 2 is sent only when no tick chain is running, so a second call does not double
        // the tick rate.
        if (!timing) {
            timerHandler.sendEmptyMessage(2);
        }
        timing = true;
    }

    public void showEditor(HomeWorkInfo info, Runnable finishCallback) {
        editView.show(info, finishCallback);
    }

    /**
     * Shows the loading Lottie until it ends, plays a sound, and refreshes the shell total with
     * the count-up animation.
     */
    public void playLoadingAnimation() {
        loadingAnimView.setVisibility(View.VISIBLE);
        loadingAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animator) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                loadingAnimView.setVisibility(View.GONE);
                loadingAnimView.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {

            }
        });
        loadingAnimView.playAnimation();
        SoundPlayer.getInstance().playResourceSound();
        requestShellTotal(true);
    }

    /**
     * Shows the report button only when isFinished is true. The red dot is shown unless the stored
     * clicked flag is true.
     */
    public void updateReportRedDot(boolean isFinished) {
        if (isFinished) {
            reportButton.setVisibility(View.VISIBLE);
            if (AccountManager.getSettings().getPreferences().getBoolean("KEY_REPORT_RED_POINT_HAS_CLICKED", false)) {
                redDot.setVisibility(View.INVISIBLE);
            } else {
                redDot.setVisibility(View.VISIBLE);
            }
        } else {
            reportButton.setVisibility(View.INVISIBLE);
            redDot.setVisibility(View.INVISIBLE);
            // Clearing the flag makes the red dot reappear the next time all homework is finished.
            AccountManager.getSettings().getPreferences().edit().putBoolean("KEY_REPORT_RED_POINT_HAS_CLICKED", false).apply();
        }
    }

    /**
     * Treats curFinishedInfo as finished whatever its own flag says. With three items, two
     * finished and the third being curFinishedInfo, the result is true. The adapter must already
     * exist, and every item must be a HomeWorkItemHolder.
     */
    public void refreshReportState(HomeWorkInfo curFinishedInfo) {
        int count = adapter.getItemCount();
        boolean isFinished = true;
        for (int i = 0; i < count; ++i) {
            HomeWorkItemHolder holder = (HomeWorkItemHolder) adapter.getItem(i);
            // This compares object references, so only the exact instance held by the adapter is
            // skipped.
            if (curFinishedInfo != holder.getHomeWork()) {
                isFinished &= holder.getHomeWork().isIs_finish();
            }
        }
        updateReportRedDot(isFinished);
    }

    /**
     * Hides the list, prompt and detail panels. The empty image is shown unless
     * markEmptyHintHidden has set the suppress flag.
     */
    public void showEmptyState() {
        if (!suppressEmptyHint) {
            emptyImage.setVisibility(View.VISIBLE);
        }
        listContainer.setVisibility(INVISIBLE);
        promptLayout.setVisibility(View.GONE);
        promptText.setVisibility(View.GONE);
        itemDetailPanel.setVisibility(View.GONE);
    }

    /**
     * Sets the empty image from the adapter's current item count and clears the suppress flag.
     */
    public void refreshEmptyHint() {
        int count = adapter != null ? adapter.getItemCount() : 0;
        emptyImage.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        suppressEmptyHint = false;
    }

    @Override
    @AutoClick
    public void onClick(View view) {
        AutoClickHelper.record(view);
        // Asking hides the prompt and list and opens the detail panel, with curInfo shown in its
        // exit item.
        if (view == askButton) {
            EventBus.getDefault().post(new EventMessage(TencentAiActivity.AiEventType.TEN_AI_HOMEWORK_ASK));
            promptLayout.setVisibility(View.GONE);
            promptText.setVisibility(View.GONE);
            listContainer.setVisibility(INVISIBLE);
            itemDetailPanel.setVisibility(VISIBLE);
            exitItemView.setInfo(curInfo);
        } else if (view == photoButton) {
            Activity activity = ContextUtils.getActivity(getContext());
            // The panel changes only if permission is granted; the tips controller supplies the
            // title for the permission tip.
            PermissionManager.getInstance().requestPermission(activity, new PermissionManager.ResultCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        promptLayout.setVisibility(View.GONE);
                        promptText.setVisibility(View.GONE);
                        EventBus.getDefault().post(new EventMessage(TencentAiActivity.AiEventType.TEN_AI_HOMEWORK_CONFIRM_PAGE));
                    }
                }
            }, new PermissionTipsController() {
                @Override
                public String getTitle() {
                    return "为了拍下已完成的作业，需要开启相机权限哦。";
                }
            });
        } else if (view == recordButton) {
            // Stopping takes effect at once, but starting waits for permission; recording is set
            // only after the START event is posted.
            if (recording) {
                setRecordState(false);
                EventBus.getDefault().post(new EventMessage(TencentAiActivity.AiEventType.TEN_AI_HOMEWORK_RECORD_END));
            } else {
                Activity activity = ContextUtils.getActivity(getContext());
                PermissionManager.getInstance().requestPermission(activity, new PermissionManager.ResultCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            EventBus.getDefault().post(new EventMessage(TencentAiActivity.AiEventType.TEN_AI_HOMEWORK_RECORD_START));
                            setRecordState(true);
                        }
                    }
                }, new PermissionTipsController() {
                    @Override
                    public String getTitle() {
                        return "录制视频，需要相机权限哦。";
                    }
                });
            }
        } else if (view == reportButton) {
            Activity activity = ContextUtils.getActivity(getContext());
            // The report page is passed URL-encoded to a /web route, with the account uid appended
            // as the last query value.
            String url = "/web?url=https%3A%2F%2Fwww.phonics-app.example%2Fphonics%2Fphonics-web%2Fai-homework-report%2Findex.html%3Fpalfish_fullscreen%3D1%26status_bar_style%3D1%26hide_close_button%3D1%26palfish_immersive%3D1%26disable_back_icon%3D1%26uid%3D" + AccountCenter.getInstance().getUid();
            Router.getInstance().open(activity, url);
            redDot.setVisibility(View.INVISIBLE);
            // Storing true keeps the red dot hidden until updateReportRedDot sees unfinished
            // homework again.
            AccountManager.getSettings().getPreferences().edit().putBoolean("KEY_REPORT_RED_POINT_HAS_CLICKED", true).apply();
            EventBus.getDefault().post(new EventMessage(TencentAiActivity.AiEventType.TEN_AI_HOMEWORK_GO_REPORT));
        } else if (view == exitItemView) {
            itemDetailPanel.setVisibility(View.GONE);
            listContainer.setVisibility(VISIBLE);
            EventBus.getDefault().post(new EventMessage(TencentAiActivity.AiEventType.TEN_AI_HOMEWORK_EXIT_CUR));
        } else if (view == itemView) {
            promptText.setVisibility(View.GONE);
            promptLayout.setVisibility(View.GONE);
            listContainer.setVisibility(VISIBLE);
            EventBus.getDefault().post(new EventMessage(TencentAiActivity.AiEventType.TEN_AI_HOMEWORK_EXIT_CUR));
        }
    }

    /**
     * Registers the homework with HomeworkReporter and marks the timer as stopped, so the next
     * enterPromptMode starts a fresh tick chain.
     */
    public void setCurHWInfo(HomeWorkInfo info) {
        this.curInfo = info;
        HomeworkReporter.getInstance().startHomework(curInfo);
        timing = false;
        // take_time is in seconds: a value of 120 sets elapsedMs to 120000.
        elapsedMs = curInfo.getTake_time() * 1000L;
    }

    /**
     * Sets the indicator, label text and label color together, so they always match the recording
     * flag.
     */
    public void setRecordState(boolean recording) {
        this.recording = recording;
        if (recording) {
            recordIndicator.setVisibility(View.VISIBLE);
            recordStatusText.setText("录制中");
            recordStatusText.setTextColor(Color.parseColor("#34CC67"));
        } else {
            recordIndicator.setVisibility(View.GONE);
            recordStatusText.setText("录像");
            recordStatusText.setTextColor(Color.parseColor("#333333"));
        }
    }

    public HomeWorkInfo getCurHWInfo() {
        return curInfo;
    }

    /**
     * Hides the empty image and keeps it hidden through showEmptyState until refreshEmptyHint
     * runs.
     */
    public void markEmptyHintHidden() {
        emptyImage.setVisibility(GONE);
        suppressEmptyHint = true;
    }

    public boolean isListVisible() {
        return listContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Requests the list only when the list is showing, the panel is gone, the empty image is
     * showing, or the hint is suppressed; an open prompt or detail panel is left alone. The scroll
     * flag is true, so the list scrolls to the last item.
     */
    public void refreshHomeWork() {
        try {
            if (listContainer.getVisibility() == View.VISIBLE || this.getVisibility() == View.GONE
                    || emptyImage.getVisibility() == View.VISIBLE || suppressEmptyHint) {
                requestHomeWorkList(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs refreshHomeWork 5000 ms later on the UI thread, checking the visibility conditions at
     * that time.
     */
    public void refreshDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshHomeWork();
            }
        }, 5000);
    }

    public HomeWorkView(Context context) {
        super(context);
        initViews();
    }

    public HomeWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeWorkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
