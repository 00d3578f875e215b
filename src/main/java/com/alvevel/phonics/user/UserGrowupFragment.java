/*
 * Shows a user's growth-circle posts in a refreshable list, or an empty-state message when there
 * are none. Arguments choose the user and whether a post button appears; without arguments it
 * falls back to the signed-in user. Views are found in onCreateView, and the model and adapter are
 * built in onActivityCreated, which the UI helpers need first. needsRefresh is set by podcast
 * events and cleared only after a successful query. Refreshes run only while the fragment is both
 * visible and resumed.
 */
package com.alvevel.phonics.user;


import de.greenrobot.event.EventBus;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.growup.view.GrowupActivityPh;
import com.alvevel.phonics.growup.view.MomentsAdapter;
import com.alvevel.phonics.moments.honor.PodcastEvent;
import com.alvevel.phonics.moments.model.UgcLiveGetRequest;
import com.alvevel.phonics.ui.span.SpanUtils;
import com.alvevel.reading.profile.user.ReadUserProfileManager;
import com.obvalia.utils.EventMessage;

import app.analytics.ReportManager;

import app.media.ScreenUtils2;

import lib.base.data.query.QueryList;

public class UserGrowupFragment extends Fragment implements QueryList.ShellPaperDetailCallback {
    private QueryListView listView;
    private UgcLiveGetRequest momentsModel;
    /**
     * This starts true so the first visible resume loads the list. A failed query leaves it set,
     * so the load is tried again later.
     */
    private boolean needsRefresh = true;
    private int translationY;
    private int bottomOffset;
    private TextView emptyText;
    private long userId;
    private View postButton;
    private boolean showPost = false;
    private boolean hasClass = false;

    /**
     * The button shows only on the user's own list when show_post is true. The list then gets a
     * 50dp bottom padding so its last rows are not hidden under the button.
     */
    private void updatePostButton() {
        if (userId == AppGlobals.getAppLike().getUserId()
                && showPost) {
            postButton.setVisibility(View.VISIBLE);
            postButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    if (!PhBaseActivity.isFinishedActivity(getActivity())) {
                        ReportManager.reportWithTag(getActivity(), "Profile_Page", "立即发成长圈动态点击");
                        GrowupActivityPh.openHonorList(getActivity());
                    }
                }
            });
            ListView lv = listView.getRefreshableView();
            lv.setPadding(0, 0, 0, ScreenUtils2.dpToPx(50.0F, getActivity()));
        } else {
            postButton.setVisibility(View.GONE);
            ListView lv = listView.getRefreshableView();
            lv.setPadding(0, 0, 0, 0);
        }
    }

    private void updateLayout() {
        if (hasClass) {
            // Without a class: translationY is -280dp and the empty text moves -280/2 + -20 =
            // -160dp. With a class the text moves -420/2 + -20 = -230dp.
            translationY = ScreenUtils2.dpToPx(-420.0F, getActivity());
        } else {
            translationY = ScreenUtils2.dpToPx(-280.0F, getActivity());
        }
        bottomOffset = ScreenUtils2.dpToPx(-20.0F, getActivity());
        emptyText.setTranslationY(translationY / 2 + bottomOffset);
        postButton.setTranslationY(translationY);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // EventBus delivers onEventMainThread from attach to detach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventMessage event) {
        if (event.getType() == PodcastEvent.kUpdatePodcastList
                || event.getType() == PodcastEvent.kDeletePodcast
                || event.getType() == PodcastEvent.kCreatePodcast) {
            // This only marks the list stale. The reload waits for refreshIfVisible.
            needsRefresh = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // When arguments exist, each missing key falls back to 0 or false.
            userId = getArguments().getLong("userid");
            showPost = getArguments().getBoolean("show_post");
            hasClass = getArguments().getBoolean("has_class");
        } else {
            userId = AppGlobals.getAppLike().getUserId();
            // hasClass stays false when no profile is loaded.
            if (ReadUserProfileManager.getInstance().getProfile() != null) {
                hasClass = ReadUserProfileManager.getInstance().getProfile().getClassCount() > 0;
            }
            showPost = false;
        }
        momentsModel = new UgcLiveGetRequest(userId);
        final MomentsAdapter adapter = new MomentsAdapter(getActivity(), momentsModel);
        listView.bindQueryList(momentsModel, adapter);
        // onQueryFinish is registered after the list binding, so each query result updates the
        // empty state.
        momentsModel.registerOnQueryFinishListener(this);
        updatePostButton();
        updateLayout();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_growup, container, false);

        listView = v.findViewById(R.id.listView);
        emptyText = v.findViewById(R.id.tvEmpty);
        postButton = v.findViewById(R.id.btnPost);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            refreshIfVisible();
        } else {
            // An in-flight query is cancelled when the page is hidden. momentsModel is null if the
            // hint arrives before onActivityCreated.
            if (momentsModel != null) {
                momentsModel.cancelQuery();
            }

        }
    }

    private void refreshIfVisible() {
        if (!needsRefresh) {
            return;
        }

        // Both the user-visible hint and the resumed state are needed, so a hidden page in a pager
        // does not load.
        if (!getUserVisibleHint() || !isResumed()) {
            return;
        }

        if (momentsModel != null) {
            momentsModel.refresh();
        }
    }

    @Override
    public void onQueryFinish(boolean success, boolean isRefresh, String errorMessage) {
        if (!success) {
            return;
        }
        // Only success clears the flag. An unsuccessful query leaves both the flag and the empty
        // state unchanged.
        needsRefresh = false;
        int count = momentsModel.itemCount();
        if (count > 0) {
            hideEmptyState();
        } else {
            showEmptyState();
        }
    }

    private void showEmptyState() {
        emptyText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        // For the user's own list the message has two lines, and only the second is coloured
        // yellow and sized to 13dp.
        if (userId == AppGlobals.getAppLike().getUserId()) {
            final String line1 = AppController.instance().getApplication().getString(R.string.growup_empty);
            final String line2 = AppController.instance().getApplication().getString(R.string.growup_empty_comments);
            final String msg = line1 + "\n" + line2;
            // indexOf finds the first occurrence of line2 in msg. For line1 "abc" and line2 "xyz"
            // it gives 4, so the span covers "xyz".
            int idx = msg.indexOf(line2);
            SpannableString span = SpanUtils.colorAndSizeSpan(idx, line2.length(), msg, ContextCompat.getColor(AppController.instance().getApplication(), R.color.standard_yellow), ScreenUtils2.dpToPx(13.0F, getContext()));
            emptyText.setText(span);
        } else {
            emptyText.setText(R.string.growup_empty_me);
        }
    }

    private void hideEmptyState() {
        emptyText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
}
