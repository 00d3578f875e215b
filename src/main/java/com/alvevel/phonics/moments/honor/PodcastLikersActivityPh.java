/*
 * Lists the users who liked a moment. start passes the moment id and like count as extras and
 * registers a route. isSwipeBackEnabled builds the LikeListModel for that id, and initViews puts
 * the count in the nav bar, binds the model to the list through PodcastListAdapter and starts
 * loading.
 */
package com.alvevel.phonics.moments.honor;

import com.alvevel.phonics.R;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.moments.model.LikeListModel;

import com.alvevel.phonics.base.utils.Router;

public class PodcastLikersActivityPh extends PhBaseActivity {

    private QueryListView likersListView;
    private LikeListModel likersModel;

    /**
     * likerCount only labels the nav bar; the list entries come from LikeListModel.
     */
    public static void start(Context context, long podcastId, int likerCount) {
        Intent intent = new Intent(context, PodcastLikersActivityPh.class);
        intent.putExtra("podcast_id", podcastId);
        intent.putExtra("liker_count", likerCount);
        Router.getInstance().addRoute(new Pair<>(PodcastLikersActivityPh.class.getName(),
                String.format("/im/moment/like/list/%d", podcastId)));
        context.startActivity(intent);
    }

    @Override
    protected void onPrepareData() {
        likersListView = (QueryListView) findViewById(R.id.likersListView);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // A missing extra gives id 0, which is still passed to the model.
        long podcastId = getIntent().getLongExtra("podcast_id", 0);
        likersModel = new LikeListModel(podcastId);
        return true;
    }

    @Override
    protected void initViews() {
        navigationBar.setLeftText(getString(R.string.likers_count,
                getIntent().getIntExtra("liker_count", 0)));
        PodcastListAdapter adapter = new PodcastListAdapter(this, likersModel);
        likersListView.setLoaderAdapter(likersModel, adapter);
        likersListView.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_podcast_likers;
    }

    @Override
    protected void registerListeners() {

    }
}
