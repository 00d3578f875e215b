/*
 * Renders a feed of Moment items in a list and picks one of two layouts per row from the item's
 * type: a full post or a recommended-users strip. getItemView sends normal rows to getNormalView,
 * which reuses a NormalViewHolder stored in the row view's tag and fills it through
 * bindFollowAndStatus, bindMedia and bindSocialActions. A Moment whose lesson id is 0 becomes a
 * tap-to-refresh placeholder instead. Click handlers call UgcLiveApi or FollowManager, change the
 * shared Moment objects in place, and then call notifyDataSetChanged so that every row is rebound
 * from the changed data. Hosts customise the adapter through its public function fields and
 * listener setters.
 */
package com.alvevel.phonics.growup.view;


import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.PictureView;
import cn.cydevex.web.WebUtils;
import cn.cydevex.web.WebUtils2;

import com.alvevel.business.widget.NameWithVipTextView;
import com.alvevel.phonics.R;
import com.alvevel.phonics.r.ugc.UgcLiveApi;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.QueryListAdapter;
import com.alvevel.phonics.base.advert.BaseListViewModel;
import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.base.view.PhCornerImageView;
import com.alvevel.phonics.country.CountryItem;
import com.alvevel.phonics.shellhongbao2.VipInfo;
import com.alvevel.phonics.moments.honor.PodcastDetailActivityPh;
import com.alvevel.phonics.moments.honor.UserRecViewHolder;
import com.alvevel.phonics.moments.model.HonorListModel;
import com.alvevel.phonics.moments.model.LabelInfo;
import com.alvevel.phonics.moments.model.Moment;
import com.alvevel.phonics.moments.model.RecUserInfo;
import com.alvevel.phonics.share.ShareController;
import com.alvevel.phonics.share.ShareHelper;
import com.alvevel.phonics.ui.picture.PictureGridAdapter;
import com.alvevel.phonics.util.voice.VoiceActionListener;
import com.alvevel.phonics.util.voice.VoiceNotificationController;
import com.alvevel.phonics.util.voice.VoicePlayAction;
import com.alvevel.phonics.util.voice.VoicePlayerCallback;
import com.alvevel.phonics.util.voice.VoiceSimpleControlView;
import com.alvevel.reading.profile.user.FollowManager;
import com.obvalia.image.MemberInfo;
import com.obvalia.image.PictureInfo;
import com.obvalia.utils.DateUtil;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import app.media.ContextUtils;
import app.media.ScreenUtils2;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import lib.common.route.RouteManager;

public class MomentsAdapter extends QueryListAdapter<Moment> {
    /**
     * Copied into the onBindItem of every photo grid adapter that bindMedia creates, so it applies
     * to each picture cell.
     */
    public Function3<PictureGridAdapter.ViewHolder, PictureInfo, Integer, Boolean> photoClickListener;
    /**
     * When set, it replaces the default photo grid adapter. It receives the moment and the
     * computed cell size.
     */
    public Function2<Moment, Integer, PictureGridAdapter> itemFactory;
    /**
     * A single flag for the whole adapter, not one per row, so only one like request can be in
     * flight across all rows. Both like callbacks clear it.
     */
    private boolean likeInProgress = false;
    /**
     * Chooses which NameWithVipTextView call shows VIP state: setIsVIP when true, setVipIcon with
     * false as the second argument when false.
     */
    private boolean vipStyle = true;
    /**
     * Off by default. Only enableFollow turns it on, and while it is off the follow button stays
     * invisible with no click listener.
     */
    private boolean followEnabled = false;
    private final FollowManager followHelper = AppGlobals.getUserProfile();

    private PlayStartListener playStartListener;
    private RefreshListener refreshListener;
    private DetailClickListener detailListener;
    /**
     * Called last for each normal, non-placeholder row, so it can override anything the adapter
     * set. Its Boolean result is ignored.
     */
    public Function2<NormalViewHolder, Moment, Boolean> onBindCallback;

