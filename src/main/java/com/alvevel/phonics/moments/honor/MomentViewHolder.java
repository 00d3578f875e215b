/*
 * Binds one Moment into a feed row and handles the row's taps. The constructor inflates the row
 * and finds its fixed views; bindMoment then fills them and inflates, on demand, one of three
 * ViewStubs (pictures, audio or video) chosen by media type. Like and follow taps call the server
 * and, on success, change the cached Moment, redraw the affected views and post kUpdatePodcastList
 * on EventBus so other lists can sync. Audio start and video play go through updatePodcast, which
 * counts the play and rebinds. bindMoment must run before the row is used; the tap handlers that
 * read the moment check it for null first.
 */
package com.alvevel.phonics.moments.honor;


import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.list.GridViewInScrollView;
import cn.cydevex.web.WebUtils;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.base.view.PhCornerImageView;
import com.alvevel.phonics.country.CountryItem;
import com.alvevel.phonics.moments.model.LabelInfo;
import com.alvevel.phonics.moments.model.LikeListModel;
import com.alvevel.phonics.moments.model.Moment;
import com.alvevel.phonics.r.ugc.UgcLiveApi;
import com.alvevel.phonics.ui.picture.PictureGridAdapter;
import com.alvevel.phonics.ui.widget.CopyableTextView;
import com.alvevel.phonics.util.voice.VoiceActionListener;
import com.alvevel.phonics.util.voice.VoiceControlView;
import com.alvevel.phonics.util.voice.VoiceNotificationController;
import com.alvevel.phonics.util.voice.VoicePlayAction;
import com.alvevel.phonics.util.voice.VoicePlayerCallback;
import com.alvevel.reading.profile.user.FollowManager;
import com.obvalia.utils.DateUtil;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import java.util.List;

import app.analytics.ReportManager;
import kotlin.Pair;
import lib.core.util.DimenUtil;

public class MomentViewHolder implements View.OnClickListener {
    private final Context context;
    private final View rootView;
    private ImageView avatar;
    private TextView nameText;
    private TextView locationText;
    private TextView timeText;
    private TextView followButton;
    /**
     * Shows the moment's label link; bindMoment fills it from LabelInfo and hides it when there is
     * nothing to link.
     */
    private TextView linkText;
    private TextView likeText;
    private TextView replyCountText;
    private View commentSection;
    private View likersSection;
    private TextView commentText;
    private TextView forwardText;
    private TextView likerCountText;
    private TextView likersText;
    private GridView photoGrid;
    private CopyableTextView contentText;
    private VoiceControlView voiceControl;
    /**
     * pictureGrid, contentText, voiceControl, audioTitle, durationText and videoCover stay null
     * until the stub that holds them is inflated.
     */
    private GridViewInScrollView pictureGrid;
    private ImageView countryFlag;
    private TextView audioTitle;
    private TextView durationText;
    private PhCornerImageView videoCover;

    /**
     * The moment currently shown; set by bindMoment and read by the callbacks, so an async result
     * can compare against it to detect a rebind.
     */
    private Moment moment;
    /**
     * Likers of the current lesson, capped at 18 per load, feeding the avatar grid; replaced when
     * the lesson id changes.
     */
    private LikeListModel momentList;
    /**
     * Shared follow cache from AppGlobals; bindMoment writes the moment's flag into it and the
     * follow button reads its state back.
     */
    private final FollowManager followManager;

    /**
     * Optional receiver of comment and forward taps; while null, those taps are only reported.
     */
    private MomentActionListener listener;

