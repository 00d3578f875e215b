/*
 * Shows one product's detail page: a header bound to the product, a blurred cover image, and a
 * comment list that scrolls under a title bar. parseIntentAndLoad reads the product id, starts the
 * detail load and creates the comment model. setupHeader uses that model, and setupListeners uses
 * the header that setupHeader creates, so they must run in that order. Sending or deleting a
 * comment updates the model's count and items and then posts an update event. Main-thread events
 * close the page when its product is deleted, update play count and collect state, start
 * achievement checks, and report shares.
 */
package com.obvalia.daltenix.detail.ui;


import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.share.PalFishShareActivity;
import com.alvevel.business.share.ShareHelper;
import com.alvevel.business.util.BlurBuilder;
import com.obvalia.daltenix.playlist.controller.PlayInfoApi;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import comment.api.CommentApi;
import comment.model.CommentEvent;
import comment.model.CommentListModel;
import comment.model.ProductDetailLoader;
import daltenix.api.DalteNixLearnPresenter;
import app.daltenix.model.ProductInfo;
import app.kit.daltenix.product.model.ShareChannelConverter;
import com.alvevel.phonics.base.utils.Router;
import app.http.client.NetworkTask;
import app.model.user.UserSession;
import app.service.FeatureService;
import app.service.ServiceManager;
import app.service.profile.ExchangeService;
import app.image.ImageService;
import app.media.ContextUtils;
import app.media.ScreenUtils2;
import app.comment.Comment;

import java.util.ArrayList;

public class ProductDetailActivity extends DetailActivity implements WebUtils2.ShareCallback, ShareHelper.ShareStartListener {

    private long productId;

    private View headerView;
    private ImageView headerImage;


    private CommentListModel commentPresenter;
    private ProductDetailHeader header;
    /**
     * The current title bar state, kept so the background changes only when the scroll crosses the
     * threshold and not on every scroll callback.
     */
    private boolean titleBarShown = true;

    private View titleBar;

    private FlexibleLayout flexLayout;
    private ProductInfo product;

    private UserSession achievementInfo;

    /**
     * Set when an achievement check finishes while the activity is in the background; onStart
     * shows the dialog and clears the flag.
     */
    private boolean needCheckAchievement;

