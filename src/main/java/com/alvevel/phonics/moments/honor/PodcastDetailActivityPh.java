/*
 * Shows one moment, called podcast here, with its comments in a pull-to-refresh list, and lets the
 * user comment, delete and share. isSwipeBackEnabled sets up state from the intent before
 * initViews runs: either a podcast_id extra, which starts a detail fetch, or a Moment passed
 * through the static pendingPodcast. initViews then binds the header and refreshes the comment
 * list. Each list refresh fetches the detail again. Adding or deleting a comment changes the
 * moment's counters, rebinds the header and posts kUpdatePodcastList on EventBus. Deleting the
 * moment posts kDeletePodcast, and this screen also listens for that event and finishes when the
 * id matches.
 */
package com.alvevel.phonics.moments.honor;

import com.alvevel.phonics.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.cydevex.web.WebUtils2;

import com.alvevel.business.picture.PickerOptions;
import picselect.PicSelEventType;
import com.alvevel.business.picture.PictureSelection;
import com.alvevel.business.picture.SelectLocalPicturesActivity;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.extension.ExtensionsKtKt;
import com.alvevel.phonics.base.view.NavigationBarExtKtKt;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.moments.honor.view.CommentAdapter;
import com.alvevel.phonics.moments.honor.view.CommentView;
import com.alvevel.phonics.moments.model.CommentListModel;
import com.alvevel.phonics.moments.model.Moment;
import com.alvevel.phonics.share.ShareController;
import com.alvevel.phonics.share.ShareHelper;
import com.alvevel.phonics.r.ugc.PhotoUploader;
import com.alvevel.phonics.r.ugc.UgcLiveApi;
import com.obvalia.image.MemberInfo;
import com.obvalia.image.PictureInfo;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import app.base.data.list.BaseList;
import app.media.ScreenUtils2;
import app.comment.Comment;
import framework.social.chat.upload.AudioUploader;

