package com.obvalia.daltenix.perusal.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.phonics.base.utils.Router;
import com.obvalia.utils.toast.ToastUtil;

import app.http.client.HttpTask;
import app.modules.daltenix.R;
import app.net.ApiHost;
import app.study.StudyLevel;
import app.study.StudyNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One day of the reading plan ('/perusal/transfer', or a day's cover in the plan): the day's title
 * and its steps; a step opens its own route. The day is reloaded whenever the screen comes back, so
 * steps finished meanwhile show as done, and the plan gets the day back as its result
 * ("extra_perusal", request 200).
 */
public class PerusalDetailActivity extends BaseActivity {
    private static final String EXTRA_PERUSAL = "extra_perusal";
    private static final String EXTRA_BOOK_ID = "extra_bookid";
    private static final String EXTRA_LEVEL = "extra_level";
    private static final String EXTRA_SEQUENCE = "extra_sequence";

    private StudyLevel perusal;
    private int level;
    private int sequence;
    private TextView titleView;
    private PerusalNodeViewGroup nodeGroup;

    /**
     * Opened by route: the day is loaded by its level and sequence. useOld (the route's use_old) asks
     * for the day page of an older version; this is the only day page, so it opens either way.
     */
    public static void launch(Activity activity, int level, int sequence, boolean useOld) {
        Intent intent = new Intent(activity, PerusalDetailActivity.class);
        intent.putExtra(EXTRA_LEVEL, level);
        intent.putExtra(EXTRA_SEQUENCE, sequence);
        activity.startActivity(intent);
    }

    /** Opened from the plan with the day it shows; the day comes back as the result. */
    public static void startForResult(Activity activity, StudyLevel perusal, long bookId, int requestCode) {
        Intent intent = new Intent(activity, PerusalDetailActivity.class);
        intent.putExtra(EXTRA_PERUSAL, perusal);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_perusal_detail;
    }

    @Override
    protected boolean parseArguments() {
        perusal = (StudyLevel) getIntent().getSerializableExtra(EXTRA_PERUSAL);
        if (perusal != null) {
            level = perusal.getLevel();
            sequence = perusal.getSequence();
        } else {
            level = getIntent().getIntExtra(EXTRA_LEVEL, 0);
            sequence = getIntent().getIntExtra(EXTRA_SEQUENCE, 0);
        }
        return level != 0;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tvPerusalDetailTitle);
        nodeGroup = findViewById(R.id.vgPerusalDetailNodes);
    }

    @Override
    protected void initData() {
        if (perusal != null) {
            bind();
        }
    }

    @Override
    protected void initWidgets() {
        findViewById(R.id.imvPerusalDetailBack).setOnClickListener(v -> onBackPressed());
        nodeGroup.setOnNodeClickListener(new PerusalNodeViewGroup.OnNodeClickListener() {
            @Override
            public void onNodeClick(StudyNode node) {
                if (node.isEnabled()) {
                    Router.getInstance().open(PerusalDetailActivity.this, node.getRoute());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDay();
    }

    private void bind() {
        titleView.setText(perusal.getLevelTitle());
        nodeGroup.setData(perusal.getNodes(), perusal.findBreathNodeIndex(), true);
    }

    /** Asks for this day of the plan (the level list at this level and sequence). */
    private void loadDay() {
        JSONObject params = new JSONObject();
        try {
            params.put("level", level);
            params.put("sequence", sequence);
            params.put("dir", 0);
            JSONArray types = new JSONArray();
            for (int type : StudyLevel.allowedTypes) {
                types.put(type);
            }
            params.put("perusaltype", types);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHost.requestLegacy("/ugc/daltenix/perusal/level/list", params, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (isActivityFinished(PerusalDetailActivity.this)) {
                    return;
                }
                if (!task.response.success) {
                    ToastUtil.showText(task.response.getErrorMessage());
                    return;
                }
                JSONObject ent = task.response.data.optJSONObject("ent");
                JSONArray days = ent == null ? null : ent.optJSONArray("perusalinfos");
                for (int i = 0; days != null && i < days.length(); i++) {
                    StudyLevel day = new StudyLevel();
                    day.parse(days.optJSONObject(i));
                    if (day.getLevel() == level && day.getSequence() == sequence) {
                        perusal = day;
                        bind();
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        if (perusal != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_PERUSAL, perusal);
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }
}
