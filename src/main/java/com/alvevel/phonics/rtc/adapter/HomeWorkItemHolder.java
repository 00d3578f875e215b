/*
 * Binds one HomeWorkInfo to a HomeWorkItemView row and handles the row's three events by calling
 * back into the shared HomeWorkView. A tap on an unfinished item selects it, enters prompt mode
 * and plays the start sound. The close action opens the editor with a callback that refreshes the
 * whole adapter. The more action removes the row locally, updates the surrounding view's state,
 * then sends a delete request whose result is ignored.
 */
package com.alvevel.phonics.rtc.adapter;

import app.http.client.HttpTask;
import com.alvevel.business.recycler.RecyclerItem;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.rtc.bridge.SoundPlayer;
import com.alvevel.phonics.rtc.model.HomeWorkInfo;
import com.alvevel.phonics.rtc.view.HomeWorkItemView;
import com.alvevel.phonics.rtc.view.HomeWorkView;

import org.json.JSONObject;

public class HomeWorkItemHolder extends RecyclerItem<HomeWorkItemView> implements HomeWorkItemView.ItemEventListener {

    private final HomeWorkInfo homeWork;
    private final HomeWorkView homeWorkView;

    public HomeWorkItemHolder(HomeWorkInfo homeWork, HomeWorkView homeWorkView) {
        super(HomeWorkItemView.class);
        this.homeWork = homeWork;
        this.homeWorkView = homeWorkView;
    }

    @Override
    public void bindView(HomeWorkItemView view, int position, int viewType) {
        view.setInfo(homeWork);
        // The holder itself is the listener, so each event acts on this item's homeWork.
        view.setEventListener(this);
    }

    @Override
    public void onItemClick() {
        // Finished items ignore taps.
        if (homeWorkView == null || homeWork.isIs_finish()) {
            return;
        }
        // The current item must be set before prompt mode starts.
        homeWorkView.setCurHWInfo(homeWork);
        homeWorkView.enterPromptMode();
        SoundPlayer.getInstance().playStartSound();
    }

    @Override
    public void onCloseClick() {
        homeWorkView.showEditor(homeWork, new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onMoreClick() {
        // The count is read before removal, so 1 means this row is the last: with one row the
        // empty state shows, with three the report state is refreshed for this homework.
        if (adapter.getItemCount() <= 1) {
            //删除后没有数据应该显示空状态
            homeWorkView.showEmptyState();
        } else {
            //还有其他数据显示其他数据
            homeWorkView.refreshReportState(homeWork);
        }
        if (adapter != null) {
            adapter.removeItem(this);
        }
        // A put failure is only printed; the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("homework_id", homeWork.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is empty, so the row stays removed whatever the server answers.
        NetworkConfig.createRequest("/thunnusapi-a/app/user/homework/delete", jsonObject, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
            }
        });
    }

    public HomeWorkInfo getHomeWork() {
        return homeWork;
    }
}
