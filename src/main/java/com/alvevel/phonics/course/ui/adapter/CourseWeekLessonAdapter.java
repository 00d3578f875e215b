/*
 * Recycler row for one week lesson that also handles its clicks. bindView() remembers the view and
 * routes clicks on the share view, the award view and the whole row to onClick(). onClick() tells
 * these clicks apart by comparing against the remembered view. Award clicks open a certificate
 * page. Share clicks report an event, then open either the lesson's own share URL or a WeChat
 * share page built from a server reply. Row clicks show a reminder dialog for locked lessons or
 * open the lesson route.
 */
package com.alvevel.phonics.course.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.business.recycler.RecyclerItem;
import com.alvevel.business.widget.ButtonClickListener;
import com.alvevel.business.widget.StandardDlgBuilder;
import com.alvevel.business.widget.standdlg.BaseStandardDlg;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.course.ui.model.WeekCourseLesson;
import com.alvevel.phonics.course.ui.view.CourseWeekLessonItemView;

import app.analytics.CommonUtils;
import app.analytics.ReportManager;
import app.http.client.HttpTask;
import app.media.ContextUtils;

import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

import org.json.JSONObject;

public class CourseWeekLessonAdapter extends RecyclerItem<CourseWeekLessonItemView> implements View.OnClickListener {
    private WeekCourseLesson lesson;
    private FragmentActivity activity;
    /**
     * Holds the last view bound; onClick needs it to recognise award and share clicks.
     */
    private CourseWeekLessonItemView currentView;

    public CourseWeekLessonAdapter(FragmentActivity activity, WeekCourseLesson lesson){
        super(CourseWeekLessonItemView.class);
        this.lesson = lesson;
        this.activity = activity;
    }

    @Override
    public void bindView(CourseWeekLessonItemView view, int index, int start) {
        currentView = view;
        view.getShareView().setOnClickListener(this);
        view.getAwardView().setOnClickListener(this);
        view.setOnClickListener(this);
        view.bindLesson(lesson);
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        if(currentView != null && currentView.getAwardView() == v){
            // An award id of 0 or less opens the certificate list. A positive id, say 42, opens
            // the detail page with id=42 appended.
            if(lesson.getAward_id() <= 0){
                Router.getInstance().open(activity, "https://www.learning-app.example/phonics/phonics-web/ai-certificate-list/index.html?status_bar_style=1&hide_close_button=1&palfish_immersive=1&disable_back_icon=1");
            }else {
                Router.getInstance().open(activity, "https://www.learning-app.example/phonics/phonics-web/ai-certificate-detail/index.html?status_bar_style=1&hide_close_button=1&palfish_immersive=1&disable_back_icon=1&id="+lesson.getAward_id());
            }
            // Returns so that an award click does not also run the row logic below.
            return;
        }

        if(currentView != null && currentView.getShareView() == v){
            ReportManager.reportManual(activity.getApplicationContext(), false,2,
                    CommonUtils.buildJson("third_party_analytics_name","自拼-课程tab_点击课程页打卡按钮"),
                    "3.2_PHONICS_kecheng_page.2_Default_area.2_A4360042_ele");

            // A ready share URL skips the network call.
            if(!TextUtils.isEmpty(lesson.getShare_url())){
                Router.getInstance().open(activity, lesson.getShare_url());
                return;
            }

            // The progress HUD shown here is dismissed in the callback after success and failure
            // alike.
            XCProgressHUD.show(activity);
            JSONObject postData = new JSONObject();
            try {
                postData.put("lesson_id", lesson.getLesson_id());
                postData.put("course_id", lesson.getCourse_id());
            } catch (Exception e){
                e.printStackTrace();
            }

            NetworkConfig.createRequest("/thunnusapi-a/app/course/lesson/share/get", postData,
                    new HttpTask.OnTaskFinishListener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            if(task.response.success){
                                // The share page params come from ent.share_item of the reply and
                                // are tagged with page_from before routing.
                                RouteParams routeParams = RouteParams.fromJson(task.response.data.optJSONObject("ent").optJSONObject("share_item"));
                                routeParams.put("page_from", "course_share");
                                Router.getInstance().openWithParams(CourseWeekLessonAdapter.this.activity, "/weixin/shareWebpage", routeParams);
                            }
                            XCProgressHUD.dismiss(activity);
                        }
                    });
            // Stops share clicks from falling through to the lock check.
            return;
        }

        // Locked lessons show the remind text in a dialog whose only button closes it. Unlocked
        // lessons open their router value in the activity found from the clicked view's context.
        if(lesson.isIs_lock()){
            StandardDlgBuilder builder = new StandardDlgBuilder(activity);
            builder.setContent(lesson.getRemind());
            builder.setRightButton("知道了", new ButtonClickListener() {
                @Override
                public void onButtonClick(BaseStandardDlg standardDlg, int wichHit) {
                    standardDlg.dismiss();
                }
            });
            builder.showCloseIcon = true;
            builder.show();
        } else {
            Router.getInstance().open(ContextUtils.getActivity(v.getContext()), lesson.getRouter());
        }
    }
}
