/*
 * Shows a paged list of moments for one activity type inside GrowupActivityPh, plus a floating
 * publish button that opens a sheet for creating a podcast or a picture-and-text moment.
 * onViewCreated reads the activity type, starts an honor-info request, builds the HonorListModel
 * and MomentsAdapter, binds them to the QueryListView and registers with EventBus, which
 * onDestroyView undoes. EventBus messages either update one item in place or flag the list for a
 * refresh on the next onResume. The host activity's scroll callbacks move the publish button, and
 * its configuration changes re-run the bottom-margin calculation.
 */
package com.alvevel.phonics.growup.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.moments.model2.MomentsExtraModel;
import com.alvevel.phonics.moments.MomentCreateActivityPh;
import com.alvevel.phonics.moments.honor.PodcastCreateActivityPh;
import com.alvevel.phonics.moments.honor.PodcastEvent;
import com.alvevel.phonics.moments.model.HonorListModel;
import com.alvevel.phonics.moments.model.Moment;
import com.obvalia.utils.AppUtils;
import com.obvalia.utils.EventMessage;

import lib.base.data.query.QueryList;

import app.analytics.ReportManager;
import app.http.client.GetTask;
import app.http.client.HttpManager;
import app.http.client.HttpTask;

import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentsFragment extends Fragment implements QueryList.ShellPaperDetailCallback, View.OnClickListener, XCActionSheet.ActionListener, GrowupActivityPh.ScrollListener {

    /**
     * Filled from the first entry of the honor-info response; stays null until that request
     * succeeds with at least one entry.
     */
    private MomentsExtraModel activityInfo;
    /**
     * Activity type used for the list, the labels and the create screens; read from the
     * key_activity argument, 0 when it is absent.
     */
    private int activityType;
    private QueryListView listView;
    private ImageView publishButton;
    /**
     * The margin set is this base plus the dpToPx result for 64, so with the starting value of -1
     * it is one less than that result.
     */
    private int baseBottomMargin = -1;

    MomentsAdapter adapter;
    HonorListModel model;
    /**
     * Set by create and delete events; while it is set, each onResume refreshes the model.
     */
    private boolean hasPendingRefresh;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it.
     */
    private Handler handler = new Handler();

    /**
     * Skipped when the activity is finishing or the button is not inflated yet; the button's
     * params are cast to ConstraintLayout.LayoutParams, so it must sit in a ConstraintLayout.
     */
    private void updateBottomMargin() {
        if (!PhBaseActivity.isFinishedActivity(getActivity())) {
            if (publishButton != null) {
                ConstraintLayout.LayoutParams newParams = (ConstraintLayout.LayoutParams) publishButton.getLayoutParams();
                newParams.bottomMargin = baseBottomMargin + AppUtils.dpToPx(64.0F, getActivity());
            }
        }
    }

    private void showCreatedToast() {
        Toast toast = Toast.makeText(getContext(), getString(R.string.moments_create_moments_success), Toast.LENGTH_LONG);
        // Anchored to the top, 100 px below the top edge.
        toast.setGravity(Gravity.TOP, 0, 100);
        toast.show();

    }

    /**
     * Asks for the first 10 honor types of activityType (offset 0, limit 10); only the first
     * returned entry is used.
     */
    private void requestHonorInfo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("offset", 0);
        jsonObject.put("limit", 10);
        jsonObject.put("activity", activityType);
        GetTask task = new GetTask("/ugc/live/honor/type/list", HttpManager.getInstance(getContext()), jsonObject, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // An unsuccessful result leaves activityInfo unchanged.
                HttpManager.HttpResult result = task.response;
                if (result.success) {
                    try {
                        // Expects data.ent.infos; a missing key or a value of the wrong type
                        // throws JSONException, which is caught below and only logged, so
                        // activityInfo keeps its old value.
                        JSONArray jsonArray = result.data.getJSONObject("ent").getJSONArray("infos");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject object = jsonArray.getJSONObject(0);
                            int activity = object.getInt("id");
                            String activityName = object.getString("name");
                            String activityRoute = object.getString("route");
                            // cover and video come from the nested otherconfig object of that
                            // first entry.
                            JSONObject otherConfig = object.getJSONObject("otherconfig");
                            String cover = otherConfig.getString("cover");
                            String video = otherConfig.getString("video");
                            activityInfo = new MomentsExtraModel(activity, activityName, activityRoute, cover, video);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        task.execute();
    }

    public static MomentsFragment newInstance(int activityType) {
        Bundle args = new Bundle();
        // The type is stored under key_activity so onViewCreated can read it back, also after the
        // fragment is recreated from saved state.
        args.putInt("key_activity", activityType);
        MomentsFragment fragment = new MomentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void refreshList() {
        if (listView != null) {
            listView.refresh();
        }
    }

    /**
     * Also writes the type into the arguments so a later onViewCreated reads the new value; with
     * no arguments only the field changes.
     */
    public void setActivityType(int activityType) {
        this.activityType = activityType;
        if (getArguments() != null) {
            getArguments().putInt("key_activity", this.activityType);
        }
    }

    @Override
    public void onScrolled(int l, int t, int oldl, int oldt) {
        // Moves the publish button by the host's new top scroll offset; e.g. t = 120 shifts it 120
        // px below its layout position.
        publishButton.setTranslationY(t);
    }

    /**
     * Only follow queries notify, and only when the host implements PodcastChangeListener, which
     * receives the label text for activityType.
     */
    @Override
    public void onQueryFinish(boolean isFollow, boolean needUpdate, String msg) {
        //判断activity是否实现了PodcastChangeListener接口
        if (isFollow && getActivity() instanceof PodcastChangeListener) {
            ((PodcastChangeListener) getActivity()).onPodcastChanged(model.getLabelInfo(activityType).getLabelText());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Registers for scroll callbacks only when hosted by GrowupActivityPh; addScrollListener
        // ignores repeated registrations.
        super.onActivityCreated(savedInstanceState);
        //判断父activity是否为GrowupActivityPh
        if (getActivity() instanceof GrowupActivityPh) {
            ((GrowupActivityPh) getActivity()).addScrollListener(this);
        }
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        if (v.getId() == R.id.publish_button) {
            if (PhBaseActivity.isFinishedActivity(getActivity())) {
                return;
            }
            //构建底部弹窗菜单
            ArrayList<XCEditSheet.SheetItem> actions = new ArrayList<>();
            // The sheet offers two items: id 2 to create a podcast and id 1 to join the activity
            // with a picture-and-text moment; these ids select the branch in onItemClick.
            String label = getString(R.string.create_podcast_text);
            String joinActivity = getString(R.string.upload_activity_join);
            actions.add(new XCEditSheet.SheetItem(2, label));
            actions.add(new XCEditSheet.SheetItem(1, joinActivity));
            //显示底部弹窗菜单
            XCEditSheet.show(getActivity(), "", actions, new XCEditSheet.OnItemClickListener() {
                @Override
                public void onItemClick(int action) {
                    // Checked again because the sheet's choice can arrive after the activity has
                    // started finishing.
                    if (PhBaseActivity.isFinishedActivity(getActivity())) {
                        return;
                    }
                    // The label of the current activity type is passed to whichever create screen
                    // opens.
                    String label = model.getLabelInfo(activityType).getLabelText();
                    switch (action) {
                        case 1: {
                            MomentCreateActivityPh.startPictureTextCreate(getActivity(), activityType, label);
                            break;
                        }
                        case 2: {
                            PodcastCreateActivityPh.open(getActivity(), activityType, label);
                            break;
                        }
                        case 3: {
                            RouteParams params = new RouteParams();
                            params.put("conver", activityInfo.getCover());
                            params.put("video", activityInfo.getVideo());
                            Router.getInstance().openWithParams(getActivity(), activityInfo.getRoute(), params);
                            break;
                        }
                    }
                }
            });
            // The click is reported when the sheet is shown, not when an item is chosen.
            ReportManager.reportWithTag(getActivity(), "Moments_Page", "发布我的成长圈点击");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_growup_v2, container, false);
        listView = contentView.findViewById(R.id.listview);
        publishButton = contentView.findViewById(R.id.publish_button);
        // The bitmap is loaded through the media manager only while attached to an activity.
        if (getActivity() != null) {
            publishButton.setImageBitmap(AppGlobals.getMediaManager().loadResourceBitmap(getActivity(), R.drawable.ic_moments_write));
        }
        // The button exists at this point, so the margin can be applied; earlier calls from the
        // host do nothing.
        updateBottomMargin();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the EventBus.getDefault().register(this) call at the end of onViewCreated, so both follow the
        // view's lifetime.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles three podcast events: an update passes the Moment to model.updateItem and
     * invalidates the adapter, while create and delete only flag a refresh for the next onResume.
     * Create also shows a toast 200 ms later.
     */
    public void onEventMainThread(EventMessage msg) {
        if (PodcastEvent.kUpdatePodcastList == msg.getType()) {
            Moment updateMoment = (Moment) msg.getData();
            model.updateItem(updateMoment);
            adapter.notifyDataSetInvalidated();
        } else if (msg.getType() == PodcastEvent.kCreatePodcast) {
            hasPendingRefresh = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCreatedToast();
                    boolean isMoment = msg.getData() instanceof Moment;
                }
            }, 200);
        } else if (msg.getType() == PodcastEvent.kDeletePodcast) {
            hasPendingRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the model on resume whenever a create or delete event has set the flag.
        if (hasPendingRefresh) {
            model.refresh();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The type is read first because both the honor request and the model take activityType.
        activityType = getArguments() != null ? getArguments().getInt("key_activity", 0) : 0;
        // A failure to build the request JSON is only logged; the list still loads.
        try {
            requestHonorInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model = new HonorListModel(activityType);
        adapter = new MomentsAdapter(getActivity(), model);
        adapter.setVipStyle(false);
        // Lets the adapter ask for a full reload of the list.
        adapter.setRefreshListener(new MomentsAdapter.RefreshListener() {
            @Override
            public void onRefresh() {
                listView.refresh();
            }
        });
        adapter.enableFollow();
        // Registers for query results so onQueryFinish can notify the host.
        model.registerQueryListener(this);
        // More items load when the last one becomes visible; the refresh after binding fetches the
        // first page.
        listView.setLoadMoreOnLastItemVisible(true);
        listView.bind(model, adapter);
        listView.refresh();
        // Registered only after the model and adapter exist, because the event handlers use both.
        EventBus.getDefault().register(this);
        publishButton.setOnClickListener(this);
    }

    /**
     * Entry point for the host activity's configuration changes.
     */
    public void refreshBottomMargin() {
        updateBottomMargin();
    }

    @Override
    public void onActionSelected(String msg) {
    }

    /**
     * Implemented by a host activity that wants the label text after a follow query.
     */
    public interface PodcastChangeListener {
        void onPodcastChanged(String name);
    }
}
