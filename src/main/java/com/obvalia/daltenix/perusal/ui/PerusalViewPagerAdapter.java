/*
 * Adapts a list of study levels into ViewPager pages and picks one of three layouts from each
 * entry's perusal type. Type 0 is a full level page with a cover, a lock, a node path, a PK banner
 * and a bubble about another learner. Type 1 is an invite page, and type 2 is a level-start cover.
 * Views are pooled per type: destroyItem returns up to three views to the pool, and the create
 * methods reuse them before inflating new ones. Most click handlers capture the bound position and
 * ignore clicks unless that page is the presenter's current page. Because getItemPosition always
 * answers POSITION_NONE, notifyDataSetChanged rebuilds every live page from the current list.
 */
package com.obvalia.daltenix.perusal.ui;

import app.account.AccountCenter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.util.openbox.BoxOpenRequest;
import com.alvevel.business.util.openbox.ExpOpenBoxView;
import com.alvevel.business.widget.CornerImageView;

import app.text.HtmlFormatter;
import app.media.ScreenUtils2;
import app.image.ImageService;
import app.service.profile.UserProfileService;
import app.service.ServiceManager;
import app.service.feature.CapabilityService;
import app.net.BaseUrlService;
import app.analytics.ReportManager;
import app.ids.ResourceIds;
import com.alvevel.crazyquiz.LayoutIds;
import app.ids.StringIds;
import app.ids.DrawableIds;
import app.search.DalteNixShareHelper;
import app.search.DalteNixPresenter;
import app.search.DalteNixView;
import app.study.StudyLevel;
import app.study.StudyNode;
import com.alvevel.phonics.base.utils.Router;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程列表ViewPager适配器
 */
public class PerusalViewPagerAdapter extends PagerAdapter {
    /**
     * Built in the constructor from the activity field, which is only set when the given context
     * is an Activity.
     */
    private LayoutInflater inflater = null;
    /**
     * Pool of detached page views keyed by perusal type. Only the create methods add a list for a
     * type; destroyItem only adds views to a list that already exists, and at most three per type.
     */
    private Map<Integer, LinkedList<View>> recycledViews = new HashMap<>();
    /**
     * The adapter keeps the list reference it was given, so the caller's changes show on the next
     * rebuild. A box-open result can also replace entries in it.
     */
    private List<StudyLevel> perusalList;
    /**
     * Receives the page outcomes: isPlaying gates the level-start click, and onItemClick, onScore
     * and onStateChanged report actions back.
     */
    private DalteNixPresenter pageCallback;
    /**
     * Supplies getCurrentPage for the click guards and getActivity for some reports.
     */
    private DalteNixView presenter;
    /**
     * Read in the node and box handlers to find the level shown now, instead of the position
     * captured at bind time.
     */
    private ViewPager viewPager;
    private Activity activity;
    /**
     * Passed to the detail activities and into the share title; it stays 0 until setBookId is
     * called.
     */
    private int bookId;
    /**
     * Title text for invite pages, parsed as HTML. When empty, the title is made INVISIBLE, so it
     * still takes its space.
     */
    private String hintText;
    /**
     * Avatar list for invite pages; null or empty hides the avatar row.
     */
    private List<String> avatarUrls;