import app.http.client.HttpManager;
import app.http.client.HttpTask;
import comment.api.CommentApi;
import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import com.alvevel.phonics.base.utils.Router;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PodcastDetailActivityPh extends PhBaseActivity implements BaseList.OnListUpdateListener, CommentView.CommentViewListener {



    protected CommentView commentView;
    protected QueryListView podcastListView;
    private TextView emptyView;

    /**
     * Header row at the top of the list; it is rebound with podcast and userDesc after every
     * change to either.
     */
    private MomentViewHolder headerView;

    /**
     * Comment list created in isSwipeBackEnabled for podcastId; this activity is its update
     * listener until onDestroy.
     */
    private CommentListModel commentList;
    /**
     * Stays null after start-by-id until the first detail fetch succeeds, so the header is first
     * bound with null.
     */
    private Moment podcast;

    private long podcastId;
    /**
     * Taken from ext.userdesc.desc; it keeps its previous value when a response has no userdesc
     * object.
     */
    private String userDesc;

    /**
     * Timestamp string set once per activity; sent as the picker tag and matched against a
     * selection's title, so photo picks from other screens are ignored.
     */
    private String requestTag;
    /**
     * Read from the to_commit extra; the first onDataRefresh consumes it and resets it.
     */
    private boolean toCommit = false;

    private ShareController shareHelper;
    /**
     * Set after a comment is added, so the next refresh selects list position 2, the first row
     * after the two header positions.
     */
    private boolean needScrollToTop = false;
    /**
     * Posting through this handler delays the selection until the list has taken the refreshed
     * data.
     */
    private final Handler uiHandler = new Handler();

    // Handed over by startWithPodcast to the activity it starts.
    private static Moment pendingPodcast;

    protected long getPodcastId() {
        return podcastId;
    }

    /**
     * After confirmation (the left button), deletes on the server. On success it removes the
     * moment from the global moments model, posts kDeletePodcast carrying the id as a Long and
     * finishes. On failure it shows the server message.
     */
    private void deletePodcast() {
        SDAlertDlg.showDlg(getString(R.string.delete_topic),
                getString(R.string.confirm),
                this,
                new SDAlertDlg.OnDlgClickListener() {
                    @Override
                    public void onClick(boolean leftBtnClick) {
                        if (leftBtnClick) {
                            XCProgressHUD.show(PodcastDetailActivityPh.this);
                            UgcLiveApi.deleteLive(PodcastDetailActivityPh.this, podcastId, 3, new HttpTask.OnTaskFinishListener() {
                                @Override
                                public void onTaskFinish(HttpTask task) {
                                    XCProgressHUD.dismiss(PodcastDetailActivityPh.this);
                                    HttpManager.HttpResult result = task.response;
                                    if (result.success) {
                                        AppGlobals.getMomentsModel().removeItem(podcast);

                                        EventMessage message =
                                                new EventMessage(PodcastEvent.kDeletePodcast);
                                        message.setData(podcastId);
                                        EventBus.getDefault().post(message);
                                        finish();
                                    } else {
                                        ToastUtil.show(result.getErrorMessage());
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches the moment. ent.info is parsed into the Moment, and ext supplies the follow flag,
     * the user description and, on first load, the author. It then picks the nav-bar icon and
     * broadcasts the update. The reload argument is not read.
     */
    private void loadPodcastDetail(boolean reload) {
        XCProgressHUD.show(this);
        UgcLiveApi.fetchLiveDetail(this, podcastId, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                XCProgressHUD.dismiss(PodcastDetailActivityPh.this);
                HttpManager.HttpResult result = task.response;
                if (result.success) {
                    // Started by id there is no Moment yet, so one is built and its author is
                    // taken from the first entry of ext.users. Otherwise the existing object is
                    // updated in place and keeps its author.
                    if (podcast == null) {
                        podcast = new Moment();
                        podcast.parseFromJson(result.data.optJSONObject("ent").optJSONObject("info"));
                        podcast.setAuthor(new MemberInfo().parse(result.data.optJSONObject("ext").optJSONArray("users").optJSONObject(0)));
                    } else {
                        podcast.parseFromJson(result.data.optJSONObject("ent").optJSONObject("info"));
                    }

                    podcast.setFollowing(result.data.optJSONObject("ext").optBoolean("isfollowed"));
                    JSONObject jsonObject = result.data.optJSONObject("ext").optJSONObject("userdesc");
                    if (jsonObject != null) {
                        userDesc = jsonObject.optString("desc");
                    }

                    headerView.bindMoment(podcast, userDesc);

                    // Icon choice: a video by the current user gets the more icon, a video by
                    // someone else gets the share icon, a non-video by the current user gets
                    // delete, and anything else gets no icon.
                    boolean queryBack = false;
                    Drawable rightDrawable = null;
                    if (podcast.isVideo()) {
                        if (podcast.getUid() == AppGlobals.getAppLike().getUserId()) {
                            rightDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(PodcastDetailActivityPh.this, R.drawable.icon_more_pic));
                        } else {
                            rightDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(PodcastDetailActivityPh.this, R.drawable.ph_icon_share_btn));
                            queryBack = true;
                        }
                    } else {
                        if (podcast.getUid() == AppGlobals.getAppLike().getUserId()) {
                            rightDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(PodcastDetailActivityPh.this, R.drawable.ph_icon_delete));
                        }
                    }
                    if (navigationBar != null && rightDrawable != null) {
                        Drawable rightIcon = rightDrawable;
                        // Only the share icon skips the tint and keeps its own colors.
                        if (!queryBack) {
                            ExtensionsKtKt.tintDrawable(rightDrawable, R.color.mainTextColor);
                        }
                        NavigationBarExtKtKt.setRightIcon(navigationBar, rightIcon);
                    }

                    notifyPodcastUpdated();
                } else if (result.errorCode == 2) {
                    navigationBar.setRightImageResource(0);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(result.getErrorMessage());
                } else {
                    ToastUtil.show(result.getErrorMessage());
                }
            }
        });
    }

    /**
     * Lets other lists replace their copy of this moment; does nothing while the moment is not yet
     * loaded.
     */
    private void notifyPodcastUpdated() {
        if (podcast == null) {
            return;
        }
        EventMessage message = new EventMessage(PodcastEvent.kUpdatePodcastList);
        message.setData(podcast);
        EventBus.getDefault().post(message);
    }

    /**
     * Opens by id: isSwipeBackEnabled will then fetch the detail. The route string is registered
     * before the activity starts.
     */
    public static void start(Context context, long podcastId) {
        Intent intent = new Intent(context, PodcastDetailActivityPh.class);
        intent.putExtra("podcast_id", podcastId);

        Router.getInstance().addRoute(new Pair<>(PodcastDetailActivityPh.class.getName(),
                String.format("/im/momont/detail/%d", podcastId)));

        context.startActivity(intent);
    }

    /**
     * Same as startWithPodcast without asking to open the comment input.
     */
    public static void start(Context context, Moment podcast) {
        PodcastDetailActivityPh.startWithPodcast(context, podcast, false);
    }

    /**
     * The Moment goes through the static pendingPodcast, not through extras, and no podcast_id
     * extra is set, so isSwipeBackEnabled takes the pending path. FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context start it.
     */
    public static void startWithPodcast(Context context, Moment podcast, boolean toCommit) {
        Intent intent = new Intent(context, PodcastDetailActivityPh.class);
        pendingPodcast = podcast;
        intent.putExtra("to_commit", toCommit);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (podcast != null) {
            Router.getInstance().addRoute(new Pair<>(PodcastDetailActivityPh.class.getName(),
                    String.format("/im/momont/detail/%d", podcast.getLessonId())));
        }

        context.startActivity(intent);
    }

    /**
     * Builds the ShareController once, picking its media type from the moment: video maps to
     * video, audio to music, and anything else to web page. The share listener is set again on
     * each call.
     */
    private void share() {
        if (shareHelper == null) {
            if (podcast.getMediaTypeValue() == Moment.MediaType2.kVideo) {
                shareHelper = new ShareController(this, ShareController.ShareMediaType.kVideo);
            } else if (podcast.getMediaTypeValue() == Moment.MediaType2.kAudio) {
                shareHelper = new ShareController(this, ShareController.ShareMediaType.kMusic);
            } else {
                shareHelper = new ShareController(this, ShareController.ShareMediaType.kWebPage);
            }
        }
        ShareHelper.shareMoment(shareHelper, getString(R.string.ph_mom_share_content), podcast);
        shareHelper.setShareListener(new WebUtils2.ShareCallback() {
            @Override
            public void onShareClick(ShareConfig.ShareChannel shareChannel) {

            }

            @Override
            public void onShareReturn(boolean isSuccess, ShareConfig.ShareChannel shareChannel) {

                // Each share return is reported with setShareInfo; only its success callback
                // raises the local share count, broadcasts and rebinds the header.
                UgcLiveApi.setShareInfo(podcastId, new UgcLiveApi.ShareCallback() {
                    @Override
                    public void onSuccess() {
                        podcast.incShareCount();
                        EventMessage message = new EventMessage(PodcastEvent.kUpdatePodcastList);
                        message.setData(podcast);
                        EventBus.getDefault().post(message);
                        headerView.bindMoment(podcast, userDesc);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.showMessage(msg);
                    }
                });
            }
        });
    }

    /**
     * One-item sheet; the chosen label is compared with the delete string to route to
     * deletePodcast.
     */
    private void showMoreMenu() {
        ArrayList<String> items = new ArrayList<>();
        String delete = getString(R.string.delete);
        items.add(delete);
        XCActionSheet.show(this,
                items,
                new XCActionSheet.OnItemClickListener() {
                    @Override
                    public void onActionSheetItemClick(String item) {
                        if (item.equals(delete)) {
                            deletePodcast();
                        }
                    }
                });
    }

    /**
     * Called by commentList after each list update, including the first refresh from initViews, so
     * the moment detail is fetched again with every comment refresh.
     */
    @Override
    public void onDataRefresh() {
        if (needScrollToTop) {
            needScrollToTop = false;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((ListView) podcastListView.getRefreshableView()).setSelection(2);
                }
            });
        }
        loadPodcastDetail(false);

        // On the first refresh of a screen opened with to_commit, hideKeyboard is called on the
        // comment view once.
        if (toCommit) {
            toCommit = false;
            commentView.hideKeyboard(this);
        }
    }

    /**
     * Uploads the recorded file and hands the uploaded audio value back to the comment view; an
     * upload failure only shows a toast.
     */
    @Override
    public void onRecordSaved(String filePath) {
        AudioUploader.upload(filePath, new WebUtils2.UploadCallback() {
            @Override
            public void onSuccess(String audio) {
                commentView.sendVoiceComment(audio);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Hides the keyboard and shows a progress HUD until the add call ends. On success the new
     * comment is put at the top of the list, the reply count goes up, the header is rebound and
     * the input is cleared. The tracked type prefers text, then photo, then audio: text with a
     * picture counts as "text".
     */
    @Override
    public void onCommentSubmit(final Comment comment, final String filePath, final int
            duration, final String text, final ArrayList<String> pictures) {
        ScreenUtils2.hideSoftInput(this);
        XCProgressHUD.show(this);
        submitComment(comment, filePath, duration, text, pictures, new CommentApi.AddCallback() {
            @Override
            public void onAdded(Comment added) {
                XCProgressHUD.dismiss(PodcastDetailActivityPh.this);
                // Consumed by the onDataRefresh that follows, which scrolls to the new comment at
                // position 2.
                needScrollToTop = true;
                commentList.prependComment(added);
                podcast.incReplyCount();
                headerView.bindMoment(podcast, userDesc);
                notifyPodcastUpdated();
                commentView.clearAll();

                if(!TextUtils.isEmpty(text)){
                    trackCommentSuccess("text");
                }else if(pictures != null && !pictures.isEmpty()){
                    trackCommentSuccess("photo");
                }else{
                    trackCommentSuccess("audio");
                }

                EventMessage message = new EventMessage(PodcastEvent.kUpdatePodcastList);
                message.setData(podcast);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onAddFailed(String error) {
                XCProgressHUD.dismiss(PodcastDetailActivityPh.this);
                ToastUtil.show(error);
            }
        });
    }

    protected void trackCommentSuccess(String type) {
        ReportManager.reportWithTag(this, "Moments_Page", "评论成功");
    }

    /**
     * With pictures, each path is wrapped as a PictureInfo (the same path for both fields) and
     * uploaded first; the reply is sent from the upload callback with the returned JSON array.
     * Without pictures (null or empty) the reply is sent at once with null pictures.
     */
    protected void submitComment(Comment replyTo, String audioFilePath, int audioDuration,
                                 String text, ArrayList<String> pictures,
                                 final CommentApi.AddCallback callback) {
        if (pictures != null && pictures.size() > 0) {
            ArrayList<PictureInfo> pictureInfos = new ArrayList<>();
            for (String p :
                    pictures) {
                pictureInfos.add(new PictureInfo(p, p, true));
            }
            // Final copies so the anonymous upload listener can capture the arguments.
            final Comment finalReplyTo = replyTo;
            final String finalAudioFilePath = audioFilePath;
            final int finalAudioDuration = audioDuration;
            final String finalText = text;
            PhotoUploader.uploadPhotos(this, pictureInfos, this, false, new PhotoUploader.ResultListener() {
                @Override
                public void onResult(JSONArray pictures) {
                    CommentApi.addLiveReply(getPodcastId(), finalReplyTo, finalAudioFilePath,
                            finalAudioDuration, finalText, pictures, callback);
                }
            });
        } else {
            CommentApi.addLiveReply(getPodcastId(), replyTo, audioFilePath, audioDuration,
                    text, null, callback);
        }
    }

    @Override
    protected void onPrepareData() {
        podcastListView = (QueryListView) findViewById(R.id.podcastListView);
        commentView = (CommentView) findViewById(R.id.commentView);
        emptyView = (TextView) findViewById(R.id.tvNoPodcast);
    }

    /**
     * Does this screen's setup. It returns false when there is neither a podcast_id extra nor a
     * pending Moment. An id starts a detail fetch; otherwise the pending Moment is taken and its
     * lesson id becomes podcastId. Either way the comment list is built for that id.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        requestTag = String.valueOf(System.currentTimeMillis());
        podcastId = getIntent().getLongExtra("podcast_id", 0);
        toCommit = getIntent().getBooleanExtra("to_commit", false);
        if (pendingPodcast == null && podcastId == 0) {
            return false;
        }
        if (podcastId != 0) {
            loadPodcastDetail(true);
        } else {
            podcast = pendingPodcast;
            // Cleared so a later launch does not reuse this Moment.
            pendingPodcast = null;
            podcastId = podcast.getLessonId();
        }
        commentList = new CommentListModel(podcastId);
        commentList.registerOnListUpdateListener(this);
        return true;
    }

    /**
     * The empty view starts hidden with a generic text, which a code 2 error replaces. The header
     * is added before the adapter is set, and refresh() starts the first load, which ends in
     * onDataRefresh.
     */
    @Override
    protected void initViews() {
        commentView.setActionsVisible(false);
        commentView.resetInput();
        commentView.setAddPhotoButtonImageDrawable(getResources().getDrawable(R.drawable
                .icon_ph_mom_comment_picture));
        emptyView.setVisibility(View.GONE);
        emptyView.setText(getString(R.string.does_not_exist));
        headerView = new MomentViewHolder(this);
        headerView.bindMoment(podcast, userDesc);
        podcastListView.prepareForHeader();
        ((ListView) podcastListView.getRefreshableView()).addHeaderView(headerView.getView());
        CommentAdapter adapter = new CommentAdapter(this, commentList);
        podcastListView.setLoaderAdapter(commentList, adapter);
        commentList.refresh();
    }

    /**
     * Request 1000 with RESULT_OK replaces the moment with the serialized "live" extra. Photo
     * picks use 1001 and do not come here; they arrive as EventBus messages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            podcast = (Moment) data.getSerializableExtra("live");
            headerView.bindMoment(podcast, userDesc);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_podcast_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // commentList is null when setup returned false before creating it.
        if (commentList != null) {
            commentList.unregisterOnListUpdateListener(this);
        }
    }

    /**
     * A kDeletePodcast whose id matches closes this screen; the unbox cast requires senders to
     * post the id as a Long. A photo selection is used only when its title equals requestTag; its
     * paths go into the comment view.
     */
    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        if (message.getType() == PodcastEvent.kDeletePodcast) {
            if ((long) message.getData() == podcastId) {
                finish();
            }
        } else if (PicSelEventType.kInnerPhotoSelected == message.getType()) {
            if (message.getData() instanceof PictureSelection) {
                if (!TextUtils.isEmpty(requestTag) &&
                        requestTag.equals(((PictureSelection) message.getData()).getTitle())) {
                    ArrayList<String> pics = ((PictureSelection) message.getData()).getPaths();
                    commentView.setImage(pics);
                    commentView.hideKeyboard(this);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens the picker for one in-app photo without the camera. The result comes back through
     * onEventMainThread, tagged with requestTag.
     */
    @Override
    public void onAddPhotoClick() {
        ScreenUtils2.hideSoftInput(this);
        PickerOptions options = new PickerOptions();
        options.maxCount = 1;
        options.showCamera = false;
        options.sourceType = PickerOptions.PictureSourceType.kInnerPhoto;
        options.tag = requestTag;
        SelectLocalPicturesActivity.open(this, options, 1001);
    }

    protected boolean hasRightButton() {
        return true;
    }

    /**
     * After a failed comment load, clearIfEmpty is called on the comment view; the count is not
     * used.
     */
    public void onLoadFinished(boolean success, int count) {
        if (!success) {
            commentView.clearIfEmpty();
        }
    }

    /**
     * Matches the icon chosen in loadPodcastDetail. Another user's video is shared, and another
     * user's non-video does nothing. When the author is the current user or unknown (null), a
     * video opens the more menu and anything else goes straight to delete.
     */
    @Override
    protected void onRightButtonClick() {
        if (podcast == null) {
            return;
        }

        MemberInfo memberInfo = podcast.getAuthor();
        if (memberInfo != null && memberInfo.id() != AppGlobals.getAppLike().getUserId()) {
            if (podcast.isVideo()) {
                share();
            }
        } else if (podcast.isVideo()) {
            showMoreMenu();
        } else {
            deletePodcast();
        }
    }

    /**
     * Must run after initViews, since headerView is created there.
     */
    @Override
    protected void registerListeners() {
        commentView.setCommentViewListener(this);
        ((ListView) podcastListView.getRefreshableView())
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @AutoClick
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        AutoClickHelper.trackItemClick(adapterView, view, i);
                        // Positions below 2 belong to the list headers.
                        if (i < 2) {
                            return;
                        }
                        // Subtracts the two header positions: list position 2 is comment 0. The
                        // tapped comment becomes the reply target.
                        commentView.setCurrentComment((Comment) commentList.itemAt(i - 2));
                    }
                });

        ((ListView) podcastListView.getRefreshableView())
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    // Positions inside the header are not consumed. For a comment, the long press
                    // is consumed, but the delete sheet opens only for the comment's author or the
                    // moment's owner.
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View
                            view, int position, long id) {
                        if (podcast == null) {
                            return false;
                        }

                        if (position < 2) {
                            return false;
                        }

                        final Comment comment = (Comment) commentList.itemAt(position - 2);
                        if ((comment.getUserId() == AppGlobals.getAppLike().getUserId()) || podcast.getUid() == AppGlobals.getAppLike().getUserId()) {
                            ArrayList<XCEditSheet.EditItem> items = new ArrayList<>();
                            items.add(new XCEditSheet.EditItem(1, getString(R.string.delete)));
                            XCEditSheet.show(PodcastDetailActivityPh.this, null, items, new XCEditSheet.OnEditItemSelectListener() {
                                @Override
                                public void onEditItemSelected(int i) {
                                    if (1 == i) {
                                        // Deletes by chat id. On success the comment leaves the
                                        // list, the reply count goes down, the header is rebound
                                        // and the update is broadcast; a failure shows the reason.
                                        CommentApi.deleteLiveReply(getPodcastId(), comment.getChatId(), new CommentApi.DeleteCallback() {
                                            @Override
                                            public void onDeleted() {
                                                commentList.removeComment(comment);

                                                podcast.decReplyCount();
                                                headerView.bindMoment(podcast, userDesc);

                                                notifyPodcastUpdated();
                                            }

                                            @Override
                                            public void onDeleteFailed(String reason) {
                                                ToastUtil.show(reason);
                                            }
                                        });
                                    }
                                }
                            });

                        }
                        return true;
                    }
                });

        // A comment tap on the header calls hideKeyboard on the comment view, and forward runs the
        // same share flow as the nav-bar button.
        headerView.setListener(new MomentViewHolder.MomentActionListener() {
            @Override
            public void onCommentClick() {
                commentView.hideKeyboard(PodcastDetailActivityPh.this);
            }

            @Override
            public void onForwardClick() {
                share();
            }
        });
    }
}
