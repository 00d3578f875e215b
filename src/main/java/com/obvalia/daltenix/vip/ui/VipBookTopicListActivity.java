package com.obvalia.daltenix.vip.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.phonics.base.utils.Router;
import com.obvalia.daltenix.vip.model.VipTopic;
import com.obvalia.daltenix.vip.model.VipTopicListLoader;

import app.modules.daltenix.R;
import common.base.adapter.BaseListAdapter;

/**
 * The VIP book topics ('/daltenix/vip/topic/list'): the topics of /ugc/daltenix/vip/topic/newstyle/list,
 * each with its logo, title and second title. Tapping a topic opens its book list through the
 * topic's own route, or '/daltenix/vip/list/:topic_id' when it has none.
 */
public class VipBookTopicListActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, VipBookTopicListActivity.class));
    }

    private QueryListView topicList;
    private VipTopicListLoader topicLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.act_vip_book_topic_list;
    }

    @Override
    protected boolean parseArguments() {
        topicLoader = new VipTopicListLoader();
        return true;
    }

    @Override
    protected void initViews() {
        topicList = findViewById(R.id.qvTopics);
    }

    @Override
    protected void initData() {
        topicList.setLoaderAdapter(topicLoader, new TopicAdapter(this, topicLoader));
        topicLoader.refresh();
    }

    @Override
    protected void initWidgets() {
    }

    private void openTopic(VipTopic topic) {
        String route = topic.getVipRoute();
        if (route == null || route.isEmpty()) {
            route = "/daltenix/vip/list/" + topic.getTopicId();
        }
        Router.getInstance().open(this, route);
    }

    private final class TopicAdapter extends BaseListAdapter<VipTopic> {

        TopicAdapter(Context context, VipTopicListLoader loader) {
            super(context, loader);
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_vip_topic, parent, false);
            }
            final VipTopic topic = (VipTopic) getItem(position);
            ((TextView) view.findViewById(R.id.tvTopicTitle)).setText(topic.getTitle());
            ((TextView) view.findViewById(R.id.tvTopicSubtitle)).setText(topic.getSecondTitle());
            AppInstanceHolder.getInstance().getImageService().displayImage(topic.getLogoUrl(),
                    (ImageView) view.findViewById(R.id.imvTopicLogo));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTopic(topic);
                }
            });
            return view;
        }
    }
}
