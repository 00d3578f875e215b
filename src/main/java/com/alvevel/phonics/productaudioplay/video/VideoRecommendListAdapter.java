/*
 * Renders each recommended album as a row with a title, an optional ad label, a more link and up
 * to two video covers from the RecommendVideoList behind the adapter. Taps depend on the album's
 * ad type: type 0 opens the album list or plays a video, and any other type opens the ad or video
 * URL through the router. Playing a video whose unlocked flag is true shows an unlock dialog first
 * when WeChat is installed. A share that reports a friend share then asks the server to unlock the
 * video, clears its flag and redraws the rows.
 */
package com.alvevel.phonics.productaudioplay.video;

import com.alvevel.phonics.R;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.web.WebUtils2;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhCornerImageView;
import com.alvevel.phonics.device.WechatApi;
import com.obvalia.daltenix.playlist.model.Album;
import com.obvalia.utils.toast.ToastUtil;

import common.base.adapter.BaseListAdapter;
import lib.core.data.source.DataSource;
import app.media.ContextUtils;
import app.media.ScreenUtils2;

import app.analytics.ReportManager;
import app.analytics.ShareConfig;

import com.alvevel.phonics.base.utils.Router;

import java.util.ArrayList;

import kotlin.jvm.functions.Function3;

public class VideoRecommendListAdapter extends BaseListAdapter<Album> {
    /**
     * Optional hook run last in getItemView with the holder, album and position, so it can
     * override anything bound before it.
     */
    public Function3<ViewHolder, Album, Integer, ViewHolder> viewHolderBinder;

    public void refreshList() {
        notifyDataSetChanged();
    }

    public VideoRecommendListAdapter(Context context, DataSource<? extends Album> dataSource) {
        super(context, dataSource);
    }