    /**
     * The tag lets an adapter get this holder back from a recycled row view. bindViews must run
     * before bindClickListeners, which dereferences the views it finds.
     */
    public MomentViewHolder(Context context) {
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.item_podcast_list_ph, null);
        rootView.setTag(this);
        followManager = AppGlobals.getUserProfile();
        bindViews();
        bindClickListeners();
    }

    /**
     * Finds only the views present in the base layout; stub contents are looked up later by the
     * inflate methods.
     */
    private void bindViews() {
        this.avatar = rootView.findViewById(R.id.pvIcon);
        this.nameText = rootView.findViewById(R.id.txvRemark);
        this.locationText = rootView.findViewById(R.id.txvLocation);
        this.timeText = rootView.findViewById(R.id.txvCreateTime);
        this.linkText = rootView.findViewById(R.id.likeText);
        this.likeText = rootView.findViewById(R.id.txvLike);
        this.followButton = rootView.findViewById(R.id.txvFollow);
        this.replyCountText = rootView.findViewById(R.id.txvReplyCount);
        this.commentText = rootView.findViewById(R.id.txvComment);
        this.likerCountText = rootView.findViewById(R.id.txvLikeCount);
        this.likersText = rootView.findViewById(R.id.txvMoreLikers);
        this.photoGrid = rootView.findViewById(R.id.gvPhotos);
        this.commentSection = rootView.findViewById(R.id.comment_section);
        this.likersSection = rootView.findViewById(R.id.include);
        this.countryFlag = rootView.findViewById(R.id.imgvFlag);
        this.forwardText = rootView.findViewById(R.id.txvForward);
    }

    /**
     * contentText marks that a stub is already inflated; the picture and video inflate methods
     * share that check, and the audio one checks voiceControl so it can follow another stub.
     */
    private void inflatePictures() {
        if (contentText == null) {
            ViewStub viewStub = rootView.findViewById(R.id.viewStub);
            viewStub.inflate();
            pictureGrid = rootView.findViewById(R.id.gvImages);
            contentText = rootView.findViewById(R.id.txvContent);
            pictureGrid.setAdapter(new PictureGridAdapter(context, null));
        }
    }

    /**
     * Inflates the voice stub once, guarded by voiceControl, and wires the player callback that
     * mirrors playback into the system notification.
     */
    private void inflateAudio() {
        if (voiceControl == null) {
            ViewStub viewStub = rootView.findViewById(R.id.stubVoice);
            viewStub.inflate();
            voiceControl = rootView.findViewById(R.id.audioControlView);
            pictureGrid = rootView.findViewById(R.id.gvImages);
            contentText = rootView.findViewById(R.id.txvContent);
            audioTitle = rootView.findViewById(R.id.txvAudioTitle);
            // Starts with an empty adapter; bindMoment sets one holding the moment's pictures
            // right after inflating.
            pictureGrid.setAdapter(new PictureGridAdapter(context, null));
            voiceControl.setOnVoicePlayerActionListener(new VoiceActionListener() {
                @Override
                public void onAction(VoicePlayerCallback playerCallback, VoicePlayAction action) {

                    // On start the play is counted and the row rebound, the notification is shown,
                    // and a kStartPlay event carries share data: the first picture's tiny image or
                    // an empty string when there are none, a title built from the moment text, and
                    // the audio's uri tag.
                    if (action == VoicePlayAction.kStart) {
                        updatePodcast();

                        VoiceNotificationController.getInstance().show(moment.getText(),
                                moment.getAuthor().remark(), voiceControl.getUriTag());

                        EventMessage message = new EventMessage(WebUtils.JsEvent.kStartPlay);
                        message.setData(new WebUtils.ShareInfo(moment.getPictures() != null && moment.getPictures().size() > 0 ? moment.getPictures().get(0).getTiny() : "",
                                context.getString(R.string.share_listen, moment.getText()),
                                voiceControl.getUriTag(),
                                R.drawable.share_audio));
                        EventBus.getDefault().post(message);
                    } else if (action == VoicePlayAction.kPause) {
                        // Pause and continue only refresh the notification with the same title,
                        // author and uri tag; stop removes it.
                        VoiceNotificationController.getInstance().show(moment.getText(),
                                moment.getAuthor().remark(), voiceControl.getUriTag());
                    } else if (action == VoicePlayAction.kContinue) {
                        VoiceNotificationController.getInstance().show(moment.getText(),
                                moment.getAuthor().remark(), voiceControl.getUriTag());
                    } else if (action == VoicePlayAction.kStop) {
                        VoiceNotificationController.getInstance().cancelNotification();
                    }
                }
            });
        }
    }

    /**
     * Styles the follow button from one flag: followed gives the muted background with regular
     * text, not followed the white bold label; both keep centered text.
     */
    private void updateFollowButton(boolean followed) {
        if (followed) {
            followButton.setText(R.string.followed);
            followButton.setBackgroundResource(R.drawable.bg_followed);
            followButton.setTextColor(ContextCompat.getColor(context, R.color.textSecondary));
            followButton.setGravity(Gravity.CENTER);
            followButton.setTypeface(Typeface.DEFAULT);
        } else {
            followButton.setText(R.string.follow);
            followButton.setBackgroundResource(R.drawable.bg_follow);
            followButton.setTextColor(Color.WHITE);
            followButton.setGravity(Gravity.CENTER);
            followButton.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Redraws every like-related view from the current moment, so it can run after a like result
     * without a full rebind.
     */
    private void updateLikeState() {
        if (moment.getLikeCount() > 0) {
            likeText.setText(moment.getLikeCount() + "");
        } else {
            likeText.setText(context.getString(R.string.like));
        }
        if (moment.isLiked) {
            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_moment_liked, 0, 0, 0);
            likeText.setTextColor(context.getResources().getColor(R.color.main_red));
        } else {
            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_moment_like, 0, 0, 0);
            likeText.setTextColor(context.getResources().getColor(R.color.textSecondary));
        }

        if (moment.getLikeCount() > 0) {
            likersSection.setVisibility(View.VISIBLE);
            likerCountText.setText(context.getString(R.string.moments_n_likers,
                    moment.getLikeCount()));
        } else {
            likersSection.setVisibility(View.GONE);
        }
        // 18 matches the limit set on momentList, so the more-likers link appears only when the
        // avatar grid cannot hold everyone: 19 likes shows it, 18 hides it.
        if (moment.getLikeCount() > 18) {
            likersText.setVisibility(View.VISIBLE);
        } else {
            likersText.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same contentText guard as the picture stub. The 6dp radius is applied to all four
     * cover corners.
     */
    private void inflateVideo() {
        if (contentText == null) {
            ViewStub viewStub = rootView.findViewById(R.id.stubVideo);
            viewStub.inflate();
            contentText = rootView.findViewById(R.id.txvContent);
            audioTitle = rootView.findViewById(R.id.txvAudioTitle);
            durationText = rootView.findViewById(R.id.txvPlayInfo);
            ImageView imgPlay = rootView.findViewById(R.id.imgvPlay);
            videoCover = rootView.findViewById(R.id.imgvCover);

            int radius = DimenUtil.dpToPx(6.0f, context);
            videoCover.setCornerRadii(radius, radius, radius, radius);

            // Attached once at inflation but reads the moment field at tap time, so it plays
            // whichever moment is bound when tapped.
            imgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    if (moment == null) {
                        return;
                    }
                    // Counts the play before opening the player route, which receives the video
                    // URL as path.
                    updatePodcast();
                    if (v.getContext() instanceof Activity) {
                        Router.open((Activity) MomentViewHolder.this.context, "/app/play/video",
                                new Pair<>("path", moment.getVideoUrl()));
                    }
                }
            });
        }
    }

    /**
     * Each fixed tappable view routes to onClick, which tells them apart by id.
     */
    private void bindClickListeners() {
        this.nameText.setOnClickListener(this);
        this.avatar.setOnClickListener(this);
        this.followButton.setOnClickListener(this);
        this.likeText.setOnClickListener(this);
        this.likersText.setOnClickListener(this);
        this.commentText.setOnClickListener(this);
        this.forwardText.setOnClickListener(this);
    }

    /**
     * Counts a play locally and on the server, then rebinds the same moment so the play count text
     * refreshes; with the lesson id unchanged, bindMoment keeps momentList and only refreshes it.
     * The event lets other lists copy the new count.
     */
    private void updatePodcast() {
        moment.incPlayCount();
        Moment targetMoment = moment;
        if (targetMoment != null) {
            UgcLiveApi.playLive(targetMoment.getLessonId(), null);
        }
        bindMoment(moment, null);

        EventMessage eventMessage = new EventMessage(PodcastEvent.kUpdatePodcastList);
        eventMessage.setData(moment);
        EventBus.getDefault().post(eventMessage);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Comment, follow and forward taps are reported even when no listener or moment is present; a
     * like tap is reported only after its guard lets it through.
     */
    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int viewId = v.getId();
        if (R.id.txvComment == viewId) {
            if (listener != null) {
                listener.onCommentClick();
            }
            ReportManager.reportWithTag(context, "Moments_Page", "评论点击");
        } else if (R.id.txvRemark == viewId || R.id.pvIcon == viewId) {
            if (moment != null && moment.getAuthor() != null) {
                ImageNavigator.show(context, moment.getAuthor());
            }
        } else if (R.id.txvMoreLikers == viewId) {
            if (moment != null) {
                PodcastLikersActivityPh.start(context, moment.getLessonId(), moment.getLikeCount());
            }
        } else if (R.id.txvLike == viewId) {
            // likeInProgress drops taps until the callback clears it on success or failure, so
            // each holder has at most one like request in flight.
            if (likeInProgress || moment == null) {
                return;
            }
            likeInProgress = true;
            ReportManager.reportWithTag(context, "Moments_Page", "点赞点击");
            // Sends the opposite of the current state. The result passed to onLikeResult, not the
            // value requested, sets moment.isLiked and moves the count by one.
            final Moment likedMoment = moment;
            UgcLiveApi.likeLive(likedMoment.getLessonId(), !likedMoment.isLiked, new UgcLiveApi.LikeCallback() {
                @Override
                public void onLikeResult(boolean liked) {
                    likeInProgress = false;
                    likedMoment.isLiked = liked;
                    if (liked) {
                        likedMoment.incLikeCount();
                    } else {
                        likedMoment.decLikeCount();
                    }
                    // Redraws only if the holder still shows that moment; the event is posted
                    // either way so lists holding the moment can update.
                    if (likedMoment == moment) {
                        updateLikeState();
                        momentList.refresh();
                    }

                    EventMessage eventMessage = new EventMessage(PodcastEvent.kUpdatePodcastList);
                    eventMessage.setData(likedMoment);
                    EventBus.getDefault().post(eventMessage);
                }

                @Override
                public void onLikeFailure(String error) {
                    likeInProgress = false;
                    ToastUtil.show(error);
                }
            });

        } else if (R.id.txvFollow == viewId) {
            ReportManager.reportWithTag(context, "Moments_Page", "+关注点击");

            if (moment == null || moment.getAuthor() == null) {
                return;
            }
            // The state is captured before the request. The success callback uses it to flip the
            // local follow cache and the moment's flag, then reads the cache back for the button.
            final boolean following = followManager.isFollowed(moment.getAuthor().id());
            followManager.requestFollow(!following,
                    moment.getAuthor().id(), new FollowManager.FollowCallback() {
                        @Override
                        public void onFollowError(long uid, boolean follow, String error) {
                            // On error nothing local changes and the button keeps its previous
                            // state.
                            ToastUtil.showMessage(error);
                        }

                        @Override
                        public void onFollowSuccess(long uid, boolean follow) {
                            moment.setFollowing(!following);
                            if (following) {
                                followManager.removeFollowed(moment.getAuthor().id());
                            } else {
                                followManager.addFollowed(moment.getAuthor().id());
                            }
                            updateFollowButton(followManager.isFollowed(moment.getAuthor().id()));
                            // The toast follows the captured state: a new follow shows the start
                            // message, an unfollow the cancel message.
                            if (!following) {
                                ToastUtil.show(context.getString(R.string.start_action_success));
                            } else {
                                ToastUtil.showMessage(context.getString(R.string.cancel_action_success));
                            }

                            EventMessage eventMessage = new EventMessage(PodcastEvent.kUpdatePodcastList);
                            eventMessage.setData(moment);
                            EventBus.getDefault().post(eventMessage);
                        }
                    });
        } else if (R.id.txvForward == viewId) {
            if (listener != null) {
                listener.onForwardClick();
            }
            ReportManager.reportWithTag(context, "Moments_Page", "转发");
        }
    }

    /**
     * A null moment or a lesson id of 0 is ignored, leaving the previous content on screen.
     * momentList is created on the first bind and again when the lesson id changes, keyed by that
     * lesson id; other binds only refresh it.
     */
    public void bindMoment(final Moment moment, final String momentsTag) {
        if (moment == null || moment.getLessonId() == 0) {
            return;
        }

        // The momentList null test must come first: on the first bind this.moment is still null,
        // and short-circuiting keeps the lesson comparison from running.
        if (momentList == null || this.moment.getLessonId() != moment.getLessonId()) {
            momentList = new LikeListModel(moment.getLessonId());
            momentList.setLimit(18);
            PodcastAvatarAdapter avatarAdapter = new PodcastAvatarAdapter(context, momentList);
            photoGrid.setAdapter(avatarAdapter);
        }
        // Refreshed on every bind so the avatar grid reloads likers even when the lesson is the
        // same.
        momentList.refresh();

        // Assigned only after the lesson comparison above, which needs the previous moment.
        this.moment = moment;
        // Compares against the logged-in user id from AppGlobals; an authorless moment also hides
        // the button.
        if (moment.getAuthor() == null || moment.getAuthor().id() == AppGlobals.getAppLike().getUserId()) {
            followButton.setVisibility(View.GONE); // 自己发的动态不显示关注按钮
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
        if (moment.getAuthor() != null) {
            AppGlobals.getMediaManager().displayCircle(moment.getAuthor().avatarStr(), avatar, R.drawable.default_avatar_boy);
            nameText.setText(moment.getAuthor().remark());
        }

        locationText.setVisibility(View.GONE); // 不显示位置信息
        timeText.setText(DateUtil.formatTime(moment.getCreateTimeMillis()));

        // The moment's own flag overrides the shared cache for this author, then the button reads
        // the cache back, so both match the latest moment data.
        if (this.moment.getAuthor() != null) {
            if (this.moment.isFollowing()) {
                followManager.addFollowed(this.moment.getAuthor().id());
            } else {
                followManager.removeFollowed(this.moment.getAuthor().id());
            }
            updateFollowButton(followManager.isFollowed(this.moment.getAuthor().id()));
        }

        // Forward is hidden on each bind. The flag starts hidden and is shown only when a country
        // whose domain equals the author's code has a flag image; the loop stops at the first
        // domain match even if that country has no image.
        forwardText.setVisibility(View.GONE);
        countryFlag.setVisibility(View.GONE);
        if (moment.getAuthor() != null && !TextUtils.isEmpty(moment.getAuthor().countryCode())) {
            List<CountryItem> countryItems = AppGlobals.getReportManager().getCountries();
            for (CountryItem countryItem : countryItems) {
                if (countryItem.getDomain().equals(moment.getAuthor().countryCode())) {
                    if (countryItem.getFlagImage() != null) {
                        countryFlag.setVisibility(View.VISIBLE);
                        countryFlag.setImageBitmap(countryItem.getFlagImage().loadBitmap());
                    }
                    break;
                }
            }
        }

        // Audio and video share the content text and title handling below; any other media type
        // uses the picture stub.
        if (this.moment.getMediaTypeValue() == Moment.MediaType2.kAudio || this.moment.getMediaTypeValue() == Moment.MediaType2.kVideo) {
            if (this.moment.getMediaTypeValue() == Moment.MediaType2.kAudio) {
                inflateAudio();
                voiceControl.setAudio(moment.getAudio(), moment.getAudioLength());
                voiceControl.setPlayCount(moment.getPlayCount());
                this.pictureGrid.setAdapter(new PictureGridAdapter(context, moment.getPictures()));
            } else if (this.moment.getMediaTypeValue() == Moment.MediaType2.kVideo) {
                inflateVideo();
                // With a known length the play count is shown with an elapsed time;
                // formatElapsedTime reads the value as seconds, so 75 becomes 01:15. Otherwise
                // only the count is shown.
                if (moment.getVideoLength() > 0) {
                    durationText.setText(context.getString(R.string.moment_play_with_duration,
                            moment.getPlayCount(), DateUtils.formatElapsedTime(moment.getVideoLength())));
                } else {
                    durationText.setText(context.getString(R.string.moment_play,
                            moment.getPlayCount()));
                }

                AppGlobals.getMediaManager().displayImage(moment.getCover(), videoCover);
            }
            contentText.setText(moment.getTextContent());

            // The title view shows only when the moment has text; otherwise it is cleared and
            // collapsed.
            if (!TextUtils.isEmpty(moment.getText())) {
                audioTitle.setText(moment.getText());
                audioTitle.setVisibility(View.VISIBLE);
            } else {
                audioTitle.setText("");
                audioTitle.setVisibility(View.GONE);
            }
        } else {
            inflatePictures();
            // Empty text collapses the content view rather than leaving a blank gap.
            if (TextUtils.isEmpty(moment.getTextContent())) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(moment.getTextContent());
            }
            // Only kDalteNix moments get the tag badge and a picture tap that follows the moment's
            // route; a null or empty route does nothing. Other types pass 0 and no callback.
            PictureGridAdapter adapter = new PictureGridAdapter(context, moment.getPictures(),
                    0, moment.getMediaTypeValue() == Moment.MediaType2.kDalteNix ? R.drawable.ic_picture_book_tag_podcast : 0,
                    moment.getMediaTypeValue() == Moment.MediaType2.kDalteNix ? new PictureGridAdapter.ItemClickCallback() {
                        @Override
                        public void onPictureClick() {
                            String route = moment.getRoute();
                            if (route != null && route.length() > 0) {
                                Router.getRouter().navigate((Activity) context, route);
                            }
                        }
                    } : null);
            pictureGrid.setAdapter(adapter);
        }

        final LabelInfo labelInfo = moment.getCommentInfo();
        // A label needs both a non-zero activity and text to be shown; otherwise its text and icon
        // are cleared as well.
        if (labelInfo.getActivity() == 0 || TextUtils.isEmpty(labelInfo.getLabelText())) {
            linkText.setText("");
            linkText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            linkText.setVisibility(View.GONE);
        } else {
            linkText.setText(labelInfo.getLabelText());
            linkText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_link_dashboard, 0, 0, 0);
            linkText.setVisibility(View.VISIBLE);
        }
        // Replaced on each bind and reads the label captured for this moment; it navigates only
        // when the context is an Activity.
        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (context instanceof Activity) {
                    Router.getRouter().navigate((Activity) context, labelInfo.getLabelRoute());
                }
            }
        });

        // The section holding reply and liker summaries is shown when there is at least one reply
        // or one like.
        if (moment.getReplyCount() < 1 && moment.getLikeCount() < 1) {
            commentSection.setVisibility(View.GONE);
        } else {
            commentSection.setVisibility(View.VISIBLE);
        }
        // With no replies the comment button shows its label; otherwise the count line and the
        // button both show the number.
        if (moment.getReplyCount() < 1) {
            replyCountText.setVisibility(View.GONE);
            commentText.setText(context.getString(R.string.comment));
        } else {
            replyCountText.setVisibility(View.VISIBLE);
            replyCountText.setText(context.getString(R.string.moments_n_replies, moment.getReplyCount()));
            commentText.setText(Integer.toString(this.moment.getReplyCount()));
        }
        if (moment.getShareCount() > 0) {
            forwardText.setText("" + moment.getShareCount());
        } else {
            forwardText.setText(context.getString(R.string.zhuanfa));
        }
        // Runs last, after this.moment is set, because it reads the field rather than the
        // parameter.
        updateLikeState();
    }

    // 点赞请求进行中时忽略重复点击
    private boolean likeInProgress = false;

    public void setListener(MomentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two taps the holder leaves to its owner; set through setListener.
     */
    public interface MomentActionListener {
        void onCommentClick();
        void onForwardClick();
    }
}
