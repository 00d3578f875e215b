/*
 * Shows a practice plan as a paged list of weeks, each flattened into a header row followed by one
 * row per lesson, loaded from the course week lesson endpoint. onCreateView binds the views and
 * configures the list. onResume resets the paging flags and asks the list for offset -1, and
 * requests reach onPageOffsetAcquire through the listener set in initRecyclerView. The first
 * reply, and any reply to a non-negative offset, replaces the rows and records weekStartTime.
 * Replies to negative offsets are prepended and move finishTime.
 */
package com.alvevel.phonics.course.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView;
import com.alvevel.business.recycler.RecyclerItem;
import com.alvevel.phonics.base.bridge.AlbumListCallback;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.base.view.NormalItemDecoration;
import com.alvevel.phonics.base.view.NormalLoadingEmptyView;
import com.alvevel.phonics.course.CourseLayouts;
import com.alvevel.phonics.course.CourseViewIds;
import com.alvevel.phonics.course.ui.adapter.CourseUnitTestItem;
import com.alvevel.phonics.course.ui.adapter.CourseWeekInfoAdapter;
import com.alvevel.phonics.course.ui.adapter.CourseWeekLessonAdapter;
import com.alvevel.phonics.course.ui.model.WeekCourseData;
import com.alvevel.phonics.course.ui.model.WeekCourseLesson;
import com.alvevel.phonics.course.ui.model.WeekCourseResponse;
import com.alvevel.phonics.course.ui.view.WeekPlanRefreshRecyclerView;
import com.alvevel.phonics.base.utils.Router;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 练习计划--一览列表 */
public class CourseWeekPlanFragment extends Fragment implements PageOffsetRefreshRecyclerView.PageOffsetDataListener {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /** 分页用的周开始时间 */
    private long weekStartTime;

    /** 上次完成时间 */
    private long finishTime;

    private WeekPlanRefreshRecyclerView recyclerView;

    /**
     * Shown in place of the list only when the first load after a resume returns no weeks.
     */
    private ConstraintLayout emptyLayout;
    private AppCompatTextView planButton;

    /** 第一次加载数据 */
    private boolean initialLoad = true;
    /**
     * Guards only the negative-offset direction: once a prepended page reports has_more false,
     * later negative requests just finish loading without a network call, until onResume sets it
     * back to true.
     */
    private boolean hasMore = true;