    public MomentsAdapter(Context context, BaseListViewModel<? extends Moment> simpleDataSource) {
        super(context, simpleDataSource);
    }

    /**
     * Builds the photo grid adapter for one moment. For kDalteNix moments the default adapter gets
     * a non-zero extra int and a picture-click callback. For all other media types it gets 0 and
     * no callback.
     */
    private PictureGridAdapter createPhotoAdapter(final Moment moment, int pictureSize) {
        if (itemFactory != null) {
            return itemFactory.invoke(moment, pictureSize);
        }
        return new PictureGridAdapter(context, moment.getPictures(), pictureSize,
                moment.getMediaTypeValue() == Moment.MediaType2.kDalteNix ? 2131231920 : 0,
                moment.getMediaTypeValue() == Moment.MediaType2.kDalteNix ? new PictureGridAdapter.ItemClickCallback() {
                    @Override
                    public void onPictureClick() {
                        String route = moment.getRoute();
                        // Both a null route and an empty route are skipped. The cast on the next
                        // line requires the adapter's context to be an Activity, or it throws
                        // ClassCastException.
                        if (route != null && route.length() > 0) {
                            RouteManager.getInstance().open((Activity) context, route);
                        }
                    }
                } : null);
    }

    /**
     * Reports a play for the lesson. On success it redraws the list so the play count, which the
     * caller has already incremented locally, shows up. Failures are ignored and leave the local
     * count as it is.
     */
    private void refreshAfterUpdate(long lessonId) {
        UgcLiveApi.playLive(lessonId, new UgcLiveApi.PlayCallback() {
            @Override
            public void onSuccess() {
                notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Fills the media block by media type (video, audio, or anything else treated as photos), then
     * the like, reply and share counts, and then the voice control. Visibility is set explicitly
     * on each branch because row views are recycled between moments of different types.
     */
    private void bindMedia(Moment moment, NormalViewHolder holder) {
        if (moment.getMediaTypeValue() == Moment.MediaType2.kVideo) {
            holder.vgPodcast.setVisibility(View.VISIBLE);
            holder.vgVideo.setVisibility(View.VISIBLE);
            holder.vgAudio.setVisibility(View.GONE);
            holder.lvPhotos.setVisibility(View.GONE);
            // Hiding the view alone is not enough: clearing the text keeps a recycled row from
            // briefly showing the previous moment's text.
            if (TextUtils.isEmpty(moment.getText())) {
                holder.tvContent.setVisibility(View.GONE);
                holder.tvContent.setText("");
            } else {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText(moment.getText());
            }

            AppGlobals.getMediaManager().displayImage(moment.getCover(), holder.imvVideoPhoto);
            // formatElapsedTime reads the length as seconds, so a length of 125 formats as 02:05.
            // A length of 0 or less uses the other string, which takes only the play count.
            if (moment.getVideoLength() > 0) {
                holder.tvListenCountAndLength.setText(context.getString(2131821386, moment.getPlayCount(), DateUtils.formatElapsedTime(moment.getVideoLength())));
            } else {
                holder.tvListenCountAndLength.setText(context.getString(2131821385, moment.getPlayCount()));
            }
        } else if (moment.getMediaTypeValue() == Moment.MediaType2.kAudio) {
            holder.vgPodcast.setVisibility(View.VISIBLE);
            holder.vgAudio.setVisibility(View.VISIBLE);
            holder.vgVideo.setVisibility(View.GONE);
            holder.lvPhotos.setVisibility(View.GONE);

            // This branch sets the text but not the visibility. tvContent stays visible because
            // getNormalView made it visible before calling this method.
            holder.tvContent.setText(moment.getText());
            holder.tvMediaContent.setText(moment.getTextContent());

            // The audio cover is the first picture's tiny image. A null or empty picture list
            // falls back to a fixed image resource.
            if (moment.getPictures() != null && moment.getPictures().size() > 0) {
                AppGlobals.getMediaManager().displayImage(moment.getPictures().get(0).getTiny(), holder.pvImage);
            } else {
                holder.pvImage.setImageResource(2131231930);
            }

            holder.pvImage.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    // Tapping the cover forwards to the voice control, so it acts like pressing
                    // play or pause.
                    holder.viewVoicePlay.performClick();
                }
            });
        } else {
            holder.vgPodcast.setVisibility(View.VISIBLE);
            holder.lvPhotos.setVisibility(View.VISIBLE);
            holder.vgAudio.setVisibility(View.GONE);
            holder.vgVideo.setVisibility(View.GONE);

            // Photo posts show getTextContent, while video posts show getText. An empty value only
            // hides the view, so any old text stays in it while it is hidden.
            if (TextUtils.isEmpty(moment.getTextContent())) {
                holder.tvContent.setVisibility(View.GONE);
            } else {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText(moment.getTextContent());
            }
            if (moment.getPictures() != null && !moment.getPictures().isEmpty()) {
                holder.vgPodcast.setVisibility(View.VISIBLE);
                PictureGridAdapter adapter;

                // Cell size is computed as (screen width in px minus dpToPx(32)) / 3 with integer
                // division, then passed through pxToDp and truncated to int. For example, a 1080
                // px width where dpToPx(32) yields 96 gives 984 / 3 = 328 before the conversion.
                int size = (int) ScreenUtils2.pxToDp((ScreenUtils2.getScreenWidth(context) - ScreenUtils2.dpToPx(16 * 2, context)) / 3, context);
                adapter = createPhotoAdapter(moment, size);

                holder.lvPhotos.setAdapter(adapter);
                adapter.onBindItem = photoClickListener;
                final NormalViewHolder holderCopy = holder;
                holder.lvPhotos.setOnTouchListener(new View.OnTouchListener() {

                    // Set on any ACTION_MOVE since the last ACTION_DOWN, however small the
                    // movement. It is cleared on DOWN and on CANCEL.
                    boolean moved = false;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            moved = false;
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            moved = true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            // After a drag, the release is consumed and turned into a click on the
                            // whole row, so the row opens its detail page. A tap without movement
                            // returns false, so the grid's own item handling still runs.
                            if (moved) {
                                holderCopy.rootView.performClick();
                                return true;
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            moved = false;
                        }
                        return false;
                    }
                });
                holder.lvPhotos.setHorizontalSpacing(ScreenUtils2.dpToPx(2 * 2, context));
            } else {
                // A photo post with no pictures hides the whole media block, which removes the
                // empty grid area.
                holder.vgPodcast.setVisibility(View.GONE);
            }
        }

        // A count of zero or less shows a fixed string instead of "0". The like and share counts
        // below follow the same rule.
        if (moment.getReplyCount() > 0) {
            holder.tvReplyCount.setText("" + moment.getReplyCount());
        } else {
            holder.tvReplyCount.setText(context.getString(2131821177));
        }

        if (moment.getLikeCount() > 0) {
            holder.tvLikeCount.setText("" + moment.getLikeCount());
        } else {
            holder.tvLikeCount.setText(context.getString(2131821178));
        }

        // Only the left compound drawable changes: one resource for liked and another for not
        // liked.
        if (moment.isLiked) {
            holder.tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(2131231480, 0, 0, 0);
        } else {
            holder.tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(2131231479, 0, 0, 0);
        }

        if (moment.getShareCount() > 0) {
            holder.tvShare.setText("" + moment.getShareCount());
        } else {
            holder.tvShare.setText(context.getString(2131821601));
        }

        // The voice control depends only on whether an audio URL exists, not on the media type, so
        // a photo or video post with audio also shows it.
        if (!TextUtils.isEmpty(moment.getAudio())) {
            holder.viewVoicePlay.setVisibility(View.VISIBLE);
            holder.viewVoicePlay.setData(moment.getAudio());
        } else {
            holder.viewVoicePlay.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the like, share and reply actions for one row and sets the author's country flag.
     * Every handler captures the moment of this bind. Because rows are recycled, the listeners are
     * replaced on each bind.
     */
    private void bindSocialActions(final Moment moment, NormalViewHolder holder) {
        holder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (likeInProgress) {
                    return;
                }
                likeInProgress = true;
                // Asks for the opposite of the current like state. The moment is updated only from
                // the result the callback reports, not optimistically.
                UgcLiveApi.likeLive(moment.getLessonId(), !moment.isLiked, new UgcLiveApi.LikeCallback() {
                    @Override
                    public void onLikeResult(boolean isLiked) {
                        likeInProgress = false;
                        moment.isLiked = isLiked;
                        if (isLiked) {
                            moment.incLikeCount();
                        } else {
                            moment.decLikeCount();
                        }
                        // Redraws the whole list so that the new like state and count for this
                        // moment, which are kept on the shared Moment object, appear in its row.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onLikeFailure(String error) {
                        likeInProgress = false;
                        ToastUtil.showError(error);
                    }
                });
                ReportManager.reportWithTag(context, "Moments_Page", "点赞点击");
            }
        });

        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                ReportManager.reportWithTag(context, "Moments_Page", "转发");
                ShareController controller;
                // The share media type follows the moment type: video maps to kVideo, audio to
                // kMusic, and every other type to kWebPage.
                if (moment.getMediaTypeValue() == Moment.MediaType2.kVideo) {
                    controller = new ShareController(ContextUtils.getActivity(context), ShareController.ShareMediaType.kVideo);
                } else if (moment.getMediaTypeValue() == Moment.MediaType2.kAudio) {
                    controller = new ShareController(ContextUtils.getActivity(context), ShareController.ShareMediaType.kMusic);
                } else {
                    controller = new ShareController(ContextUtils.getActivity(context), ShareController.ShareMediaType.kWebPage);
                }
                controller.setShareListener(new WebUtils2.ShareCallback() {
                    @Override
                    public void onShareFinished(boolean isShared, ShareConfig.ShareChannel channel) {
                        // Once the share flow reports finishing, the share is recorded for the
                        // lesson. The local share count rises only after the server call succeeds.
                        UgcLiveApi.setShareInfo(moment.getLessonId(), new UgcLiveApi.ShareCallback() {
                            @Override
                            public void onSuccess() {
                                moment.incShareCount();
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(String error) {
                                ToastUtil.show(error);
                            }
                        });
                    }

                    @Override
                    public void onShareClicked(ShareConfig.ShareChannel channel) {

                    }
                });
                ShareHelper.shareMoment(controller, context.getString(2131821253), moment);
            }
        });

        holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (detailListener != null) {
                    detailListener.onDetailClick();
                }
                ReportManager.reportWithTag(context, "Moments_Page", "评论点击");
                PodcastDetailActivityPh.startWithPodcast(context, moment, true);
            }
        });

        // The flag is hidden first so a recycled row never keeps the previous author's flag.
        // Countries are scanned in order and the first entry whose domain equals the author's
        // country code wins. The loop stops at that match even if the entry has no flag image.
        holder.imvFlag.setVisibility(View.GONE);
        if (moment.getAuthor() != null && !TextUtils.isEmpty(moment.getAuthor().countryCode())) {
            for (CountryItem item : AppGlobals.getReportManager().getCountries()) {
                if (item.getDomain().equals(moment.getAuthor().countryCode())) {
                    if (item.getFlagImage() != null) {
                        holder.imvFlag.setVisibility(View.VISIBLE);
                        holder.imvFlag.setImageBitmap(item.getFlagImage().loadBitmap());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sets the follow button's visibility, handler and look, plus the status label, for one row.
     * It also copies the moment's following flag into the shared FollowManager before reading it
     * back, so the data in the moment decides what the button shows.
     */
    private void bindFollowAndStatus(final Moment moment, NormalViewHolder holder) {
        // The button is shown only when following is enabled and the moment is not the current
        // user's own.
        if (followEnabled && moment.getUid() != AppGlobals.getAppLike().getUserId()) {
            holder.tvFollow.setVisibility(View.VISIBLE);
            holder.tvFollow.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    if (moment.getAuthor() == null) {
                        return;
                    }
                    ReportManager.reportWithTag(context, "Moments_Page", "+关注点击");
                    // Holds the state before the request. The request asks for the opposite, and
                    // the success callback uses this value to know which way to update.
                    boolean showUnfollowHint = followHelper.isFollowed(moment.getAuthor().id());
                    followHelper.requestFollow(!showUnfollowHint, moment.getAuthor().id(), new FollowManager.FollowCallback() {
                        @Override
                        public void onFollowError(long mid, boolean follow, String reason) {
                            ToastUtil.show(reason);
                        }

                        @Override
                        public void onFollowSuccess(long mid, boolean follow) {
                            if (showUnfollowHint) {
                                followHelper.removeFollowed(moment.getAuthor().id());
                            } else {
                                followHelper.addFollowed(moment.getAuthor().id());
                            }
                            moment.setFollowing(!showUnfollowHint);
                            // Every loaded moment by the same author is updated too. Without this,
                            // binding another row by that author would push that moment's stale
                            // flag back into followHelper and undo the change.
                            for (int i = 0; i < getCount(); i++) {
                                Moment other = dataList.itemAt(i);
                                if (other != null && other.getAuthor() != null
                                        && other.getAuthor().id() == moment.getAuthor().id()) {
                                    other.setFollowing(!showUnfollowHint);
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        } else {
            // INVISIBLE keeps the button's space in the layout. Clearing the listener stops a
            // recycled row from keeping a follow handler for another author.
            holder.tvFollow.setVisibility(View.INVISIBLE);
            holder.tvFollow.setOnClickListener(null);
        }

        // The status label appears only on the current user's own moments. Video moments hide it
        // again below, whatever their owner.
        if (moment.getUid() == AppGlobals.getAppLike().getUserId()) {
            holder.tvStatus.setVisibility(View.VISIBLE);
        } else {
            holder.tvStatus.setVisibility(View.GONE);
        }

        if (moment.getMediaTypeValue() != Moment.MediaType2.kVideo) {
            if (moment.getMediaTypeValue() == Moment.MediaType2.kAudio) {
                holder.tvStatus.setText(2131821190);
            } else {
                holder.tvStatus.setText(2131821191);
            }
        } else {
            holder.tvStatus.setVisibility(View.GONE);
        }

        // Each bind copies the moment's following flag into followHelper, so the flag carried by
        // the moment overrides any earlier local state for that author.
        if (moment.getAuthor() != null) {
            if (moment.isFollowing()) {
                followHelper.addFollowed(moment.getAuthor().id());
            } else {
                followHelper.removeFollowed(moment.getAuthor().id());
            }
        }

        if (moment.getAuthor() != null && followHelper.isFollowed(moment.getAuthor().id())) {
            holder.tvFollow.setText(2131820653);
            holder.tvFollow.setBackgroundResource(2131230934);
            holder.tvFollow.setTextColor(ContextCompat.getColor(context, 2131100059));
            holder.tvFollow.setGravity(Gravity.CENTER);
            holder.tvFollow.setTypeface(Typeface.DEFAULT);
        } else {
            holder.tvFollow.setText(2131821008);
            holder.tvFollow.setBackgroundResource(2131230851);
            holder.tvFollow.setTextColor(Color.WHITE);
            holder.tvFollow.setGravity(Gravity.CENTER);
            holder.tvFollow.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // The share button is hidden on every normal row, even though bindSocialActions gives it a
        // click handler.
        holder.tvShare.setVisibility(View.GONE);
    }

    /**
     * Builds or reuses the normal row. A new view gets a NormalViewHolder, which stores itself in
     * the view's tag. A recycled view gets its holder back from that tag.
     */
    public View getNormalView(int position, View convertView, ViewGroup parent) {
        NormalViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2131493462, parent, false);
            holder = new NormalViewHolder(convertView);
        } else {
            holder = (NormalViewHolder) convertView.getTag();
        }

        final Moment moment = (Moment) dataList.itemAt(position);
        final LabelInfo labelInfo = moment.getCommentInfo();
        // The activity label appears only when the activity value is non-zero and the label text
        // is non-empty. The click listener below is attached either way.
        if (labelInfo.getActivity() != 0 && !TextUtils.isEmpty(labelInfo.getLabelText())) {
            holder.tvActivity.setText(labelInfo.getLabelText());
            holder.tvActivity.setCompoundDrawablesWithIntrinsicBounds(2131230805, 0, 0, 0);
            holder.tvActivity.setVisibility(View.VISIBLE);
        } else {
            holder.tvActivity.setText("");
            holder.tvActivity.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.tvActivity.setVisibility(View.GONE);
        }

        holder.tvActivity.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // Navigation and the report happen only when the adapter's context is an Activity.
                // Otherwise the tap is only tracked.
                if (context instanceof Activity) {
                    RouteManager.getInstance().open((Activity) context, labelInfo.getLabelRoute());
                    ReportManager.reportWithTag(context, "Moments_Page", "成长秀列表页_活动标签点击");
                }
            }
        });
        // Lesson id 0 marks a placeholder row. Only the refresh area is shown, and its tap calls
        // refreshListener if one is set.
        if (moment.getLessonId() == 0) {
            holder.vgAvatar.setVisibility(View.GONE);
            holder.tvName.setVisibility(View.GONE);
            holder.tvFollow.setVisibility(View.GONE);
            holder.tvCreateTime.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.GONE);
            holder.vgPodcast.setVisibility(View.GONE);
            holder.vgSocial.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.vgRefresh.setVisibility(View.VISIBLE);
            holder.vgRefresh.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
            // This early return skips onBindCallback, so the callback is never invoked for
            // placeholder rows.
            return convertView;
        } else {
            // Everything the placeholder branch hid is shown again, because this view may have
            // been a placeholder row before.
            holder.vgAvatar.setVisibility(View.VISIBLE);
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvFollow.setVisibility(View.VISIBLE);
            holder.tvCreateTime.setVisibility(View.VISIBLE);
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.vgPodcast.setVisibility(View.VISIBLE);
            holder.vgSocial.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.vgRefresh.setVisibility(View.GONE);

            bindFollowAndStatus(moment, holder);

            MemberInfo member = moment.getAuthor();
            holder.pvAvatar.setData(member == null ? null : member.avatar(context));
            holder.tvName.setText(member == null ? null : member.remark());
            // VIP state is looked up only when the data source is a HonorListModel. Any other
            // source gets no VIP icon and no drawable click listener.
            if (member != null && dataList instanceof HonorListModel) {
                VipInfo vipInfo = ((HonorListModel) dataList).getVipInfo(member.id());
                if (vipStyle) {
                    holder.tvName.setIsVIP(vipInfo.isVip());
                } else {
                    holder.tvName.setVipIcon(vipInfo.isVip(), false);
                }
                holder.tvName.setDrawableClickListener(new View.OnClickListener() {
                    @AutoClick
                    @Override
                    public void onClick(View v) {
                        AutoClickHelper.trackClick(v);
                    }
                });
            } else {
                holder.tvName.setVipIcon(false, false);
                holder.tvName.setDrawableClickListener(null);
            }
            final NormalViewHolder holderRef = holder;
            // Tapping the name acts like tapping the avatar. The avatar's listener below only
            // records the click.
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    holderRef.pvAvatar.performClick();
                }
            });

            holder.pvAvatar.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                }
            });
            holder.tvCreateTime.setText(DateUtil.formatTime(moment.getCreateTimeMillis()));

            bindMedia(moment, holder);

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    if (detailListener != null) {
                        detailListener.onDetailClick();
                    }

                    PodcastDetailActivityPh.start(context, moment);
                }
            });

            // The listener is reattached on every bind so that it reports for the current moment.
            // Start counts a play, reports it, shows the notification and posts a kStartPlay event
            // on EventBus. Pause and continue refresh the notification. Stop removes it.
            holder.viewVoicePlay.setOnVoicePlayerActionListener(new VoiceActionListener() {
                @Override
                public void onAction(VoicePlayerCallback callback, VoicePlayAction action) {
                    if (action == VoicePlayAction.kStart) {
                        if (playStartListener != null) {
                            playStartListener.onPlayStart();
                        }
                        moment.incPlayCount();
                        refreshAfterUpdate(moment.getLessonId());
                        String momentName = moment.getAuthor() == null ? "" : moment.getAuthor().remark();
                        VoiceNotificationController.getInstance().show(moment.getText(), momentName, holderRef.viewVoicePlay.getUriTag());
                        EventMessage event = new EventMessage(WebUtils.EventType.kStartPlay);
                        // The event uses the first picture's tiny image, or "" when there are no
                        // pictures, a title formatted from the moment text, and the voice
                        // control's URI tag.
                        event.setData(new WebUtils.PlayInfo(
                                moment.getPictures() != null &&
                                        moment.getPictures().size() > 0 ? moment.getPictures().get(0).getTiny() : "",
                                context.getString(2131821861, moment.getText()), holderRef.viewVoicePlay.getUriTag(), 2131231931));
                        EventBus.getDefault().post(event);
                    } else if (action == VoicePlayAction.kPause) {
                        String momentName = moment.getAuthor() != null ? moment.getAuthor().remark() : "";
                        VoiceNotificationController.getInstance().show(moment.getText(), momentName, holderRef.viewVoicePlay.getUriTag());
                    } else if (action == VoicePlayAction.kContinue) {
                        String momentName = moment.getAuthor() != null ? moment.getAuthor().remark() : "";
                        VoiceNotificationController.getInstance().show(moment.getText(), momentName, holderRef.viewVoicePlay.getUriTag());
                    } else if (action == VoicePlayAction.kStop) {
                        VoiceNotificationController.getInstance().cancelNotification();
                    }
                }
            });

            holder.imvPlay.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    // The play count is increased locally before navigating. The report in
                    // refreshAfterUpdate then redraws the list if it succeeds.
                    moment.incPlayCount();
                    refreshAfterUpdate(moment.getLessonId());
                    if (v.getContext() instanceof Activity) {
                        Router.navigate((Activity) context, "/app/play/video", new Pair<>("path", moment.getVideoUrl()));
                    }
                }
            });

            bindSocialActions(moment, holder);

            // These run after every earlier step, so they decide the final state: no VIP icon, and
            // the follow button, activity label and first time view all hidden, whatever was set
            // before. The time is shown in tvCreateTime2 instead.
            holder.tvName.setVipIcon(false, false);
            holder.tvFollow.setVisibility(View.GONE);
            holder.tvActivity.setVisibility(View.GONE);
            holder.tvCreateTime.setVisibility(View.GONE);
            holder.tvCreateTime2.setText(DateUtil.formatTime(moment.getCreateTimeMillis()));
        }

        // Runs after all adapter binding, so the host's changes are not overwritten by this
        // method.
        if (onBindCallback != null && moment != null) {
            onBindCallback.invoke(holder, moment);
        }

        return convertView;
    }

    public View getRecommendView(int position, View convertView, ViewGroup parent) {
        UserRecViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2131493474, parent, false);
            holder = new UserRecViewHolder(convertView, context);
        } else {
            holder = (UserRecViewHolder) convertView.getTag();
        }
        // Rows of this type carry their users in the moment's recommended-user info. When it is
        // null or has no users, the row view is kept but set to GONE.
        Moment recUser = dataList.itemAt(position);
        RecUserInfo userInfo;
        if (recUser.getRecUserInfo() != null && (userInfo = recUser.getRecUserInfo()).getUsers() != null &&
                userInfo.getUsers().size() > 0) {

            convertView.setVisibility(View.VISIBLE);
            holder.bind(userInfo);
        } else {
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void enableFollow() {
        followEnabled = true;
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setVipStyle(boolean vip) {
        vipStyle = vip;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // Type 0 goes to the normal layout and type 1 to the recommended layout. Any other value
        // returns the recycled view as it is, but getItemViewType never returns another value.
        int type = getItemViewType(position);
        if (type == 0) {
            return getNormalView(position, convertView, parent);
        } else if (type == 1) {
            return getRecommendView(position, convertView, parent);
        } else {
            return convertView;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Moment hidden = (Moment) dataList.itemAt(position);
        // Only item type 1 maps to the recommended layout. Every other item type, including
        // unknown ones, is drawn as a normal row.
        if (hidden.getItemType() == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the view types above (0 and 1), because a ListView requires every type to be
        // below this count.
        return 2;
    }

    public interface RefreshListener {

        void onRefresh();
    }

    public interface PlayStartListener {
        void onPlayStart();
    }

    public interface DetailClickListener {
        void onDetailClick();
    }

    /**
     * An inner class, not a static one, because applyCorners reads the adapter's context.
     */
    public class NormalViewHolder {
        /**
         * The inflated row itself. The touch listener on the photo grid uses it for click
         * forwarding, and so does the row click handler.
         */
        public View rootView;
        @BindView(R.id.vgAvatar)
        public View vgAvatar;
        @BindView(R.id.pvAvatar)
        public PictureView pvAvatar;
        @BindView(R.id.imv_flag)
        public ImageView imvFlag;
        @BindView(R.id.tvName)
        public NameWithVipTextView tvName;
        @BindView(R.id.tvFollow)
        public TextView tvFollow;
        @BindView(R.id.tvActivity)
        public TextView tvActivity;
        @BindView(R.id.tvStatus)
        public TextView tvStatus;
        @BindView(R.id.tvCreateTime)
        public TextView tvCreateTime;
        @BindView(R.id.tvCreateTime2)
        public TextView tvCreateTime2;
        @BindView(R.id.tvContent)
        public TextView tvContent;
        @BindView(R.id.vgPodcastLayout)
        public View vgPodcast;
        @BindView(R.id.vgVideo)
        public View vgVideo;
        @BindView(R.id.imvVideo)
        public PhCornerImageView imvVideoPhoto;
        @BindView(R.id.imvPlay)
        public ImageView imvPlay;
        @BindView(R.id.tvListenCountAndLength)
        public TextView tvListenCountAndLength;
        @BindView(R.id.vgAudio)
        public View vgAudio;
        @BindView(R.id.pvImage)
        public PictureView pvImage;
        @BindView(R.id.viewVoicePlay)
        public VoiceSimpleControlView viewVoicePlay;
        @BindView(R.id.tvMediaContent)
        public TextView tvMediaContent;
        @BindView(R.id.lvPhotos)
        public GridView lvPhotos;
        @BindView(R.id.vgSocial)
        public View vgSocial;
        @BindView(R.id.divider)
        public View divider;
        @BindView(R.id.tvLikeCount)
        public TextView tvLikeCount;
        @BindView(R.id.tvReplyCount)
        public TextView tvReplyCount;
        @BindView(R.id.tvShare)
        public TextView tvShare;
        @BindView(R.id.vgRefresh)
        public View vgRefresh;

        NormalViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The tag is what getNormalView reads to reuse this holder when the view is recycled.
            view.setTag(this);
            rootView = view;
            applyCorners();
        }

        public void applyCorners() {
            // A 6 dp radius converted to pixels is applied to all four corners of the video cover.
            int radius = ScreenUtils2.dpToPx(6F, context);
            imvVideoPhoto.setCornerRadii(radius, radius, radius, radius);
        }
    }
}
