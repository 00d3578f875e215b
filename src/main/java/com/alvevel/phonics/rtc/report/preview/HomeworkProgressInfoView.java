/*
 * Plays a scripted, timed progress feed for homework processing. Three queues of DelayedStep
 * objects (picture, grading, knowledge) are drained one step at a time by a main-looper Handler,
 * and each step changes the title, appends progress or knowledge rows, or advances the percentage
 * text. Picture steps start from the constructor. Grading starts once the picture queue has
 * emptied and onPicsPrepared has been called, in whichever order those happen. onGradingResult and
 * requestReport add steps to the tail of the grading queue, or run them at once when that queue is
 * already empty. requestReport posts to the report endpoint and, on a usable report, fills and
 * starts the knowledge queue, whose last step runs the caller's onFinish.
 */
package com.alvevel.phonics.rtc.report.preview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickTracker;

import com.bun.miitmdid.R;
import com.alvevel.phonics.base.network.ApiClient;
import com.alvevel.phonics.base.utils.ViewEntranceAnimator;
import com.alvevel.phonics.rtc.model.HWKnowledgeInfo;
import com.alvevel.phonics.rtc.model.HWKnowledgeReport;
import com.google.gson.Gson;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import ui.theme.helper.CustomThemeHelper;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkProgressInfoView extends RelativeLayout {

    /**
     * A queued progress step; delayMillis is the wait before the next step of the same queue runs.
     */
    public abstract static class DelayedStep{

        protected long delayMillis;

        public DelayedStep(long d) {
            delayMillis = d;
        }

        /**
         * Called when the Handler polls the step; onGradingResult and requestReport may also call
         * it directly when the grading queue is already empty.
         */
        abstract void run();
    }

    /**
     * Bound to the main looper; messages with what 3, 4 and 5 drive the picture, grading and
     * knowledge queues, and each message handles at most one step.
     */
    private Handler handler;
    private LinkedList<DelayedStep> picSteps;
    private LinkedList<DelayedStep> gradingSteps;
    private LinkedList<DelayedStep> knowledgeSteps;

    private ProgressTextView progressText;
    private TextView titleView;
    private LinearLayout container;

    /**
     * Newest progress row, normally the one still spinning; steps stop and clear it to close a
     * phase, and a grading failure relabels it.
     */
    private HomeworkProgressItemView progressItem;

    /**
     * Set when onPicsPrepared arrives while picture steps remain, so the empty poll of the picture
     * queue starts grading 500 ms later.
     */
    private boolean picsPending;
    /**
     * Makes onGradingResult take effect once; later calls return immediately.
     */
    private boolean reported;
    /**
     * Null until requestReport parses a non-empty report; the knowledge steps read it, so they may
     * only be built after it is set.
     */
    private HWKnowledgeReport report;
    private ScrollView scrollView;
    private HomeworkReportViewModel viewModel;

    public HomeworkProgressInfoView(Context context) {
        super(context);
        init();
    }

    public HomeworkProgressInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeworkProgressInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        CustomThemeHelper.apply(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.view_homework_progress_info,this);
        titleView = findViewById(R.id.tv_title);
        scrollView = findViewById(R.id.scrollView);
        container = findViewById(R.id.homework_progress_list_container);
        progressText = findViewById(R.id.tv_finish_percent);
        setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickTracker.trackClick(view);
            }
        });
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                DelayedStep s = null;
                switch (msg.what){
                    case 3: // picture processing steps
                        // Each message runs one step and re-sends itself after that step's delay,
                        // so each step waits for the delay of the step before it. With delays
                        // 1000, 500 and 500, the picture steps run at 0, 1000 and 1500 ms, the
                        // empty poll comes at 2000 ms, and grading begins at 2500 ms if
                        // picsPending is set.
                        s = picSteps.pollFirst();
                        if(s != null){
                            s.run();
                            handler.sendEmptyMessageDelayed(3,s.delayMillis);
                        }else{
                            // If onPicsPrepared has not arrived yet, the chain stops here and
                            // onPicsPrepared starts grading itself, because it then finds the
                            // picture queue empty.
                            if(picsPending) handler.sendEmptyMessageDelayed(4,500);
                        }
                        break;
                    case 4: // grading steps
                        // No follow-up message is sent once the grading queue is empty, so the
                        // chain ends; that is why onGradingResult and requestReport check the
                        // queue size and run their step directly in that case.
                        s = gradingSteps.pollFirst();
                        if(s != null){
                            s.run();
                            handler.sendEmptyMessageDelayed(4,s.delayMillis);
                        }
                        break;
                    case 5: // knowledge report steps
                        s = knowledgeSteps.pollFirst();
                        if(s != null){
                            s.run();
                            handler.sendEmptyMessageDelayed(5,s.delayMillis);
                        }
                        break;
                }
            }
        };
        // The queues must exist before message 3 is handled, since handleMessage polls them
        // without null checks.
        gradingSteps = new LinkedList<>();
        knowledgeSteps = new LinkedList<>();
        picSteps = new LinkedList<>();
        buildPicSteps();
        buildGradingSteps();
        // Starts the picture phase at once; grading and knowledge are started later by
        // onPicsPrepared and by the report response.
        handler.sendEmptyMessage(3);
    }

    private void buildGradingSteps(){
        // Opens the grading phase by stopping the last picture row's spinner; across the four
        // steps the percentage rises to 0.25, 0.3, 0.55 and 0.6.
        gradingSteps.add(new DelayedStep(500) {
            @Override
            public void run() {
                if(progressItem != null){
                    progressItem.stopSpin();
                    progressItem = null;
                }
                progressText.animateProgress(0.25f,500);
            }
        });
        gradingSteps.add(new DelayedStep(1000) {
            @Override
            public void run() {
                setTitle("正在批改作业");
                addProgressItem("分析题型");
                progressText.animateProgress(0.3f,500);
            }
        });
        // The 5000 ms wait before the next step leaves room for the 4000 ms animation to 0.55.
        gradingSteps.add(new DelayedStep(5000) {
            @Override
            public void run() {
                addProgressItem("逐个题目批改中");
                progressText.animateProgress(0.55f,4000);
            }
        });
        gradingSteps.add(new DelayedStep(500) {
            @Override
            public void run() {
                addProgressItem("批改完成");
                progressText.animateProgress(0.6f,1500);
            }
        });
    }

    private void buildPicSteps(){
        picSteps.add(new DelayedStep(1000){
            @Override
            public void run() {
                setTitle("正在处理图片");
                addProgressItem("图片矫正");
                progressText.animateProgress(0.1f,2000);
            }
        });
        picSteps.add(new DelayedStep(500){
            @Override
            public void run() {
                addProgressItem("题目识别");
                progressText.animateProgress(0.15f,500);
            }
        });
        picSteps.add(new DelayedStep(500){
            @Override
            public void run() {
                addProgressItem("正在进行题目拆分");
                progressText.animateProgress(0.2f,500);
            }
        });
    }

    /**
     * Requires report to be non-null. Appends the knowledge phase to the queue and ends it with
     * end; it does not start the queue, so the caller must send message 5.
     */
    private void buildKnowledgeSteps(DelayedStep end){
        // Runs nothing and only adds a 500 ms pause before the next step.
        knowledgeSteps.add(new DelayedStep(500) {
            @Override
            public void run() {

            }
        });
        knowledgeSteps.add(new DelayedStep(500) {
            @Override
            public void run() {
                int wrongCount = report.getQuestion_num_wrong();
                // Any count of zero or below selects the all-correct text.
                if(wrongCount > 0){
                    addProgressItem("错了" + wrongCount + "题，正在分析出错原因，加入错题本");
                }else{
                    addProgressItem("全部答对，0 道题加入错题本");
                }
                progressText.animateProgress(0.7f,500);
            }
        });
        // Stops the spinner of the wrong-answer row before setTitle clears the list for the next
        // phase.
        knowledgeSteps.add(new DelayedStep(500) {
            @Override
            public void run() {
                if(progressItem != null){
                    progressItem.stopSpin();
                    progressItem = null;
                }
            }
        });
        knowledgeSteps.add(new DelayedStep(500) {
            @Override
            public void run() {
                setTitle("正在更新知识点数据");
                addProgressItem("查询存量知识点历史答题情况");
                progressText.animateProgress(0.75f,500);
            }
        });
        knowledgeSteps.add(new DelayedStep(500) {
            @Override
            public void run() {
                addProgressItem("查询知识点上次做题时间");
                progressText.animateProgress(0.8f,500);
            }
        });
        knowledgeSteps.add(new DelayedStep(500) {
            @Override
            public void run() {
                addProgressItem("新点亮 " + report.getKnowledge_num_new() + " 个知识点");
                progressText.animateProgress(0.85f,500);
            }
        });
        knowledgeSteps.add(new DelayedStep(500) {
            @Override
            public void run() {
                addProgressItem(report.getKnowledge_num_update() + "个知识点数据更新完成");
                progressText.animateProgress(0.9f,500);
            }
        });
        knowledgeSteps.add(new DelayedStep(500) {
            @Override
            public void run() {
                if(progressItem != null){
                    progressItem.stopSpin();
                    progressItem = null;
                }
            }
        });
        // A null knowledge list counts as zero items, so only the planning step and end follow.
        List<HWKnowledgeInfo> knowledgeList = report.getKnowledge_list();
        int s = 0;
        if(knowledgeList != null) s = knowledgeList.size();
        final int total = s;
        knowledgeSteps.add(new DelayedStep(500) {
            @Override
            public void run() {
                setTitle("提分规划中");
                // Animates to 100% over (total+1)*500 ms, which matches the 500 ms spacing of this
                // step plus one step per item; for 3 items that is 2000 ms.
                progressText.animateProgress(1f,(total+1)*500);
            }
        });
        // Adds one step per knowledge item, each adding its row 500 ms after the previous one;
        // info is captured separately for each iteration.
        for(int i = 0 ; i < s ; i++){
            HWKnowledgeInfo info = knowledgeList.get(i);
            knowledgeSteps.add(new DelayedStep(500) {
                @Override
                public void run() {
                    addKnowledgeItem(info);
                }
            });
        }
        // end runs last; its zero delay only schedules an empty poll, which ends the chain.
        knowledgeSteps.add(end);

    }

    private void scrollToBottom(){
        // Posting moves the scroll to a later turn of the message queue, after the row that was
        // just added.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    public HWKnowledgeReport getHwKnowledgeReport(){
        return report;
    }

    public void setViewModel(HomeworkReportViewModel model){
        viewModel = model;
    }

    public void onPicsPrepared(){
        // If the picture queue is already drained, grading starts now; otherwise the flag lets the
        // final picture poll start it.
        if(picSteps.size() == 0){
            handler.sendEmptyMessage(4);
        }else{
            picsPending = true;
        }
        Log.i("zl","====msgPic===" + picsPending);
    }

    public void onGradingResult(boolean success){
        // Only the first result counts; reported is set in both the success and the failure
        // branch.
        if(reported) return;
        if(success){
            // An empty queue means the grading chain has already ended, so the step runs now
            // instead of being queued behind steps that would never be polled.
            final boolean ended = gradingSteps.size() == 0;
            DelayedStep step = new DelayedStep(500) {
                @Override
                public void run() {
                    addProgressItem("提取知识点");
                    progressText.animateProgress(0.65f,500);
                }
            };

            if(ended){
                step.run();
            }else{
                gradingSteps.add(step);
            }
        }else{
            // On failure no step is added; only the current row, if there is one, gets the failure
            // text.
            if(progressItem != null){
                progressItem.setDesText("作业批改失败");
            }
        }

        reported = true;
    }

    /**
     * Animates the percentage to 100% over 1500 ms in every case; only on success is the whole
     * view hidden 2000 ms later.
     */
    public void finishProgress(boolean success){
        if(success){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            },2000);
        }

        progressText.animateProgress(1f,1500);
    }

    public void requestReport(JSONArray array, Runnable onFinish){
        // Each entry of array is read with optLong and sent as a decimal string, so [12, 34]
        // becomes ["12", "34"], and an entry optLong cannot read as a number becomes "0". The
        // request is sent when the step runs, so if grading steps are still queued it waits behind
        // them.
        final boolean ended = gradingSteps.size() == 0;
        final JSONArray out = new JSONArray();
        int m = array.length();
        for(int i = 0 ; i < m ; i++){
            long longId = array.optLong(i);
            out.put(longId+"");
        }
        DelayedStep step = new DelayedStep(500){
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("question_src",2);
                    obj.put("question_src_batch_list",out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ApiClient.post("/thunnusapi-a/app/user/question/bank/report", obj, new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask result) {
                        HttpEngine.Result rsp = result.result;
                        // Three outcomes end without a knowledge phase: a failed request, a
                        // missing ent object, and a report whose isEmpty is true. Each one
                        // finishes the progress and notifies the view model, and none of them runs
                        // onFinish.
                        if(rsp.success){
                            JSONObject json = rsp.data.optJSONObject("ent");
                            if(json == null){
                                finishProgress(true);
                                if(viewModel != null) viewModel.onReportUnavailable();
                                return;
                            }
                            report = new Gson().fromJson(json.toString(),HWKnowledgeReport.class);
                            if(report.isEmpty()){
                                // Resetting report to null keeps getHwKnowledgeReport from
                                // returning the empty report.
                                report = null;
                                finishProgress(true);
                                if(viewModel != null) viewModel.onReportUnavailable();
                                return;
                            }
                            // The closing step runs onFinish first and then applies
                            // ViewEntranceAnimator to this view with false.
                            buildKnowledgeSteps(new DelayedStep(0) {
                                @Override
                                void run() {
                                    onFinish.run();
                                    new ViewEntranceAnimator(HomeworkProgressInfoView.this).animate(false);
                                }
                            });
                            // Starts the knowledge chain; buildKnowledgeSteps only fills the
                            // queue.
                            handler.sendEmptyMessage(5);
                        }else{
                            finishProgress(true);
                            if(viewModel != null) viewModel.onReportUnavailable();
                        }
                    }
                });
            }
        };
        if(ended){
            step.run();
        }else{
            gradingSteps.add(step);
        }
    }


    public void setTitle(String s){
        // Also removes every row, so each phase starts with an empty list.
        titleView.setText(s);
        container.removeAllViews();
    }

    public void addProgressItem(String s){
        // The previous row stops spinning as soon as a new one is added.
        if(progressItem != null) progressItem.stopSpin();
        progressItem = new HomeworkProgressItemView(getContext());
        // The row starts hidden so that it does not show before the entrance animation is applied.
        progressItem.setVisibility(INVISIBLE);
        progressItem.showWithText(s);
        container.addView(progressItem);
        new ViewEntranceAnimator(progressItem).animate(true);
        scrollToBottom();
    }

    public void addKnowledgeItem(HWKnowledgeInfo info){
        HomeworkKnowledgeItemView knowledgeItemView = new HomeworkKnowledgeItemView(getContext());
        knowledgeItemView.setVisibility(INVISIBLE);
        // The row shows the knowledge name, the answer array and the days until the next study
        // from info, so info must be non-null.
        knowledgeItemView.bindData(info.getKnowledge_name(),info.getQuestionAnswerArr(),info.getDaysUntilNextStudy());
        container.addView(knowledgeItemView);
        new ViewEntranceAnimator(knowledgeItemView).animate(true);
        scrollToBottom();
    }
}