    /**
     * Stores the collaborators only; no page is built until the ViewPager calls instantiateItem.
     */
    public PerusalViewPagerAdapter(Context context, List<StudyLevel> list, ViewPager viewPager, DalteNixPresenter callback,
                                   DalteNixView presenter) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        inflater = LayoutInflater.from(activity);
        perusalList = list;
        this.viewPager = viewPager;
        pageCallback = callback;
        this.presenter = presenter;
    }

    /**
     * Base of every holder. It is stored on the page view under the ResourceIds.viewpager key, and
     * destroyItem reads viewType from it to pick the pool the view returns to.
     */
    public static class ViewTypeHolder {
        public int viewType;
    }

    /**
     * Holds the child views of a type 0 level page, so a recycled view is rebound without repeated
     * findViewById calls.
     */
    public static final class ItemHolder extends ViewTypeHolder {
        public View backView;
        public TextView titleView;
        public CornerImageView coverView;
        public TextView progressView;
        public ImageView lockView;
        public PerusalNodeViewGroup nodeGroup;
        public View vipView;
        public View popView;
        public ImageView avatarView;
        public TextView avatarNameView;
        public View clickMeView;
        public ImageView pkView;
    }

    /**
     * Holder for type 2 level-start pages; only the cover is bound.
     */
    public static final class CoverHolder extends ViewTypeHolder {
        public CornerImageView coverView;
    }

    /**
     * Holder for type 1 invite pages.
     */
    public static final class AdHolder extends ViewTypeHolder {
        public View backView;
        public TextView titleView;
        public ImageView imageView;
        public TextView inviteButton;
        public CommonAvatarView avatarView;
    }

    /**
     * Shows a bitmap with CENTER_CROP, but for a portrait bitmap it scales to the view width with
     * no translation, so the top of the image stays visible and the bottom is cut off. For
     * example, a 600x900 bitmap in a 300px-wide view is drawn at 300x450 from the top-left corner.
     * A null bitmap leaves the view unchanged.
     */
    private void setScaledBitmap(Bitmap image, ImageView imageView) {
        if (image != null) {
            int currentWidth = image.getWidth();

            // The scale is the image view width divided by the bitmap width. For example,
            // 300 and 600 give 0.5.
            float scale = imageView.getWidth() * 1.0f / currentWidth;
            // Reset first, because a recycled view may still carry MATRIX from an earlier portrait
            // image.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Before layout the view width is 0, so scale is 0 and the image keeps CENTER_CROP.
            // Landscape and square bitmaps also keep CENTER_CROP.
            if (image.getHeight() > image.getWidth() && scale > 0.0f) {
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setImageMatrix(matrix);
            }

            imageView.setImageBitmap(image);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view itself, because instantiateItem returns the page view as its key.
        View view = (View) object;
        container.removeView(view);
        // The holder sits under a keyed tag, so the plain tag that instantiateItem sets to the
        // position doesn't replace it.
        int tag = ((ViewTypeHolder) view.getTag(ResourceIds.viewpager)).viewType;
        //回收view
        if (recycledViews.containsKey(tag)) {
            LinkedList<View> views = recycledViews.get(tag);
            // Caps each pool at three views; extra views are left for garbage collection.
            if (views.size() < 3) {
                views.add(view);
            }
        }

    }

    /**
     * 获取当前窗体界面数
     */
    public int getCount() {
        return perusalList.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity, which holds because instantiateItem returns the page view itself as
        // the key.
        return view == object;
    }

    /**
     * Binds an invite page: a hint title, friend avatars, the account's own avatar and a rounded
     * background coloured by the level. It reuses a pooled view of the same type when one is free.
     */
    public View createAdItem(ViewGroup container, final int position) {
        int tag = perusalList.get(position).getPerusalType();
        if (!recycledViews.containsKey(tag)) {
            recycledViews.put(tag, new LinkedList<View>());
        }
        LinkedList<View> views = recycledViews.get(tag);
        View view;
        final AdHolder holder;
        // An empty pool means a fresh inflate and a new holder; otherwise the first pooled view is
        // taken and its holder is reused as is.
        if (views.size() == 0) {
            view = inflater.inflate(
                    LayoutIds.perusal_viewpager_item_ad, container, false);
            holder = new AdHolder();

            holder.avatarView = view.findViewById(ResourceIds.imvAvatar);
            holder.backView = view.findViewById(ResourceIds.backview);
            holder.titleView = view.findViewById(ResourceIds.title);
            holder.imageView = view.findViewById(ResourceIds.img_self);
            holder.inviteButton = view.findViewById(ResourceIds.but_invite);
            view.setTag(ResourceIds.viewpager, holder);
        } else {
            view = views.removeFirst();
            holder = (AdHolder) view.getTag(ResourceIds.viewpager);
        }
        // Set on every bind so destroyItem returns the view to the pool of the type it now shows.
        holder.viewType = tag;

        final StudyLevel studyLevel = perusalList.get(position);
        if (TextUtils.isEmpty(hintText)) {
            holder.titleView.setVisibility(View.INVISIBLE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            Spanned spanned = HtmlFormatter.fromHtml(activity, hintText);
            // Only the plain text of the parsed HTML is kept, because toString drops the spans.
            holder.titleView.setText(spanned.toString());
        }

        if (avatarUrls != null && avatarUrls.size() > 0) {
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.avatarView.setAvatars(avatarUrls, 5, true);
        } else {
            holder.avatarView.setVisibility(View.GONE);
        }

        View.OnClickListener avatarClickListener = new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                // Clicks on a page that is not the presenter's current page, such as a partly
                // visible neighbour, are ignored.
                if (position != presenter.getCurrentPage()) {
                    return;
                }
                ReportManager
                        .reportWithTag(activity, "Intensive_Reading", "学习路径页_点击已成为VIP的好友icon");
            }
        };

        View.OnClickListener clickListener = new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                if (position != presenter.getCurrentPage()) {
                    return;
                }
                ReportManager
                        .reportWithTag(activity, "Intensive_Reading", "学习路径页_点击立即0元享VIP");

                // The open call gets a JSON object whose only field is channel; a JSONException
                // can only come from put here and is printed, not rethrown.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("channel", 46);
                    CapabilityService.getCapability().onOpen(activity, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        holder.avatarView.setOnClickListener(avatarClickListener);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(
                ScreenUtils2.dpToPx(16.0F, activity));
        // Starts at 0, so a missing or unparsable colour keeps 0 and gets the default. Fully
        // transparent black such as #00000000 also parses to 0 and gets the default too.
        int color = 0;
        try {
            color = Color.parseColor(studyLevel.getColor());
        } catch (Exception e) {
            // invalid color falls back to the default below
        }

        if (color == 0) {
            color = Color.parseColor("#f85597");
        }

        drawable.setColor(color);
        // Both the background and the invite button start the same flow, and the button text takes
        // the background colour.
        holder.backView.setBackgroundDrawable(drawable);
        holder.backView.setOnClickListener(clickListener);
        holder.inviteButton.setOnClickListener(clickListener);
        holder.inviteButton.setTextColor(color);
        // Shows the signed-in account's avatar as a circle, with the default avatar as the
        // placeholder.
        AppInstanceHolder.get()
                .getImageLoader()
                .displayCircle(
                        AccountCenter.getInstance().getAvatarUrl(),
                        holder.imageView, DrawableIds.default_avatar);
        // PagerAdapter requires instantiateItem to add the page to the container itself; the view
        // is returned as the page key.
        container.addView(view);

        return view;

    }

    /**
     * Binds a level-start page: a cover with a placeholder and 25dp rounded corners. A click opens
     * the level through pageCallback only on the current page and only while
     * pageCallback.isPlaying() returns true.
     */
    public View createLevelStartItem(ViewGroup container, final int position) {
        int tag = perusalList.get(position).getPerusalType();
        if (!recycledViews.containsKey(tag)) {
            recycledViews.put(tag, new LinkedList<View>());
        }
        LinkedList<View> views = recycledViews.get(tag);
        View view;
        final CoverHolder holder;
        if (views.size() == 0) {
            view = inflater.inflate(
                    LayoutIds.perusal_viewpager_item_levelstart, container, false);
            holder = new CoverHolder();
            view.findViewById(ResourceIds.backview);
            holder.coverView = view.findViewById(ResourceIds.img_cover);
            view.setTag(ResourceIds.viewpager, holder);
        } else {
            view = views.removeFirst();
            holder = (CoverHolder) view.getTag(ResourceIds.viewpager);
        }
        holder.viewType = tag;
        final StudyLevel studyLevel = perusalList.get(position);
        AppInstanceHolder.get().getImageLoader().displayPlaceholder(studyLevel.getCover(), holder.coverView,
                DrawableIds.perusallevelholder);
        int radius = ScreenUtils2.dpToPx(25.0F, activity);
        holder.coverView.setCornerRadii(radius, radius, radius, radius);
        holder.coverView.setOnClickListener(
                new View.OnClickListener() {
                    @AutoClick
                    @Override
                    public void onClick(View view) {
                        AutoClickHelper.trackClick(view);
                        if (position != presenter.getCurrentPage()) {
                            return;
                        }
                        if (pageCallback.isPlaying()) {
                            ReportManager
                                    .reportWithTag(presenter.getActivity(), "Intensive_Reading",
                                            "全部等级页面_点击进入精读");
                            // Only the level number is passed on, not the entry.
                            pageCallback.onItemClick(studyLevel.getLevel());
                        }
                    }
                });
        container.addView(view);

        return view;
    }

    /**
     * Dispatches on perusal type: 0 gives a level page, 1 an invite page and 2 a level-start
     * cover.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        switch (perusalList.get(position).getPerusalType()) {
            case 0:
                view = createPerusalItem(container, position);
                break;
            case 1:
                view = createAdItem(container, position);
                break;
            case 2:
                view = createLevelStartItem(container, position);
                break;
        }
        // Sets the plain tag to the position; the holder stays under its own key.
        view.setTag(position);

        return view;
    }

    /**
     * Binds a full level page. The steps are: the PK banner, the other learner's bubble, the
     * colour, title and cover, the lock and cover clicks, the node path with its click-me hint,
     * and the VIP badge. Each listener captures this position and entry, so a recycled view is
     * fully rebound here.
     */
    public View createPerusalItem(ViewGroup container, final int position) {
        int tag = perusalList.get(position).getPerusalType();
        if (!recycledViews.containsKey(tag)) {
            recycledViews.put(tag, new LinkedList<View>());
        }
        LinkedList<View> views = recycledViews.get(tag);
        View view;
        final ItemHolder holder;
        if (views.size() == 0) {
            view = inflater.inflate(
                    LayoutIds.perusal_viewpager_item, container, false);

            holder = new ItemHolder();
            holder.backView = view.findViewById(ResourceIds.backview);
            holder.titleView = view.findViewById(ResourceIds.title);
            holder.coverView = view.findViewById(ResourceIds.img_cover);
            holder.progressView = view.findViewById(ResourceIds.progress_tx);
            holder.lockView = view.findViewById(ResourceIds.img_lock);
            holder.nodeGroup = view.findViewById(ResourceIds.vg_perusal);
            holder.vipView = view.findViewById(ResourceIds.img_vip);
            holder.popView = view.findViewById(ResourceIds.layout_pop);
            holder.avatarView = view.findViewById(ResourceIds.imvAvatar);
            holder.avatarNameView = view.findViewById(ResourceIds.txAvatar);
            holder.clickMeView = view.findViewById(ResourceIds.img_clickme);
            holder.pkView = view.findViewById(ResourceIds.img_pk);
            view.setTag(ResourceIds.viewpager, holder);
        } else {
            view = views.removeFirst();
            holder = (ItemHolder) view.getTag(ResourceIds.viewpager);
        }

        holder.viewType = tag;
        final StudyLevel studyLevel = perusalList.get(position);
        // Read once at bind time and captured by the listeners below.
        final String otherStudyAvatar = studyLevel.getOtherStudyAvatar();
        final String otherStudyMsg = studyLevel.getOtherStudyMsg();
        final String pkPic = studyLevel.getPkPic();
        final String pkRoute = studyLevel.getPkRoute();

        {
            // Clears the bottom margin a recycled view may keep from an earlier successful PK
            // load; only a successful load sets it back to 14dp.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.backView.getLayoutParams();
            layoutParams.bottomMargin = 0;
        }
        // Set on every bind, even when the banner ends up hidden. This handler has no current-page
        // check.
        holder.pkView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                ReportManager.reportWithTag(activity, "Intensive_Reading", "点击PK竞技场");
                Router.getInstance().route(activity, pkRoute);
            }
        });

        if (!TextUtils.isEmpty(pkPic)) {
            holder.pkView.setVisibility(View.VISIBLE);
            // Posted so backView has been measured; the banner then takes backView's measured
            // width before its image loads.
            holder.backView.post(new Runnable() {
                @Override
                public void run() {
                    holder.pkView.getLayoutParams().width = holder.backView.getMeasuredWidth();
                    AppInstanceHolder.get().getImageLoader().displayWithCallback(pkPic, holder.pkView, new ImageService.LoadCallback() {
                        @Override
                        public void onComplete(boolean success, Bitmap bitmap, String url) {
                            // Only a loaded image keeps the banner and adds the 14dp gap below the
                            // background; a failed load hides it.
                            if (success) {
                                holder.pkView.setVisibility(View.VISIBLE);
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.backView.getLayoutParams();
                                layoutParams.bottomMargin = ScreenUtils2.dpToPx(14.0F, activity);
                            } else {
                                holder.pkView.setVisibility(View.GONE);
                            }

                        }
                    });
                }
            });
        } else {
            holder.pkView.setVisibility(View.GONE);
        }

        // The avatar depends on its URL here, but the message check below hides it again when
        // there is no message. For example, an avatar URL with an empty message shows nothing.
        if (!TextUtils.isEmpty(otherStudyAvatar)) {
            holder.avatarView.setVisibility(View.VISIBLE);
            AppInstanceHolder.get().getImageLoader().displayCircle(otherStudyAvatar, holder.avatarView, DrawableIds.default_avatar);
        } else {
            holder.avatarView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(otherStudyMsg)) {
            holder.popView.setVisibility(View.VISIBLE);
            holder.avatarNameView.setVisibility(View.VISIBLE);
            holder.avatarNameView.setText(otherStudyMsg);
        } else {
            holder.avatarNameView.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.GONE);
            holder.popView.setVisibility(View.GONE);
        }

        // Routes to the other learner's study target, and only from the current page.
        holder.popView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                if (position != presenter.getCurrentPage()) {
                    return;
                }
                ReportManager.reportWithTag(activity, "Intensive_Reading", "点击他人完成绘本状态");
                Router.getInstance().route(activity, studyLevel.getOtherStudyRoute());
            }
        });

        // This runs on the next pre-draw after each bind and then removes itself, capping the message
        // text at the cover width minus 60dp. For example, a 300px cover at density 2 leaves 180px.
        // Returning true lets the draw go ahead.
        holder.coverView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                holder.avatarNameView.setMaxWidth(holder.coverView.getMeasuredWidth() - ScreenUtils2.dpToPx(60.0F, activity));
                holder.coverView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        // Same colour fallback as the invite page, so an unparsable or zero colour gives the
        // default pink.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(
                ScreenUtils2.dpToPx(16.0F, activity));
        int color = 0;
        try {
            color = Color.parseColor(studyLevel.getColor());
        } catch (Exception e) {
            // invalid color falls back to the default below
        }

        if (color == 0) {
            color = Color.parseColor("#f85597");
        }
        drawable.setColor(color);
        holder.backView.setBackgroundDrawable(drawable);
        holder.titleView.setText(studyLevel.getTitle());

        // The cover goes through setScaledBitmap instead of a direct display, so portrait covers
        // are top-aligned. A null bitmap after a failed load leaves the view as it was.
        AppInstanceHolder.get()
                .getImageLoader()
                .preload(studyLevel.getCover(),
                        new ImageService.LoadCallback() {
                            @Override
                            public void onComplete(boolean success, Bitmap bitmap,
                                                   String errorMsg) {
                                setScaledBitmap(bitmap, holder.coverView);
                            }
                        });

        // Shows the sequence index as text.
        holder.progressView.setText(studyLevel.getSequenceIndex() + "");
        // Shared by the lock icon and, on a locked level, the cover. When the dialog's long press
        // finishes, it reports the unlock and calls onScore with -1.
        final View.OnClickListener unLockClickListener = new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (position != presenter.getCurrentPage()) {
                    return;
                }
                UnLockBookDlg.show(activity, new UnLockBookDlg.OnLongTouchFinishListener() {
                    @Override
                    public void onFinish() {
                        ReportManager
                                .reportWithTag(activity, "Intensive_Reading", "家长解锁次数");
                        pageCallback.onScore(-1);
                    }
                }, null);
            }
        };
        // The lock icon shows only on locked levels, but it gets the unlock listener either way.
        holder.lockView.setVisibility(
                studyLevel.isUnlocked() ? View.GONE : View.VISIBLE);
        holder.lockView.setOnClickListener(unLockClickListener);

        // An unlocked level opens the final page when getComplete() is 1, and the detail page
        // otherwise, both with bookId and request code 200. A locked level reuses the unlock
        // listener.
        holder.coverView.setOnClickListener(
                studyLevel.isUnlocked()
                        ? new View.OnClickListener() {
                    @AutoClick
                    @Override
                    public void onClick(View view) {
                        AutoClickHelper.trackClick(view);
                        if (position != presenter.getCurrentPage()) {
                            return;
                        }
                        ReportManager.reportWithTag(presenter.getActivity(), "Intensive_Reading",
                                "点击每日学的绘本封面");
                        if (studyLevel.getComplete() == 1) {
                            PerusalFinalPageActivity.startForResult(activity, studyLevel, bookId, false, 200);
                        } else {
                            PerusalDetailActivity.startForResult(activity, studyLevel, bookId, 200);
                        }
                    }
                }
                        : unLockClickListener);
        int radius = ScreenUtils2.dpToPx(15.0F, activity);
        holder.coverView.setCornerRadii(radius, radius, radius, radius);
        // The path is drawn from a copy without the type -1 nodes. If copy returns null, the
        // original nodes, type -1 included, are used. The breath index passed below still comes
        // from the original level.
        StudyLevel levelClasses = studyLevel.copy();
        if (levelClasses != null) {
            levelClasses.removeNodesByType(-1);
        }
        // When the breath node is at index 0, the click-me hint is placed 20ms later at the first
        // node's centre minus 31dp. For example, a centre of 200px at density 2 gives a left
        // margin of 138px. Any other index hides the hint.
        holder.nodeGroup.setOnFirstNodeLeftMeasured(new PerusalNodeViewGroup.OnFirstNodeLeftListener() {
            @Override
            public void onFirstNodeLeft(final int centerX) {
                if (studyLevel.findBreathNodeIndex() == 0) {
                    holder.nodeGroup.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) holder.clickMeView.getLayoutParams();
                            lp2.leftMargin = centerX - ScreenUtils2.dpToPx(31.0F, activity);
                            holder.clickMeView.setLayoutParams(lp2);
                            holder.clickMeView.setVisibility(View.VISIBLE);
                        }
                    }, 20);

                } else {
                    holder.clickMeView.setVisibility(View.GONE);
                }
            }
        });
        holder.nodeGroup.setData(levelClasses == null ? studyLevel
                        .getNodes() : levelClasses.getNodes(),
                studyLevel.findBreathNodeIndex(),
                true);
        // Node clicks: an unfinished type -1 node on a completed level opens a reward box and
        // stops there. Other nodes report their type, then open a finished node, ask to unlock a
        // locked level or show a hint toast. A VIP level may then update the next level page.
        holder.nodeGroup.setOnNodeClickListener(
                new PerusalNodeViewGroup.OnNodeClickListener() {
                    @Override
                    public void onNodeClick(final StudyNode studyNode) {
                        if (position != presenter.getCurrentPage()) {
                            return;
                        }
                        // The box opens only for a type -1 node that isn't completed, and only
                        // when the level's getComplete() is 1.
                        if (studyNode.getNType() == -1 && !studyNode.isCompleted() && studyLevel.getComplete() == 1) {

                            ExpOpenBoxView.BoxConfig config = new ExpOpenBoxView.BoxConfig(true);
                            config.dismissOnClick = true;
                            config.text = activity.getResources().getString(
                                    StringIds.perusal_final_open_box
                            );
                            final ExpOpenBoxView box = ExpOpenBoxView
                                    .create(activity,
                                            2,
                                            config);
                            // If the box can't be created, the click does nothing more.
                            if (box == null) {
                                return;
                            }
                            box.setOnBoxClickListener(
                                    new ExpOpenBoxView.OnBoxClickListener() {
                                        @Override
                                        public void onBoxClick() {
                                            if (viewPager == null) {
                                                return;
                                            }

                                            // Guards the list read below, since the current item
                                            // comes from the pager rather than the captured
                                            // position.
                                            if (perusalList.size() > viewPager.getCurrentItem
                                                    ()) {
                                                ReportManager.reportWithTag(activity, "Intensive_Reading",
                                                        "首页打开宝箱");
                                                // Collects the values the share helper gets: level,
                                                // sequence and node id, plus the share URL, title,
                                                // message and picture, which is the level cover.
                                                Map<String, Object> params = new HashMap<>();
                                                final StudyLevel studyLevel = perusalList
                                                        .get(viewPager.getCurrentItem());
                                                params.put("level", studyLevel.getLevel());
                                                params.put("sequence", studyLevel.getSequence());
                                                params.put("nodeid", studyNode.getId());

                                                UserProfileService userProfileService =
                                                        (UserProfileService)
                                                                ServiceManager.getValue(
                                                                        "/profile/user");
                                                // The four %d placeholders need integer values: node
                                                // id, user id, level and sequence.
                                                String key_share_url =
                                                        String.format(
                                                                BaseUrlService.getService()
                                                                        .getWebUrl()
                                                                        + "/daltenix/picture/share/classic-course" +
                                                                        ".html?nodeid=%d&uid=%d&level=%d&sequence=%d",
                                                                studyNode.getId(),
                                                                AppInstanceHolder.get()
                                                                        .getAccount()
                                                                        .getUserId(),
                                                                studyLevel.getLevel(),
                                                                studyLevel.getSequence());

                                                params.put("key_share_url", key_share_url);
                                                // The title's second argument is a VIP prefix,
                                                // filled only when the profile service exists and
                                                // isOpen() is true; otherwise it is an empty string.
                                                String key_share_title = activity.getString(
                                                        StringIds
                                                                .perusal_share_title,
                                                        bookId,
                                                        ((userProfileService == null
                                                                || !userProfileService
                                                                .isOpen()
                                                                ? ""
                                                                : "书舟VIP ")),
                                                        AppInstanceHolder.get().getAccount().getNickName(),
                                                        studyLevel.getLevelTitle(),
                                                        studyLevel.getSequenceIndex());
                                                params.put("key_share_title", key_share_title);
                                                String key_share_msg =
                                                        activity.getString(StringIds
                                                                .perusal_share_msg);
                                                params.put("key_share_msg", key_share_msg);
                                                String dalteNix = studyLevel.getCover();
                                                params.put("key_share_pic_url", dalteNix);
                                                // On success the box shows the result. If the
                                                // details hold an updated level under "perusal", the
                                                // entry with the same level and sequence is replaced
                                                // when its type is allowed, and notifyDataSetChanged
                                                // rebuilds every page. Otherwise the clicked node is
                                                // marked completed in memory.
                                                DalteNixShareHelper.share(activity, 5
                                                        , new BoxOpenRequest.BoxOpenCallback() {
                                                            @Override
                                                            public void onBoxOpened(String title,
                                                                                    String msg,
                                                                                    Map details) {
                                                                box.showResult(title, msg);
                                                                StudyLevel level = (StudyLevel) details
                                                                        .get("perusal");
                                                                if (level != null) {
                                                                    for (int i = 0; i < perusalList
                                                                            .size(); ++i) {
                                                                        StudyLevel target = perusalList
                                                                                .get(i);
                                                                        if (target.getLevel() ==
                                                                                level
                                                                                        .getLevel()
                                                                                && target.getSequence() ==
                                                                                level.getSequence
                                                                                        ()) {
                                                                            // Even when the type isn't allowed and the entry is
                                                                            // kept, notifyDataSetChanged still runs and the loop
                                                                            // stops at the first match.
                                                                            if (level.isAllowedType(level.getPerusalType())) {
                                                                                perusalList
                                                                                        .set(i, level);
                                                                            }
                                                                            notifyDataSetChanged();
                                                                            break;
                                                                        }
                                                                    }

                                                                } else {
                                                                    for (final StudyNode node :
                                                                            studyLevel.getNodes()) {
                                                                        // Marks the clicked node once any node in the level
                                                                        // has its id.
                                                                        if (node.getId() ==
                                                                                studyNode.getId())
                                                                            studyNode.markCompleted();
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onBoxError(String msg) {
                                                                // On failure the box is closed without a result.
                                                                box.dismiss();
                                                            }
                                                        }, params);
                                            }
                                        }
                                    });

                            // Ends the box path so the normal node handling below doesn't run.
                            return;
                        }

                        if (studyNode != null) {
                            // Only reports the click by node type; types 3 and 4 share one tag,
                            // and other types report nothing.
                            switch (studyNode.getNType()) {
                                case 0:
                                    ReportManager.reportWithTag(activity, "Intensive_Reading", "学习路径页_点击听绘本");
                                    break;
                                case 1:
                                    ReportManager.reportWithTag(activity, "Intensive_Reading", "学习路径页_点击听讲解");
                                    break;
                                case 2:
                                    ReportManager.reportWithTag(activity, "Intensive_Reading", "学习路径页_点击录绘本");
                                    break;
                                case 3:
                                case 4:
                                    ReportManager.reportWithTag(activity, "Intensive_Reading", "学习路径页_点击闯关赛");
                                    break;
                            }
                        }
                        // Taken from the pager's current item, not from this page's captured
                        // entry.
                        StudyLevel classLevel = (StudyLevel) perusalList
                                .get(viewPager.getCurrentItem());
                        boolean nodeFinished = studyNode.isCompleted();
                        // A finished node with type 0 or more becomes the current node and opens
                        // the detail page. An unfinished one asks for an unlock on a locked level
                        // and otherwise shows a hint toast. Negative types do nothing here.
                        if (studyNode.getNType() >= 0 && nodeFinished) {
                            classLevel.setCurrentNodeId(
                                    studyNode.getId());
                            PerusalDetailActivity
                                    .startForResult(activity, classLevel, bookId, 200);
                        } else if (studyNode.getNType() >= 0 && !nodeFinished) {
                            if (!classLevel.isUnlocked()) {
                                UnLockBookDlg.show(activity, new UnLockBookDlg.OnLongTouchFinishListener() {
                                    @Override
                                    public void onFinish() {
                                        ReportManager
                                                .reportWithTag(activity, "Intensive_Reading", "家长解锁次数");
                                        pageCallback.onScore(-1);
                                    }
                                }, null);
                            } else {
                                Toast
                                        .makeText(activity,
                                                StringIds.unlock_dl_hint,
                                                Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        UserProfileService userProfileService = (UserProfileService) ServiceManager.getValue("/profile/user");
                        if (classLevel.isVip()) {
                            // Runs only when the profile service exists, isOpen() is false and
                            // there is a later page. It reports the first later type 0 page
                            // through onStateChanged with false. For example, current item 2 in a
                            // list of 6 with type 1 at 3 and type 0 at 4 gives onStateChanged(4,
                            // false).
                            if (userProfileService != null && !userProfileService.isOpen() && viewPager.getCurrentItem() + 1 < perusalList.size()) {
                                for (int i = viewPager.getCurrentItem() + 1; i < perusalList.size(); ++i) {
                                    if (perusalList.get(i).getPerusalType() == 0) {
                                        pageCallback.onStateChanged(i, false);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
        // The VIP badge follows the level's flag on every bind, so a recycled view doesn't keep
        // the old state.
        holder.vipView.setVisibility(studyLevel.isVip() ? View.VISIBLE : View.GONE);
        // The page is added here, as instantiateItem requires, and returned as its own key.
        container.addView(view);

        return view;
    }

    /**
     * 回收某个tag的所有缓存
     */
    public void removeRecycledViews(int tag) {
        // Drops one type's pool. Until a create method adds it again, destroyItem discards views
        // of that type.
        recycledViews.remove(tag);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged destroys and recreates all live
        // pages from the current list.
        return POSITION_NONE;
    }

    public void onCurrentPage(int position) {
    }

    public void setBookId(int bookId) {
        // Read when a page is bound or clicked, so pages built earlier keep using whatever value
        // they capture at that point.
        this.bookId = bookId;
    }


    public void setHintText(String hintText) {
        // Applied only to invite pages bound after this call; pages already shown keep their old
        // title until rebuilt.
        this.hintText = hintText;
    }

    /**
     * 设置头像
     */
    public void setAvatarUrls(List<String> avatarUrls) {
        // Like the hint text, it is read only at bind time, so pages already shown keep their old
        // avatars until rebuilt.
        this.avatarUrls = avatarUrls;
    }
}