    /**
     * Default play action: seeds the shared list manager in mode 1 with the row's videos, so
     * fetched pages skip those already shown, then opens the player on the chosen video. The field
     * is public, so callers can replace it.
     */
    public Function3<Long, ArrayList<TvVideo>, TvVideo, Boolean> playVideoAction = (Long albumId, java.util.ArrayList<TvVideo> tvVideos, TvVideo videoItem) -> {
        VideoListManager.getInstance().start(albumId, tvVideos, 1);
        CartoonVideoActivityPh.launch((Activity) context, videoItem);
        return true;
    };

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup viewGroup) {

        // Rows are recycled; a view is inflated only when none is passed in, and its holder
        // travels with it as the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(2131493370, viewGroup, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        final Album album = (Album) getItem(position);
        // The data list must be a RecommendVideoList, or the cast fails; an album with no mapped
        // videos gets an empty list and both slots are cleared.
        final ArrayList<TvVideo> videos = ((RecommendVideoList) dataList).getVideosOf(album.getAlbumId());
        final int adType = album.getAdType();
        final String adText = album.getAdText();
        final String adUrl = album.getAdUrl();

        viewHolder.textTitle.setText(album.getTitle());

        viewHolder.textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                ReportManager.reportWithTag(context, "animation_page", "动画TV主页点击更多");
                // Ad type 0 is a plain album row; any other type follows adUrl, and an empty adUrl
                // makes the tap only report.
                if (adType == 0) {
                    AlbumVideoListActivityPh.openVideoListRoute((Activity) context, album);
                } else {
                    if (!TextUtils.isEmpty(adUrl)) {
                        ReportManager.reportWithTag(context, "animation_page", "点击自然拼读更多");
                        if (context instanceof Activity) {
                            Router.getInstance().openUrl((Activity) context, adUrl);
                        }
                    }
                }
            }
        });

        // The ad label shows only for a non-zero ad type with non-empty text.
        if (TextUtils.isEmpty(adText) || adType == 0) {
            viewHolder.textAd.setVisibility(View.GONE);
        } else {
            viewHolder.textAd.setVisibility(View.VISIBLE);
            viewHolder.textAd.setText(adText);
        }


        viewHolder.textAd.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                ReportManager.reportWithTag(context, "animation_page", "点击自然拼读标识");
                if (context instanceof Activity) {
                    Router.getInstance().openUrl((Activity) context, adUrl);
                }
            }
        });

        int corner = ScreenUtils2.dpToPx(12, context);
        viewHolder.imgCoverOne.setCornerRadii(corner, corner, corner, corner);
        viewHolder.imgCoverTwo.setCornerRadii(corner, corner, corner, corner);

        // Both counts are hidden first because a recycled row may still show counts from another
        // album.
        viewHolder.tvWathchNumOne.setVisibility(View.GONE);
        viewHolder.tvWathchNumTwo.setVisibility(View.GONE);

        // Each slot is either filled from its video or has its cover, lock image and listener
        // cleared, so a recycled row never keeps another album's cover or tap target.
        if (videos.size() > 0) {
            viewHolder.tvWathchNumOne.setVisibility(View.VISIBLE);
            viewHolder.tvWathchNumOne.setText(formatPlayCount(videos.get(0).getPlayTimes()));
            AppGlobals.getMediaManager().displayPlaceholder(videos.get(0).getCover(), viewHolder.imgCoverOne, 2131232230);

            // The lock image is chosen from the flag on every bind, so after notifyDataSetChanged
            // it follows the cleared flag.
            if (videos.get(0).isUnlocked()) {
                viewHolder.imgLockOne.setImageBitmap(
                        AppGlobals.getMediaManager().loadResourceBitmap(context, 2131232231));
            } else {
                viewHolder.imgLockOne.setImageBitmap(
                        AppGlobals.getMediaManager().loadResourceBitmap(context, 2131232232));
            }

            viewHolder.imgCoverOne.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    if (adType == 0) {
                        playVideo(album.getAlbumId(),videos,videos.get(0));
                    } else {
                        ReportManager.reportWithTag(context, "animation_page", "点击自然拼读视频封面");
                        if (context instanceof Activity) {
                            Router.getInstance().openUrl((Activity) context, videos.get(0).getUrl());
                        }
                    }
                }
            });
        } else {
            viewHolder.imgCoverOne.setImageBitmap(null);
            viewHolder.imgLockOne.setImageBitmap(null);
            viewHolder.imgCoverOne.setOnClickListener(null);
        }

        // The second slot follows the same rules as the first, using the video at index 1.
        if (videos.size() > 1) {
            viewHolder.tvWathchNumTwo.setVisibility(View.VISIBLE);
            viewHolder.tvWathchNumTwo.setText(formatPlayCount(videos.get(1).getPlayTimes()));
            AppGlobals.getMediaManager().displayPlaceholder(videos.get(1).getCover(), viewHolder.imgCoverTwo, 2131232230);

            if (videos.get(1).isUnlocked()) {
                viewHolder.imgLockTwo.setImageBitmap(
                        AppGlobals.getMediaManager().loadResourceBitmap(context, 2131232231));
            } else {
                viewHolder.imgLockTwo.setImageBitmap(
                        AppGlobals.getMediaManager().loadResourceBitmap(context, 2131232232));
            }

            viewHolder.imgCoverTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    if (adType == 0) {
                        playVideo(album.getAlbumId(),videos,videos.get(1));
                    } else {
                        ReportManager.reportWithTag(context, "animation_page", "点击自然拼读视频封面");
                        if (context instanceof Activity) {
                            Router.getInstance().openUrl((Activity) context, videos.get(1).getUrl());
                        }
                    }
                }
            });
        } else {
            viewHolder.imgCoverTwo.setImageBitmap(null);
            viewHolder.imgLockTwo.setImageBitmap(null);
            viewHolder.imgCoverTwo.setOnClickListener(null);
        }

        if (viewHolderBinder != null) {
            viewHolderBinder.invoke(viewHolder, album, position);
        }
        return convertView;

    }

    /**
     * ButterKnife fills these fields through the generated binding class; the lock and count
     * fields are package-private and are read only inside this package.
     */
    public class ViewHolder {
        @BindView(R.id.text_title)
        public TextView textTitle;
        @BindView(R.id.text_ad)
        public TextView textAd;
        @BindView(R.id.text_more)
        public TextView textMore;
        @BindView(R.id.img_cover_one)
        public PhCornerImageView imgCoverOne;
        @BindView(R.id.img_cover_two)
        public PhCornerImageView imgCoverTwo;

        @BindView(R.id.img_lock_one)
        ImageView imgLockOne;
        @BindView(R.id.img_lock_two)
        ImageView imgLockTwo;

        @BindView(R.id.tv_watch_count_one)
        TextView tvWathchNumOne;
        @BindView(R.id.tv_watch_count_two)
        TextView tvWathchNumTwo;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Counts below 10000 print as they are; larger ones are divided by 10000 with one decimal plus
     * the 万 unit. For example, 12345 gives 1.2万, and 9999 stays 9999.
     */
    private String formatPlayCount(long num) {
        if (num < 10000) {
            return num + "";
        } else {
            return String.format("%.1f", num / 10000.0) + "万";
        }
    }

    private void playVideo(long albumId, ArrayList<TvVideo> videos, TvVideo video) {
        ReportManager.reportWithTag(context, "animation_page", "动画TV主页点击视频封面");
        // The dialog appears only when the flag is true and WeChat is installed; otherwise even a
        // flagged video goes straight to playback.
        if (video.isUnlocked() && WechatApi.isWechatInstalled(context)) {
            ReportManager.reportWithTag(context, "animation_page", "动画TV主页解锁弹框");
            UnlockVideoDlg.show((Activity) context, video, new UnlockVideoDlg.Listener() {
                @Override
                public void onLeftClick(final TvVideo clicked) {
                    ReportManager.reportWithTag(context, "animation_page", "首页解锁弹框点击分享朋友圈");

                    Activity activity = ContextUtils.getActivity(context);
                    if (activity == null) {
                        return;
                    }

                    // The left button shares through the TV share path; only a success reporting a
                    // friend share unlocks, and a failure does nothing.
                    VideoShareHelper.shareToTv(activity, clicked, new WebUtils2.ShareCallback() {
                        @Override
                        public void onShareSuccess(boolean isShareToFriend, ShareConfig.ShareChannel shareChannel) {
                            if (isShareToFriend) {
                                unlockVideoItem(clicked);
                            }
                        }

                        @Override
                        public void onShareFailed(ShareConfig.ShareChannel shareChannel) {

                        }
                    });
                }

                @Override
                public void onCancel() {
                    ReportManager.reportWithTag(context, "animation_page", "动画TV主页关闭解锁弹框");
                }

                @Override
                public void onRightClick(final TvVideo clicked) {
                    ReportManager.reportWithTag(context, "animation_page", "首页解锁弹框点击分享给好友");
                    // The right button shares to the moments channel; as on the left, only a
                    // success reporting a friend share unlocks.
                    VideoShareHelper.shareVideoWithType((Activity) context, clicked, ShareConfig.ShareChannel.kWeiXinCircle, new WebUtils2.ShareCallback() {
                        @Override
                        public void onShareSuccess(boolean isShareToFriend, ShareConfig.ShareChannel shareChannel) {
                            if (isShareToFriend) {
                                unlockVideoItem(clicked);
                            }
                        }

                        @Override
                        public void onShareFailed(ShareConfig.ShareChannel shareChannel) {

                        }
                    });
                }
            });
        } else {
            ReportManager.reportWithTag(context, "animation_page", "动画TV主页播放视频");
            // The router gets the first try with the video URL; playVideoAction runs only when it
            // returns false and context is an Activity.
            boolean opened = Router.getInstance().openUrl((Activity) context, video.getUrl());
            if (!opened && context instanceof Activity) {
                if (playVideoAction != null) {
                    playVideoAction.invoke(albumId, videos, video);
                }
            }
        }
    }
    /**
     * The flag is cleared on the same video object held in the list's map, so the redraw picks up
     * the new lock image; until the server callback fires, nothing changes.
     */
    private void unlockVideoItem(final TvVideo videoItem) {
        VideoShareHelper.unlockVideo(videoItem.getTvId(), new VideoShareHelper.UnlockCallback() {
            @Override
            public void onUnlocked() {
                ReportManager.reportWithTag(context, "animation_page", "动画TV主页解锁弹框解锁成功");
                videoItem.setUnlocked(false);
                notifyDataSetChanged();

                ReportManager.reportWithTag(context, "animation_page", "解锁成功次数");
                ToastUtil.showToast(2131821799);
            }
        });
    }
}
