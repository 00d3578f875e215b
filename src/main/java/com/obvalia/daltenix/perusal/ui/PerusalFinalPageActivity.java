/*
 * Shows the page at the end of a study session. parseArguments reads the level, day count and
 * route flag from the Intent, picks the level's special node and asks the server for finish
 * settings. initData then fills the views and, if that node is not completed, posts the box popup.
 * The action button either leaves the page once the node is completed, or shares and then opens a
 * box. Both box paths replace perusal and perusalNode with the server's level (or mark the node
 * completed) and rerun initData. Back navigation either launches PerusalActivity or returns the
 * current level as the result.
 */
package com.obvalia.daltenix.perusal.ui;

import app.account.AccountCenter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.openbox.BoxOpenRequest;
import com.alvevel.business.util.openbox.ExpOpenBoxView;
import com.obvalia.daltenix.base.ui.BookView;

import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import app.http.client.HttpTask;
import modules.app.picturebook.R;
import app.study.StudyLevel;
import app.study.StudyNode;
import app.search.DalteNixShareHelper;
import com.alvevel.phonics.base.utils.Router;
import app.net.ApiHost;
import app.net.BaseUrlService;
import app.service.ServiceManager;
import app.service.profile.UserProfileService;

import app.text.HtmlFormatter;
import app.media.ScreenUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerusalFinalPageActivity extends BaseActivity {
    @BindView(R.id.scrollview)
    ScrollView scrollView;

    @BindView(R.id.text_name)
    TextView textName;

    @BindView(R.id.img_avator)
    ImageView imgAvator;

    @BindView(R.id.text_title)
    TextView textTitle;

    @BindView(R.id.text_title_desc)
    TextView text_title_desc;

    @BindView(R.id.bookview)
    BookView bookview;

    @BindView(R.id.img_decoration)
    ImageView imgDecoration;

    @BindView(R.id.vg_perusal)
    PerusalNodeViewGroup vgPerusal;

    @BindView(R.id.text_action)
    TextView textAction;

    @BindView(R.id.vg_container)
    View vgContainer;

    /**
     * Level shown on the page. A box callback can replace it with the level the server returns,
     * and onBackPressed hands it back to the caller.
     */
    private StudyLevel perusal;
    /**
     * Special node of perusal; it is non-null once parseArguments returns true. Its completion
     * state picks the button label, decides whether the popup appears, and sets what onClickAction
     * does.
     */
    private StudyNode perusalNode;
    /**
     * Number of study days passed by the caller. It is used in the share title and as study_days
     * in share().
     */
    private int dayCount;
    /**
     * When true, back launches PerusalActivity instead of returning a result.
     */
    private boolean openByRoute;

    /**
     * Finish settings from the server. They stay null until a successful response, and optString
     * makes any missing key an empty string.
     */
    private String finishText;
    private String finishUrl;
    private String finishScore;

    /**
     * Posts the book id to the finishconfig endpoint and stores the "ent" object's text, url and
     * score. The handler also writes to text_title_desc and textAction. initData applies
     * finishText again, so the custom label shows whichever of the two runs last.
     */
    private void loadFinishConfig() {
        JSONObject js = new JSONObject();
        try {
            js.put("bookid", perusal.getBookId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHost.requestLegacy("/ugc/daltenix/perusal/finishconfig", js, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // On failure or a missing "ent", all three fields stay null. The page then keeps
                // its default label, and onClickAction falls back to back navigation.
                if (task.response.success) {
                    JSONObject config = task.response.data.optJSONObject("ent");
                    if (config != null) {
                        finishText = config.optString("text");
                        finishUrl = config.optString("url");
                        finishScore = config.optString("score");
                        // The score is rendered as HTML; if it is empty, the description from the
                        // layout stays.
                        if (!TextUtils.isEmpty(finishScore)) {
                            HtmlFormatter.setHtmlText(text_title_desc, finishScore);
                        }
                        // Only a completed node gets the custom label. An uncompleted node keeps
                        // the open-box label.
                        if (perusalNode.isCompleted() && !TextUtils.isEmpty(finishText)) {
                            textAction.setText(finishText);
                        }
                    }
                }
            }
        });
    }

    /**
     * Registers a route pair, then starts this page with the three extras that parseArguments
     * reads back.
     */
    public static void start(Activity activity, StudyLevel perusal, int dayCount, boolean openByRoute) {
        Router.getInstance().registerPage(new Pair<>(PerusalDetailActivity.class.getName(), "/perusal/end"));
        Intent intent = new Intent(activity, PerusalFinalPageActivity.class);
        // With FLAG_ACTIVITY_FORWARD_RESULT, the result set in onBackPressed goes to whichever
        // activity started the caller for a result, not to the caller itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("extra_perusal", perusal);
        intent.putExtra("extra_daycount", dayCount);
        intent.putExtra("open_by_route", openByRoute);
        activity.startActivity(intent);
    }

    /**
     * Builds the box popup; if ExpOpenBoxView.create returns null, nothing is shown or reported. A
     * tap on the box shares through DalteNixShareHelper.share with the full share params, and the
     * callback then opens the box.
     */
    private void showOpenBox() {
        final ExpOpenBoxView.BoxConfig config = new ExpOpenBoxView.BoxConfig(false);
        config.dismissOnClick = true;
        config.text = getResources().getString(R.string.perusal_final_open_box);
        final ExpOpenBoxView view = ExpOpenBoxView.create(this, 2, config);
        if (view == null) {
            return;
        }
        ReportManager.reportWithTag(this, "Share_Event", "每日学结束页宝箱弹窗");
        view.setOnBoxClickListener(new ExpOpenBoxView.OnBoxClickListener() {
            @Override
            public void onBoxClick() {
                ReportManager.reportWithTag(PerusalFinalPageActivity.this, "Intensive_Reading", "点击炫耀一下开宝箱");
                ReportManager.reportWithTag(PerusalFinalPageActivity.this, "Share_Event", "每日学结束页打开宝箱按钮");
                // May be null; the share title then gets an empty prefix instead of the VIP one.
                UserProfileService userProfileService = (UserProfileService) ServiceManager.getValue("/profile/user");

                Map<String, Object> params = new HashMap<>();
                params.put("level", perusal.getLevel());
                params.put("sequence", perusal.getSequence());
                params.put("nodeid", perusalNode.getId());
                // Every placeholder is %d, so node id, uid, level and sequence must be integer
                // types, or String.format throws IllegalFormatConversionException.
                params.put("key_share_url",
                        String.format(
                                BaseUrlService.getService().getWebUrl() + "/daltenix/picture/share/classic-course.html?nodeid=%d&uid=%d&level=%d&sequence=%d",
                                perusalNode.getId(), AppInstanceHolder.getInstance().getAccount().getUid(), perusal.getLevel(),
                                perusal.getSequence()));
                params.put("key_share_title",
                        getString(R.string.perusal_share_title, dayCount, userProfileService != null && userProfileService.isOpen() ? "乐读VIP " : "",
                                AppInstanceHolder.getInstance().getAccount().getNickName(), perusal.getLevelTitle(),
                                perusal.getSequenceIndex()));
                params.put("key_share_msg", getString(R.string.perusal_share_msg));
                params.put("key_share_pic_url", perusal.getCover());
                DalteNixShareHelper.share(PerusalFinalPageActivity.this, 5,
                        new BoxOpenRequest.BoxOpenCallback() {
                            @Override
                            public void onBoxOpened(String prize, String text, Map retAttrs) {
                                view.showResult(prize, text);
                                StudyLevel studyLevel = (StudyLevel) retAttrs.get("perusal");
                                // Example: if retAttrs has no "perusal" entry, the current node is
                                // only marked completed locally.
                                if (studyLevel != null && studyLevel.findSpecialNode() != null) {
                                    perusal = studyLevel;
                                    perusalNode = perusal.findSpecialNode();
                                } else {
                                    perusalNode.markCompleted();
                                }
                                // The node is now completed, so initData sets the read-next label
                                // and does not post the popup again.
                                initData();
                            }

                            @Override
                            public void onBoxError(String text) {
                                view.dismiss();
                            }

                        }, params);
            }
        });
    }

    /**
     * Used after share() succeeds or finishes. Its popup has no text, and the box tap calls
     * requestOpenBox with only level, sequence, node id and URL instead of sharing again. The open
     * and error handling matches showOpenBox.
     */
    private void shareAndOpenBox() {
        final ExpOpenBoxView.BoxConfig config = new ExpOpenBoxView.BoxConfig(false);
        config.dismissOnClick = true;
        final ExpOpenBoxView view = ExpOpenBoxView.create(this, 2, config);
        if (view == null) {
            return;
        }
        view.setOnBoxClickListener(new ExpOpenBoxView.OnBoxClickListener() {
            @Override
            public void onBoxClick() {
                Map<String, Object> params = new HashMap<>();
                params.put("level", perusal.getLevel());
                params.put("sequence", perusal.getSequence());
                params.put("nodeid", perusalNode.getId());
                params.put("key_share_url",
                        String.format(
                                BaseUrlService.getService().getWebUrl() + "/daltenix/picture/share/classic-course.html?nodeid=%d&uid=%d&level=%d&sequence=%d",
                                perusalNode.getId(), AppInstanceHolder.getInstance().getAccount().getUid(), perusal.getLevel(),
                                perusal.getSequence()));
                DalteNixShareHelper.requestOpenBox(5, params, new BoxOpenRequest.BoxOpenCallback() {
                    @Override
                    public void onBoxOpened(String prize, String text, Map retAttrs) {
                        view.showResult(prize, text);
                        StudyLevel studyLevel = (StudyLevel) retAttrs.get("perusal");
                        if (studyLevel != null && studyLevel.findSpecialNode() != null) {
                            perusal = studyLevel;
                            perusalNode = perusal.findSpecialNode();
                        } else {
                            perusalNode.markCompleted();
                        }
                        initData();
                    }

                    @Override
                    public void onBoxError(String text) {
                        view.dismiss();
                    }

                });
            }
        });
    }

    /**
     * Same extras as start, but without the forward flag. The caller gets onBackPressed's
     * RESULT_OK with this requestCode.
     */
    public static void startForResult(Activity activity, StudyLevel perusal, int dayCount, boolean openByRoute, int requestCode) {
        Router.getInstance().registerPage(new Pair<>(PerusalDetailActivity.class.getName(), "/perusal/end"));
        Intent intent = new Intent(activity, PerusalFinalPageActivity.class);
        intent.putExtra("extra_perusal", perusal);
        intent.putExtra("extra_daycount", dayCount);
        intent.putExtra("open_by_route", openByRoute);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Picks the portrait or landscape background and side padding, then sizes the book view once
     * layout has run. It is called from initData and on each configuration change.
     */
    private void updateLayout() {
        Context context = this;
        int resId = R.drawable.perusal_final_bg;
        if (ScreenUtils2.isLandscape(context)) {
            resId = R.drawable.perusal_final_land_bg;
        }
        Bitmap bitmap = AppInstanceHolder.getInstance().getImageManager().loadBitmap(this, resId);
        rootView.setBackgroundDrawable(new BitmapDrawable(bitmap));

        if (!ScreenUtils2.isLandscape(this)) {
            scrollView.setPadding(0, 0, 0, 0);
        } else {
            final float w = (float) ScreenUtils2.getScreenWidth(this);
            final float h = (float) ScreenUtils2.getScreenHeight(this);
            // Centers a column whose width is 1/1.6 of the screen height. Example: w=1920, h=1080
            // gives h/1.6=675, so padding is (1920-675)/2=622.5, truncated to 622 per side.
            int padding = (int) ((w - h / 1.6f) / 2);
            scrollView.setPadding(padding, 0, padding, 0);
        }
        // Posted so it runs after layout. Before layout, vgContainer.getWidth() is 0; afterwards,
        // a 1000px container gives a 400px book.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                bookview.setWidth((int) (vgContainer.getWidth() * 0.4f));
            }
        });

    }

    /**
     * Shares the study record to the kWeiXinCircle channel with the full params plus study_days.
     * When the share callback reports done, it offers the box through shareAndOpenBox.
     */
    private void share() {
        Map<String, Object> params = new HashMap<>();
        params.put("level", perusal.getLevel());
        params.put("sequence", perusal.getSequence());
        params.put("nodeid", perusalNode.getId());
        UserProfileService userProfileService = (UserProfileService) ServiceManager.getValue("/profile/user");
        params.put("key_share_url",
                String.format(
                        BaseUrlService.getService().getWebUrl() + "/daltenix/picture/share/classic-course.html?nodeid=%d&uid=%d&level=%d&sequence=%d",
                        perusalNode.getId(), AppInstanceHolder.getInstance().getAccount().getUid(), perusal.getLevel(),
                        perusal.getSequence()));
        params.put("key_share_title",
                getString(R.string.perusal_share_title, dayCount, userProfileService != null && userProfileService.isOpen() ? "乐读VIP " : "",
                        AppInstanceHolder.getInstance().getAccount().getNickName(), perusal.getLevelTitle(), perusal.getSequenceIndex()));
        params.put("key_share_msg", getString(R.string.perusal_share_msg));
        params.put("key_share_pic_url", perusal.getCover());
        params.put("study_days", dayCount);

        DalteNixShareHelper.shareRecord(this, ShareConfig.ShareChannel.kWeiXinCircle, "",
                new WebUtils2.ShareCallback() {

                    @Override
                    public void onShareDone(boolean succeeded, ShareConfig.ShareChannel channel) {
                        shareAndOpenBox();
                    }

                    @Override
                    public void onShareFailed(ShareConfig.ShareChannel channel) {

                    }
                }, params);
        // These reports are sent right after the share starts, not after it completes.
        ReportManager.reportWithTag(this, "Intensive_Reading", "点击炫耀一下开宝箱");
        ReportManager.reportWithTag(PerusalFinalPageActivity.this, "Share_Event", "每日学结束页打开宝箱按钮");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_perusal_finish_page;
    }

    @Override
    protected boolean parseArguments() {
        // A missing level returns false before any other field is set.
        perusal = (StudyLevel) getIntent().getSerializableExtra("extra_perusal");
        if (perusal == null) {
            return false;
        }
        dayCount = getIntent().getIntExtra("extra_daycount", 0);
        openByRoute = getIntent().getBooleanExtra("open_by_route", false);
        // With no special node, no config request is made and parseArguments returns false.
        perusalNode = perusal.findSpecialNode();
        if (perusalNode != null) {
            loadFinishConfig();
        }
        return perusalNode != null;
    }

    @Override
    protected void initData() {
        textName.setText(AppInstanceHolder.getInstance().getAccount().getNickName());
        textTitle.setText(getString(R.string.perusal_final_title_new));
        bookview.setBookCover(perusal.getCover());
        BookView.BookHintConfig config = new BookView.BookHintConfig();
        config.vip = perusal.isVip();
        bookview.setBookHintConfig(config);

        PerusalNodeViewGroup.StyleConfig sc = new PerusalNodeViewGroup.StyleConfig(Color.WHITE,
                ContextCompat.getColor(this, R.color.text_color_33));
        vgPerusal.setStyleConfig(sc);
        // Works on a copy so that removing type -1 nodes changes only the displayed list, not
        // perusal. If copy returns null, the full node list is shown instead.
        StudyLevel showPerusal = perusal.copy();
        if (showPerusal != null) {
            showPerusal.removeNodesByType(-1);
        }

        vgPerusal.setData((showPerusal == null ? perusal : showPerusal).getNodes(), -1, true);

        if (perusalNode.isCompleted()) {
            textAction.setText(R.string.perusal_final_read_next);
        } else {
            textAction.setText(R.string.perusal_final_open_box);
            // Posted so the popup opens after the current view pass, not while views are still
            // being filled.
            textAction.post(new Runnable() {
                @Override
                public void run() {
                    showOpenBox();
                }
            });
        }
        int resId = R.drawable.persual_final_decoration;
        Bitmap bitmap = AppInstanceHolder.getInstance().getImageManager().loadBitmap(this, resId);
        imgDecoration.setImageBitmap(bitmap);

        // Circular avatar with a 2dp border, using default_avatar as the placeholder.
        AppInstanceHolder.getInstance().getImageService().displayCircleWithBorder(AccountCenter.getInstance().getAvatarUrl(), imgAvator,
                R.drawable.default_avatar, -1, ScreenUtils2.dpToPx(2, this));
        navigationBar.setLeftText(perusal.getTitle());

        updateLayout();

        // Applied after the default label, so a config response that came before initData still
        // sets the label.
        if (perusalNode.isCompleted() && !TextUtils.isEmpty(finishText)) {
            textAction.setText(finishText);
        }

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onBackPressed() {
        // The routed path opens PerusalActivity and sets no result. The other path returns
        // perusal, which may be the level that came back from a box request.
        if (openByRoute){
            PerusalActivity.launch(this,0);
        } else {
            Intent intent = new Intent();
            intent.putExtra("extra_perusal", perusal);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @OnClick(R.id.text_action)
    public void onClickAction() {
        if (perusalNode.isCompleted()) {
            boolean nextClassOpened = false;
            if (!TextUtils.isEmpty(finishUrl)){
                nextClassOpened = Router.getInstance().openRoute(this, finishUrl);
                if (nextClassOpened) {
                    ReportManager.reportWithTag(PerusalFinalPageActivity.this, "Intensive_Reading", "每日学结束页_点击申请试听按钮");
                }
            }
            if (!nextClassOpened) {
                // Goes through onBackPressed, so the result or the route launch happens just as
                // with the system back key.
                onBackPressed();
                ReportManager.reportWithTag(this, "Intensive_Reading", "点击继续学习下一本");
            }
        } else {
            share();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (rootView != null) {
            updateLayout();
        }
    }

    @Override
    protected void initWidgets() {
        vgPerusal.setOnNodeClickListener(new PerusalNodeViewGroup.OnNodeClickListener() {
            @Override
            public void onNodeClick(StudyNode node) {
                if (node.getNType() == -1 && !node.isCompleted()) {
                    showOpenBox();
                }
            }
        });
    }
}
