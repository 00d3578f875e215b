/*
 * Shows a list of guide videos fetched from the backend and plays the chosen one in an embedded
 * player. initViews wires up the RecyclerView with a spacing decoration and calls loadVideoList.
 * That method shows a HUD, requests the list, turns each JSON entry into a GuideVideoInfo with
 * Gson and wraps it in a GuideVideoInfoAdapter item. All items share one click listener. If
 * start() was given an index, the list then posts a programmatic click on that item. The listener
 * keeps selectedItem, moves the playing flag, refreshes the list, reports analytics and calls
 * playVideo, which swaps the info container for the player and title. Progress coming back from
 * the landscape screen arrives in onEventMainThread and is applied with seekTo.
 */
package com.alvevel.phonics.guide;

import com.alvevel.phonics.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.CommonUtils;
import app.analytics.ReportManager;
import app.http.client.HttpManager;
import app.http.client.HttpTask;

import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.LottieFixView;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.business.recycler.BaseRecyclerAdapter;
import com.alvevel.business.util.SafeRunnable;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.base.utils.StatusBarUtils;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.guide.adapter.GuideVideoInfoAdapter;
import com.alvevel.phonics.guide.modle.GuideVideoInfo;
import com.alvevel.phonics.guide.view.GuideVideoPlayView;
import com.google.gson.Gson;
import com.obvalia.utils.AppUtils;
import com.obvalia.utils.EventMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideVideoListActivity extends PhBaseActivity implements View.OnClickListener {

    public enum EventType {
        GUIDE_PLAY_PROGRESS
    }

    private GuideVideoPlayView playView;
    private ConstraintLayout infoContainer;
    private ImageView closeButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    /**
     * Gaps in pixels, converted from dp in initViews. targetIndex stays -1 when no index extra was
     * passed, which skips the automatic click.
     */
    private int itemSpacing;
    private int firstItemTopSpacing;
    private int targetIndex = -1;

    /**
     * The item currently marked as playing. It is null until the first selection, and the click
     * listener treats that as a separate case.
     */
    private GuideVideoInfoAdapter selectedItem;
    /**
     * Set in initViews; the analytics reports send System.currentTimeMillis() minus this value as
     * client_ts, that is, the milliseconds spent on the screen.
     */
    private long startTime;
    private BaseRecyclerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_guide_video_list;
    }

    public static void start(Activity context, int index){
        Intent intent = new Intent(context, GuideVideoListActivity.class);
        intent.putExtra("ARG_INDEX", index);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        targetIndex = getIntent().getIntExtra("ARG_INDEX", -1);
        // dpToPx scales by screen density. For example, at a density of 3.0, 12dp becomes 36px and
        // 24dp becomes 72px.
        itemSpacing = AppUtils.dpToPx(12f, getBaseContext());
        firstItemTopSpacing = AppUtils.dpToPx(24f, getBaseContext());
        playView = findViewById(R.id.play_view);
        infoContainer = findViewById(R.id.info_container);
        LottieFixView progressBar = findViewById(R.id.ll_video_progress);

        closeButton = findViewById(R.id.close_button);
        titleView = findViewById(R.id.title);
        recyclerView = findViewById(R.id.recyclerview);

        closeButton.setOnClickListener(this);
        startTime = System.currentTimeMillis();

        adapter = new BaseRecyclerAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // A view with no adapter position gets -1 here and takes the else branch. The
                // first item's gap depends on whether infoContainer is visible when offsets are
                // computed, and playVideo sets it to GONE.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    // 对于第一个 item，设置不同的间距值
                    if (infoContainer.getVisibility() == View.VISIBLE) {
                        outRect.top = 0;
                    } else {
                        outRect.top = firstItemTopSpacing;
                    }
                } else {
                    // 对于其他 item，设置统一的间距值
                    outRect.top = itemSpacing;
                }
            }
        });
        // The back button is hidden on the embedded player; this screen leaves through closeButton
        // instead.
        playView.setBackButtonVisible(false);
        loadVideoList();
    }

    /**
     * The player receives the URL and is made visible, and the title shows the same description
     * used as the player's current name. Hiding infoContainer also changes the top gap the
     * decoration gives the first item.
     */
    private void playVideo(GuideVideoInfo info) {
        playView.setCurName(info.getDescription());
        playView.setDataAndPlay(info.getVideo_url());
        playView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        infoContainer.setVisibility(View.GONE);
        titleView.setText(info.getDescription());
    }

    private void loadVideoList() {
        // The HUD shown here is dismissed at the end of onTaskFinish whether or not the request
        // succeeded.
        XCProgressHUD.show(this);
        NetworkConfig.createRequest("/wechat/aibackend/app/video/get",
                null, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpManager.HttpResult result = task.response;
                if (result.success) {
                    JSONObject entObj = result.data.optJSONObject("ent");
                    JSONArray videoAr = entObj.optJSONArray("video_list");
                    // A missing video_list gives a length of 0, so the loop is skipped and the
                    // adapter receives an empty list.
                    int len = videoAr != null ? videoAr.length() : 0;
                    List<GuideVideoInfoAdapter>  infoList = new ArrayList<>();
                    Gson gson = new Gson();
                    // One listener is shared by every item. It finds the clicked item through the
                    // view tag that GuideVideoInfoAdapter.bindView sets to itself.
                    View.OnClickListener clickListener= new View.OnClickListener() {
                        @Override
                        @cn.cydevex.autoclick.AutoClick
                        public void onClick(View v) {
                            AutoClickHelper.recordClick(v);
                            GuideVideoInfoAdapter curItem = (GuideVideoInfoAdapter) v.getTag();
                            GuideVideoInfo info = curItem.getInfo();
                            // There are three cases: a first selection, a switch to a different
                            // item, and a tap on the item already playing. The last case does
                            // nothing, so the video is not restarted.
                            if (selectedItem != null) {
                                if (curItem != selectedItem) {
                                    GuideVideoInfo curInfo  = selectedItem.getInfo();
                                    GuideVideoInfo targetInfo = info;
                                    selectedItem.setCurPlaying(false);
                                    curItem.setCurPlaying(true);
                                    selectedItem = curItem; // 更新当前选中的 item
                                    // setCurPlaying only stores the flag, so the list is refreshed
                                    // to rebind the rows and show the new playing state.
                                    adapter.notifyDataSetChanged();
                                    // The report describes the video being left: its endTime is
                                    // the player's progress before playVideo switches the source,
                                    // and jump_detail names the new video.
                                    ReportManager.reportManual(getBaseContext(), false, 2,
                                            CommonUtils.buildJson("endTime", playView.getCurProgress(),"content_name", curInfo.getDescription(),
                                                    "client_ts", System.currentTimeMillis() - startTime, "jump_detail", targetInfo.getDescription(), "third_party_analytics_name", "视频列表_点击列表中的视频"),
                                            "3.2_A4450000_page.2_Default_area.2_A4270085_ele");

                                    playVideo(info);
                                }
                            } else {
                                curItem.setCurPlaying(true);
                                selectedItem = curItem;
                                adapter.notifyDataSetChanged();
                                playVideo(info);
                                // Nothing has played before a first selection, so endTime and
                                // client_ts are sent as 0 and content_name as an empty string.
                                ReportManager.reportManual(getBaseContext(), false, 2,
                                        CommonUtils.buildJson("endTime", 0,"content_name", "", "client_ts", 0, "jump_detail", info.getDescription(), "third_party_analytics_name", "视频列表_点击列表中的视频"),
                                        "3.2_A4450000_page.2_Default_area.2_A4270085_ele");
                            }
                        }
                    };
                    for (int i = 0; i < len; i++) {
                        JSONObject videoJson = videoAr.optJSONObject(i);
                        GuideVideoInfo info = gson.fromJson(videoJson.toString(), GuideVideoInfo.class);
                        // Inside this loop the local adapter is a list item and hides the field.
                        // The adapter used after the loop is the field, the RecyclerView's
                        // adapter.
                        GuideVideoInfoAdapter adapter = new GuideVideoInfoAdapter(getActivity(), info, clickListener);
                        infoList.add(adapter);
                    }

                    adapter.replaceItems(infoList, true);
                    if (targetIndex >= 0) {
                        // The click is posted to the RecyclerView's queue rather than run at once.
                        // clickView only acts once the item's view has been bound and still
                        // carries that item as its tag, and it then runs the same shared listener
                        // as a user tap.
                        recyclerView.post(new SafeRunnable(new Runnable() {
                            @Override
                            public void run() {
                                GuideVideoInfoAdapter item = (GuideVideoInfoAdapter) adapter.getItem(targetIndex);
                                item.clickView();
                            }
                        }));
                    }
                }

                XCProgressHUD.dismiss(getActivity());
            }
        });
    }

    @Override
    @cn.cydevex.autoclick.AutoClick
    public void onClick(View v) {
        AutoClickHelper.recordClick(v);
        // Only closeButton is registered with this listener. Its report uses an empty content_name
        // when nothing has been selected yet.
        if (v == closeButton) {
            ReportManager.reportManual(getBaseContext(), false, 2,
                    CommonUtils.buildJson("content_name",  selectedItem == null ? "" : selectedItem.getInfo().getDescription(), "client_ts", System.currentTimeMillis() - startTime,
                            "endTime", playView.getCurProgress(), "third_party_analytics_name", "视频列表_左上角退出视频指南列表"),
                    "3.2_A4450000_page.2_Default_area.2_A4270087_ele");
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (StatusBarUtils.INSTANCE.isImmersiveEnabled()) {
            StatusBarUtils.INSTANCE.applyImmersiveStatusBar(this, true, false);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean useStatusBar() {
        return !StatusBarUtils.INSTANCE.isImmersiveEnabled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        playView.onDestroy();
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        try {
            if (event.getType() == EventType.GUIDE_PLAY_PROGRESS) {
                // The data is expected to be the Float posted by the landscape screen. Any other
                // type or a null value throws, which the catch below absorbs, and progress that is
                // not above zero is ignored.
                float progress = (Float) event.getData();
                if (progress > 0.0f) {
                    playView.seekTo(progress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        playView.onPause();
        // The keep-screen-on flag is cleared on pause and set again in onResume, so it holds only
        // while the list is in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        playView.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