    /**
     * Registers this fragment as the page-offset listener, so recyclerView must already be bound
     * when this runs.
     */
    private void initRecyclerView() {
        recyclerView.setAutoLoadMore(true);
        recyclerView.setPullToRefresh(true);
        recyclerView.setPageBreak(true);
        recyclerView.setOnPageOffsetDataAcquireListener(this);
        recyclerView.addItemDecoration(new NormalItemDecoration(0, 0, 8, 24));

        // Starts in the refreshing state so a loading indicator shows until the first reply, and
        // drops any views already placed in the list's empty group.
        recyclerView.setRefreshing(true);
        if (recyclerView.getEmptyGroup() != null && recyclerView.getEmptyGroup().getChildCount() > 0) {
            recyclerView.getEmptyGroup().removeAllViews();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(CourseLayouts.fragment_course_week_plan_list, container, false);
        emptyLayout = view.findViewById(CourseViewIds.courseEmptyRoot);
        AppCompatImageView emptyImage = view.findViewById(CourseViewIds.ivHint);
        planButton = view.findViewById(CourseViewIds.tvPlanBtn);
        recyclerView = view.findViewById(CourseViewIds.recView);
        NormalLoadingEmptyView emptyView = view.findViewById(CourseViewIds.vEmpty);
        initRecyclerView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting both flags makes the next request unpaged and lets its reply replace the whole
        // list, so each return to the screen reloads from the start.
        initialLoad = true;
        hasMore = true;
        recyclerView.onRequestPage(-1);
    }

    @Override
    public void onPageOffsetAcquire(PageOffsetRefreshRecyclerView view, long offset) {
        // Builds the request body, whose limit is always 20, and sends nothing else on the first
        // load. After that, a negative offset sends week_start_time 0 with the stored finishTime,
        // and any other offset sends the stored weekStartTime with finish_time 0. For example, if
        // the first reply ran from week A (finish_time 500) to week C (week_start_time 300) with
        // has_more true, offset 1 sends 300 and 0, and offset -1 sends 0 and 500.
        JSONObject jsonObject = new JSONObject();
        try {
            int limit = 20;
            jsonObject.put("limit", limit);
            if(!initialLoad) {
                if (offset < 0) {
                    if (!hasMore) {
                        recyclerView.finishLoading();
                        return;
                    }
                    jsonObject.put("week_start_time", 0);
                    jsonObject.put("finish_time", this.finishTime);
                } else {
                    jsonObject.put("week_start_time", this.weekStartTime);
                    jsonObject.put("finish_time", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkConfig.createRequestWithTag(getActivity(), "/thunnusapi-a/app/course/week/lesson/get", jsonObject, new AlbumListCallback<WeekCourseResponse>() {
            @Override
            public void onSuccess(WeekCourseResponse response) {
                // getEnt() is dereferenced without a null check, and a null week list counts the
                // same as an empty one.
                List<WeekCourseData> weekLessons = response.getEnt().getWeek_lesson();
                int size = weekLessons == null ? 0 : weekLessons.size();
                // On an empty reply only a first load switches to the empty layout, whose button
                // opens the reply's empty_router. initialLoad stays true, so the next request is
                // still unpaged.
                if (size <= 0) {
                    //没有数据
                    recyclerView.finishLoading();
                    if (initialLoad) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        planButton.setOnClickListener(new View.OnClickListener() {
                            @AutoClick
                            @Override
                            public void onClick(View v) {
                                AutoClickHelper.trackClick(v);
                                Router.Router().open(getActivity(), response.getEnt().getEmpty_router());
                            }
                        });
                    }
                    return;
                }
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                WeekCourseData last = null;
                List<RecyclerItem> result = new ArrayList<>();
                // Each week adds a header row, then one row per lesson: item_type above 0 gives a
                // CourseUnitTestItem, anything else a CourseWeekLessonAdapter. Two weeks with 3
                // and 2 lessons yield 7 rows.
                for (int i = 0; i < size; i++) {
                    last = weekLessons.get(i);
                    //添加周数据条
                    CourseWeekInfoAdapter courseWeekInfoAdapter = new CourseWeekInfoAdapter(last);
                    result.add(courseWeekInfoAdapter);
                    //添加item数据
                    List<WeekCourseLesson> lessons = last.getLessons();
                    int lessonCount = lessons == null ? 0 : lessons.size();
                    for (int j = 0; j < lessonCount; j++) {
                        WeekCourseLesson lesson = lessons.get(j);
                        //点读、测试或普通任务
                        if(lesson.getItem_type() > 0){
                            //单元测试或点读任务
                            CourseUnitTestItem unitTestItem = new CourseUnitTestItem(lesson);
                            result.add(unitTestItem);
                        }else{
                            CourseWeekLessonAdapter listItem = new CourseWeekLessonAdapter(getActivity(), lesson);
                            result.add(listItem);
                        }
                    }
                }
                // Replaces the rows and sets the list's page offset to 1 with the reply's
                // has_more. weekStartTime moves to the last week only when more remain and
                // otherwise keeps its old value. finishTime is taken from the first week only on
                // the first load.
                if (initialLoad || offset >= 0) {
                    //列表
                    recyclerView.setPageOffset(1L, response.getEnt().isHas_more());
                    recyclerView.onRefreshData(result);
                    //分页时 WeekCourseData->week_start_time
                    if(response.getEnt().isHas_more()) {
                        weekStartTime = last.getWeek_start_time();
                    }
                    if(initialLoad) {
                        finishTime = weekLessons.get(0).getFinish_time();
                    }
                    initialLoad = false;
                } else if (offset < 0) {
                    if(response.getEnt().isHas_more()) {
                        finishTime = weekLessons.get(0).getFinish_time();
                    }
                    hasMore = response.getEnt().isHas_more();
                    recyclerView.prependData(result);
                }
            }

            @Override
            public void onFailure(int err, String errMsg) {
                // Only the error view changes; flags and cursors stay as they were, so a retry
                // sends the same body.
                recyclerView.showLoadError();
            }
        });
    }
}