    /**
     * Shown gives a transparent bar over the header; hidden gives a fixed translucent fill so the
     * controls stay visible over the list.
     */
    private void setTitleBarBackground(boolean shown) {
        if (!shown) {
            titleBar.setBackgroundColor(Color.parseColor("#4d000000"));
        } else {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    /**
     * The service is looked up by path, and an absent service skips the check. The prepare
     * callback shows the dialog at once in the foreground, or defers it to onStart.
     */
    private void checkAchievement() {
        final ExchangeService exchangeService = (ExchangeService) ServiceManager.getValue("/profile/achievement/check");
        if (exchangeService != null) {
            exchangeService.check(0, 0, new FeatureService() {
                @Override
                public void prepare() {
                    if (!isInBackground()) {
                        exchangeService.showExpDialog(ProductDetailActivity.this);
                    } else {
                        needCheckAchievement = true;
                    }
                }

                @Override
                public boolean canHandle(String feature) {
                    return true;
                }
            });
        }
    }

    @Override
    public void onShareResult(boolean success, ShareConfig.ShareChannel channel) {
        // Only successful shares are reported, both to the product presenter with the converted
        // channel id and to analytics.
        if (success) {
            DalteNixLearnPresenter.reportShare(product,
                    ShareChannelConverter.toShareId(channel));
            ReportManager.reportWithTag(this,
                    "Share_Event",
                    "作品详情页分享成功");
            ReportManager.reportShareSuccess(channel, "Detail_Page");
        }
    }


    @Override
    protected int getLayoutId() {
        return LayoutRes2.activity_product_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        flexLayout = findViewById(ResourceIds.rootView);
        headerImage = findViewById(ResourceIds.headerimg);
        headerView = findViewById(ResourceIds.header);
        titleBar = findViewById(ResourceIds.rl_title);
        adjustViews(titleBar);
    }

    /**
     * The sheet has one item with id 1, which is the id DeleteCommentListener.onItemSelected
     * checks for.
     */
    private void showCommentMenu(final Comment comment) {
        ArrayList<XCEditSheet.Item> items = new ArrayList<>();
        items.add(new XCEditSheet.Item(1, this.getString(StringIds.delete)));
        XCEditSheet.show(this, null, items, new DeleteCommentListener(this, comment));
    }

    /**
     * Returns quietly when the context has no activity behind it; otherwise it opens the route
     * with the id inserted, for example 42 gives /daltenix/product/detail/42.
     */
    public static void openDetailByRoute(Context context, long productId) {
        Activity activity = ContextUtils.getActivity(context);
        if (activity == null) {
            return;
        }

        Router.instance().open(activity, String.format("/daltenix/product/detail/%d", productId));
    }

    /**
     * The "product_id" extra is read in parseIntentAndLoad, where 0 means no product.
     */
    public static void start(Activity activity, long productId) {
        ReportManager.reportWithTag(activity,
                "Detail_Page", "页面进入");
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("product_id", productId);
        activity.startActivity(intent);
    }

    private void loadProductDetail() {
        ProductDetailLoader.loadProductDetail(productId,
                new ProductDetailLoader.DetailCallback() {
                    @Override
                    public void onSuccess(ProductInfo productInfo, UserSession userSession) {
                        // A result that arrives after the activity has finished is dropped, so no
                        // views are touched.
                        if (BaseActivity.isActivityFinished(ProductDetailActivity.this)) {
                            return;
                        }
                        achievementInfo = userSession;
                        product = productInfo;
                        refreshViews();
                        header.bindCollect(product);
                        loadBlurredCover(product.getDalteNix().getCoverUrl());
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtil.show(errMsg);
                    }
                });
    }

    /**
     * The cover is preloaded, blurred on the NetworkTask executor, and then applied on the
     * header's UI thread through post. Nothing happens if the load fails or returns no bitmap.
     */
    private void loadBlurredCover(String imgUrl) {
        AppInstanceHolder.instance().imageLoader().preload(imgUrl, new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean success, final Bitmap source, String imageUri) {
                if (success && source != null) {
                    NetworkTask.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            BlurBuilder blurBuilder = BlurBuilder.with(ProductDetailActivity.this);
                            blurBuilder.source(source);
                            blurBuilder.mode(BlurBuilder.Mode.FAST_BLUR);
                            blurBuilder.scale(2);
                            blurBuilder.radius(12);
                            final Bitmap blurredBitmap = blurBuilder.build();
                            if (headerView != null && headerImage != null) {
                                headerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ViewGroup.LayoutParams params = headerView.getLayoutParams();
                                        // The header height keeps the cover's aspect ratio at the
                                        // measured width: a 600x400 cover on a 1080 px wide header
                                        // gives (400/600)*1080 = 720 px.
                                        params.height = (int) (((float) source.getHeight() / source.getWidth()) * headerView.getMeasuredWidth());
                                        headerView.setLayoutParams(params);
                                        headerImage.setImageBitmap(blurredBitmap);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing until the product has loaded; the event carries the product so listeners
     * elsewhere can update their comment lists.
     */
    private void postUpdateCommentList() {
        if (product == null) {
            return;
        }
        EventMessage event = new EventMessage(CommentEvent.kUpdateCommentList);
        event.setData(product);
        EventBus.getDefault().post(event);
    }

    /**
     * Each step runs only when its inputs exist, so this can be called before the detail load or
     * before setupHeader. The comment model's count is stored on the product through setCreateTime
     * before the header is bound.
     */
    private void refreshViews() {
        if (product != null && commentPresenter != null) {
            product.setCreateTime(commentPresenter.getCount());
        }
        if (header != null && product != null) {
            header.bindData(product, achievementInfo);
        }

    }

    @Override
    public void onProductUpdated() {
        super.onProductUpdated();
        refreshViews();
    }

    @Override
    public void onShareClick(ShareConfig.ShareChannel channel) {
        ReportManager.reportWithTag(this, "Share_Event", "作品详情页点击分享");
        ReportManager.reportClickShareChannel(channel, "Detail_Page");
    }


    @Override
    public void onShareStart() {
        ReportManager.reportClickShare("Detail_Page");
    }

    @Override
    protected long getProductId() {
        return productId;
    }

    @Override
    protected void onCommentSent(Comment currentComment) {
        // Reporting checks a reply target first, then input mode 1 for text and mode 2 for voice.
        // After that the count goes up and the comment is inserted at the front, so it appears
        // first in the list.
        if (replyTarget != null) {
            ReportManager.reportWithTag(this,
                    "Detail_Page",
                    "回复成功");
        } else if (inputMode == 1) {
            ReportManager.reportWithTag(this,
                    "Detail_Page",
                    "文字评论成功");
        } else if (inputMode == 2) {
            ReportManager.reportWithTag(this,
                    "Detail_Page",
                    "语音评论成功");
        }
        commentPresenter.incrementCount();
        commentPresenter.addItemToFront(currentComment);
        postUpdateCommentList();
    }

    @Override
    protected boolean supportsTextComment() {
        return true;
    }

    @Override
    protected boolean supportsVoiceComment() {
        return true;
    }

    @Override
    protected void sendReply(int type, long productId, Comment replyTo, String content, int seconds, String audioPath, CommentApi.AddCallback callback) {
        CommentApi.addComment(type,
                getProductId(),
                replyTarget,
                audioPath,
                seconds,
                content,
                callback);
    }

    @Override
    protected void onVoiceCommentTap() {
        super.onVoiceCommentTap();
        // The check runs after the base handling, and a tap is reported only when voicePanel is
        // GONE at that point.
        if (voicePanel.getVisibility() == View.GONE) {
            ReportManager.reportWithTag(this,
                    "Detail_Page",
                    "点录语音评论");
        }
    }

    protected void deleteComment(int commentType, long productId, long commentId, CommentApi.DeleteCallback callback) {
        CommentApi.deleteComment(commentType, getProductId(), commentId, callback);
    }

    /**
     * The inverse of onCommentSent: the count goes down, the item is removed, and other screens
     * are told to update.
     */
    protected void afterDeleteComment(Comment comment) {
        commentPresenter.decrementCount();
        commentPresenter.removeItem(comment);

        postUpdateCommentList();
    }

    @Override
    protected boolean parseIntentAndLoad() {
        // A missing extra gives 0, which fails setup before any load or model is created.
        productId = getIntent().getLongExtra("product_id", 0);
        if (productId == 0) {
            return false;
        }
        loadProductDetail();
        replyTarget = null;
        commentType = 1;
        // The model is created before setupHeader uses it, and the activity is registered to hear
        // its list updates.
        commentPresenter = new CommentListModel(productId, 1);
        commentPresenter.registerOnListUpdateListener(this);

        return true;
    }

    @Override
    protected void setupHeader() {
        super.setupHeader();
        FlexibleLayout flexibleLayout = flexLayout;
        flexibleLayout.setHeaderView(headerView);
        flexibleLayout.setScrollableView(commentListView);
        // Pulling the flexible header is allowed only while the header row's top has not scrolled
        // above the list top.
        flexibleLayout.setPullCondition(new FlexibleLayout.PullCondition() {
            @Override
            public boolean canPull() {
                return header.getRootView().getTop() >= 0;
            }
        });

        header = new ProductDetailHeader(this);
        refreshViews();

        // The header is added as a list header view, so comments start at list position 2; the
        // click listeners below subtract 2.
        commentListView.prepareList();
        ((ListView) commentListView.getRefreshableView()).addHeaderView(header.getRootView());

        CommentAdapter commentAdapter = new CommentAdapter(this, commentPresenter);
        commentListView.setLoaderAdapter(commentPresenter, commentAdapter);

        // Starts the first comment load once the adapter is bound.
        commentPresenter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops model callbacks from reaching a destroyed activity; the null check
        // covers setup that ended early because the product id was missing.
        if (commentPresenter != null) {
            commentPresenter.unregisterOnListUpdateListener(this);
        }
    }
    
    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);

        // Event types are enum constants, so identity comparison picks the branch.
        Enum eventType = (Enum) event.getType();
        if (eventType == CommentEvent.kDeleteComment) {
            // A deleted product matching this page's id closes the page.
            long deleteProductId = ((long) event.getData());
            if (deleteProductId == productId) {
                this.finish();
            }
        } else if (event.getType() == DalteNixLearnPresenter.ProductEventType.ProductShare) {
            checkAchievement();
        } else if (eventType == PalFishShareActivity.ShareEventType.ShareSuccess) {
            ReportManager.reportWithTag(this,
                    "Share_Event",
                    "作品详情页分享成功");
            ReportManager.reportWithTag(this,
                    "Share_Event",
                    "作品详情页分享成功-站内");
            ReportManager.reportShareDone("Detail_Page");
        } else if (eventType == DalteNixLearnPresenter.ProductEventType.ProductPlay) {
            DalteNixLearnPresenter.ProductRef ref = (DalteNixLearnPresenter.ProductRef) event.getData();
            // Play events for other products are ignored; for this one the count is raised locally
            // and only the header text is refreshed.
            if (ref.productId == this.productId) {
                long currentCount = this.product.getPlayCount();
                this.product.setPlayCount(currentCount + 1);
                this.header.setPlayCountText(this.product.getPlayCount());
            }
        } else if (eventType == PlayInfoApi.CollectEvent.kCollectChange) {
            ProductInfo newInfo = (ProductInfo) event.getData();
            if (this.product != null && newInfo != null) {
                // Both id and type must match. The toast reflects the new collected state, and the
                // header is rebound to show it.
                if (this.product.getProductId() == newInfo.getProductId() &&
                        this.product.getProductType() == newInfo.getProductType()) {
                    this.product.setCollected(newInfo.isCollected());
                    if (this.product.isCollected()) {
                        ToastUtil.showResource(StringIds.add_to_favorites_success);
                    } else {
                        ToastUtil.showResource(StringIds.remove_from_favorites_success);
                    }
                    this.header.bindCollect(this.product);
                }
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Shows the dialog that was deferred while in the background; the flag is cleared even if
        // the service is gone, so the dialog is not retried.
        if (this.needCheckAchievement) {
            final ExchangeService exchangeService = (ExchangeService) ServiceManager.getValue("/profile/achievement/check");
            if (exchangeService != null) {
                exchangeService.showExpDialog(this);
            }
            this.needCheckAchievement = false;
        }
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        ((ListView) commentListView.getRefreshableView()).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    @AutoClick
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                        AutoClickHelper.trackItemClick(adapterView, view, i);
                        // Positions 0 and 1 are not comments, so position 2 maps to comment 0.
                        if (i < 2) {
                            return;
                        }
                        ReportManager.reportWithTag(ProductDetailActivity.this,
                                "Detail_Page",
                                "点回复");
                        Comment replyComment = commentPresenter.itemAt(i - 2);
                        replyTo(replyComment);
                    }
                });

        ((ListView) commentListView.getRefreshableView()).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The delete menu opens only for the comment's author or the product's author.
                // Returning true on any comment row consumes the long press even when no menu is
                // shown.
                if (product == null || position < 2) {
                    return false;
                }

                Comment comment = commentPresenter.itemAt(position - 2);
                if (comment == null) {
                    return false;
                }
                long userId = AppInstanceHolder.instance().account().getUserId();
                if (comment.getUserId() == userId || product.getAuthorId() == userId) {
                    showCommentMenu(comment);
                }
                return true;
            }
        });

        header.setListener(new ProductDetailHeader.HeaderListener() {

        });

        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ReportManager.reportWithTag(ProductDetailActivity.this,
                            "Detail_Page", "点文字评论");
                }
            }
        });

        findViewById(ResourceIds.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                onBackPressed();
            }
        });

        ((ListView) commentListView.getRefreshableView()).setOnScrollListener(new AbsListView.OnScrollListener() {
            // Forty-four dp in pixels, computed once when the listener is created.
            int titleBarHeight = ScreenUtils2.dpToPx(44.0F, ProductDetailActivity.this);

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View backView = header.getWhiteBackView();
                if (backView != null) {
                    int whiteBackTop = backView.getTop();
                    int top = header.getRootView().getTop();
                    // The bar flips when titleBarHeight minus the header top passes the white back
                    // view's top. For example, with a 132 px bar and the header top at -200, 332
                    // is greater than a whiteBackTop of 300, so the translucent fill is applied.
                    if (titleBarShown && titleBarHeight - top > whiteBackTop) {
                        titleBarShown = false;
                        setTitleBarBackground(false);
                    } else if (!titleBarShown && titleBarHeight - top <= whiteBackTop) {
                        titleBarShown = true;
                        setTitleBarBackground(true);
                    }
                }
            }
        });
    }

    /**
     * Holds the activity and the chosen comment so the delete callback can update the list after
     * the server confirms.
     */
    class DeleteCommentListener implements XCEditSheet.OnItemSelectedListener {

        final ProductDetailActivity activity;
        final Comment comment;

        DeleteCommentListener(ProductDetailActivity activity, Comment comment) {
            this.activity = activity;
            this.comment = comment;
        }

        class DeleteCommentCallback implements CommentApi.DeleteCallback {

            final DeleteCommentListener listener;

            DeleteCommentCallback(DeleteCommentListener listener) {
                this.listener = listener;
            }

            @Override
            public void onDeleted() {
                listener.activity.afterDeleteComment(listener.comment);
            }

            @Override
            public void onDeleteFailed(String err) {
                ToastUtil.show(err);
            }
        }

        @Override
        public void onItemSelected(int index) {
            // Index 1 is the delete item built in showCommentMenu. Deleting another user's comment
            // is also reported, and the list changes only in onDeleted.
            if (1 == index) {
                if (comment.getUserId() != AppInstanceHolder.instance().account().getUserId()) {
                    ReportManager.reportWithTag(activity,
                            "Detail_Page",
                            "删除他人评论");
                 }
                activity.deleteComment(activity.commentType,
                        activity.getProductId(),
                        comment.getChatId(),
                        new DeleteCommentCallback(this));
            }
        }
    }
}
