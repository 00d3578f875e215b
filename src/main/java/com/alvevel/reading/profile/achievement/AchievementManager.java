/*
 * Keeps the user's latest experience, flower, level and VIP state from the growth-system
 * experience endpoint in a singleton, and turns it into award dialogs. requestExp posts a version
 * and a source code, parses ent.info into ExpInfo and the ext block into flower, level and VIP
 * fields, merges them into the held state, and derives an award count for the callbacks.
 * showAwardDialog picks a dialog from the held action and deltas, then clears them so an award is
 * shown once. Changes are broadcast on EventBus, and a session change replaces the experience
 * state.
 */
package com.alvevel.reading.profile.achievement;


import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.SpannableString;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.openbox.ExpOpenBoxView;
import com.alvevel.business.util.span.SpanUtils;
import com.alvevel.phonics.user.achievement.ui.ExperienceGetAlert;
import app.daltenix.model.LevelInfo;
import com.alvevel.reading.profile.user.ReadUserProfileManager;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;
import com.obvalia.utils.Session;

import app.net.ApiHost;
import app.service.FeatureService;
import app.service.ServiceManager;
import app.service.profile.ExchangeService;
import app.service.profile.ProfileEvent;
import app.service.profile.UserProfileService;
import app.main.R;
import app.http.client.HttpTask;
import app.image.ImageService;
import app.media.ScreenUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementManager implements Session.SessionListener, ExchangeService {

    /**
     * Created by the first getInstance call; the constructor registers with the session, so
     * creating it has that side effect.
     */
    private static AchievementManager instance;
    /**
     * Refreshed only by requests that carry a result callback; hasExp returns it and then clears
     * it.
     */
    private boolean needComment;
    private boolean todayPerusal;
    /**
     * Written only by check's index callback and returned by getExp.
     */
    private int awardCount;

    public static AchievementManager getInstance() {
        if (null == instance) {
            instance = new AchievementManager();
        }
        return instance;
    }

    private AchievementManager() {
        AppInstanceHolder.getInstance().getSession().registerListener(this);
    }

    private ExpInfo expInfo = new ExpInfo();
    private FlowerInfo flowerInfo = new FlowerInfo();
    private LevelInfo levelInfo = new LevelInfo();
    /**
     * Box id from the last successful request, used by showAwardDialog when it opens a box.
     */
    private int boxId = 0;
    private boolean isVip;
    private boolean showVipPromote;
    private String vipPromoteText;

    public interface AwardIndexCallback {

        void onAwardCount(int count);
    }

    public interface AwardResultCallback {
        void onResult(boolean needComment, boolean todayPerusal);
    }

    public void fetchExp(AwardIndexCallback indexCallback) {
        fetchExpWithIndex(indexCallback, 0);
    }

    /**
     * The box id is stored only if the request succeeds.
     */
    public void fetchExpWithIndex(AwardIndexCallback indexCallback, final int boxId) {
        requestExp(indexCallback, null, boxId, 0);
    }

    public void fetchExpWithCallback(AwardIndexCallback indexCallback, final AwardResultCallback resultCallback) {
        requestExp(indexCallback, resultCallback, 0, 0);
    }

    public void requestExp(final AwardIndexCallback indexCallback, final AwardResultCallback resultCallback, final int boxId, final int from) {
        JSONObject obj = new JSONObject();
        try {
            // The source code is 1 for fetchExpFromPage, the caller's value in check, and 0 for
            // the other fetch methods.
            obj.put("version", 4);
            obj.put("from", from);
        } catch (JSONException ignored) {}

        String url = "/base/growthsystem/experience/get";
        // Only a successful response is handled; on failure the held state stays as it was and
        // neither callback is called.
        ApiHost.requestLegacy(url, obj, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {

                if (task.response.success) {
                    AchievementManager.this.boxId = boxId;
                    try {
                        ExpInfo info = new ExpInfo();
                        // A missing ent object makes the chained call throw; the catch below logs
                        // it, and neither the later fields nor the callbacks are updated. A
                        // missing info object leaves a zeroed ExpInfo, which updateExpInfo merges
                        // with the held values.
                        info.parseFrom(task.response.data.optJSONObject("ent").optJSONObject("info"));
                        updateExpInfo(info);
                        JSONObject ext = task.response.data.optJSONObject("ext");
                        JSONObject flower = null;
                        if (null != ext) {
                            flower = ext.optJSONObject("flowerinfo");
                        }
                        // Without flowerinfo, parseFrom(null) leaves an all-zero FlowerInfo;
                        // updateFlowerInfo then keeps the held delta.
                        FlowerInfo flowerInfo = new FlowerInfo();
                        flowerInfo.parseFrom(flower);
                        updateFlowerInfo(flowerInfo);

                        JSONObject levelInfo = null;
                        if (null != ext) {
                            levelInfo = ext.optJSONObject("levelinfo");
                        }
                        LevelInfo info1 = new LevelInfo();
                        info1.parse(levelInfo);
                        setLevelInfo(info1);
                        // Without ext the VIP flags are false and the text is null; with ext but
                        // no key, optString gives "".
                        isVip = ext != null && ext.optBoolean("isvip");
                        showVipPromote = ext != null && ext.optBoolean("isshowvip");
                        vipPromoteText = ext == null ? null : ext.optString("vippromotetext");

                        // Award count from the merged state: action 1 or 5 gives 2, action 2 gives
                        // 0, and any other action gives 1 if the exp or flower delta is positive,
                        // else 0. Example: the response has action 0 and delta 0 while the held
                        // delta is 5; the merge keeps 5, so the count is 1.
                        int awardCount = 0;
                        if (getExpInfo().getAction() == 1 || getExpInfo().getAction() == 5) {
                            awardCount = 2;
                        } else {
                            if (getExpInfo().getAction() == 2) {
                                awardCount = 0;
                            } else {
                                if (getExpInfo().getDelta() > 0 || AchievementManager.this.flowerInfo.getDelta() > 0) {
                                    awardCount = 1;
                                }
                            }
                        }
                        if (indexCallback != null) {
                            indexCallback.onAwardCount(awardCount);
                        }
                        if (resultCallback != null) {
                            // Both flags default to false when ext or the key is missing.
                            needComment = ext != null && ext.optBoolean("needcomment", false);
                            todayPerusal = ext != null && ext.optBoolean("istodayperusal", false);
                            resultCallback.onResult(needComment, todayPerusal);
                        }

                    } catch (Exception e) {
                        Logger.error("exception:" + e.getMessage());
                    }
                }
            }
        });
    }

    public void fetchExpFromPage(AwardIndexCallback indexCallback) {
        requestExp(indexCallback, null, 0, 1);
    }

    public ExpInfo getExpInfo() {
        return expInfo;
    }

    /**
     * Action 0 shows the award with the server text; 1 opens box type 1; 2 preloads the level
     * badge and then shows the level alert; 5 opens box type 2; any other action shows the award
     * with empty text. The action and deltas are reset afterwards.
     */
    public void showAwardDialog(final Activity context, boolean force) {
        if (BaseActivity.isActivityFinished(context)) {
            return;
        }
        int boxId = this.boxId;
        int action = getExpInfo().getAction();
        long expDelta = getExpInfo().getDelta();
        long flowerDelta = flowerInfo.getDelta();
        if (action == 0) {
            showExpAward(context, expDelta, flowerDelta, getExpInfo().getText());
        } else if (action == 1) {
            showOpenBox(context, boxId, 1);
        } else if (action == 2) {
            // The alert is shown in onComplete whatever the preload result, so a failed preload
            // still shows it.
            AppInstanceHolder.getInstance().getImageLoader().preload(levelInfo.getImageUrl(), new ImageService.LoadCallback() {
                @Override
                public void onComplete(boolean success, Bitmap bitmap, String url) {
                    LevelUpgradeAlert.show(context, getExpInfo().getText(), levelInfo.getImageUrl());
                }
            });
        } else if (action == 5) {
            showOpenBox(context, boxId, 2);
        } else {
            showExpAward(context, expDelta, flowerDelta, "");
        }
        // Clearing runs right after the dialog is scheduled and before the level alert's callback
        // fires; that callback reads the text and image URL, which are not cleared.
        getExpInfo().setDelta(0);
        getExpInfo().setAction(0);
        flowerInfo.setDelta(0);
    }

    /**
     * Does nothing if a box view is already showing or if create returns null. Dismissing posts
     * AdwardDismiss, and tapping opens boxId through BoxClickListener.
     */
    private void showOpenBox(Activity activity, int boxId, int type) {
        if (ExpOpenBoxView.isShowing(activity)) {
            return;
        }
        ExpOpenBoxView view = ExpOpenBoxView.create(activity, type, new ExpOpenBoxView.BoxConfig(false));
        if (view == null) {
            return;
        }
        view.setOnDismissListener(new ExpOpenBoxView.OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().post(new EventMessage(ProfileEvent.AdwardDismiss));
            }
        });
        view.setOnBoxClickListener(new BoxClickListener(this, activity, boxId, view));
    }

    /**
     * Both deltas positive gives one combined message; only one positive gives a single-item
     * alert; neither gives no dialog.
     */
    private void showExpAward(Activity context, long expDelta, long flowerDelta, String text) {
        if (expDelta > 0 && flowerDelta > 0) {
            String expText = String.valueOf(expDelta);
            String flowerText = String.valueOf(flowerDelta);
            String awardText = context.getString(R.string.class_homework_flower_and_shell_count, expDelta, flowerDelta);
            // Enlarges the exp number where it first appears in the formatted text, at 28 dp.
            SpannableString spanText = SpanUtils.applySize(awardText.indexOf(expText), expText.length(), awardText, ScreenUtils2.dpToPx(28, context));
            // Finds the flower number after the exp number, so with exp 12 and flower 2 the "2"
            // inside "12" is skipped. When both are equal, e.g. 5 and 5, lastIndexOf takes the
            // second occurrence.
            spanText = SpanUtils.applySize(expDelta == flowerDelta ? awardText.lastIndexOf(flowerText) : awardText.indexOf(flowerText, awardText.indexOf(expText) + expText.length()), flowerText.length(), spanText, ScreenUtils2.dpToPx(28, context));

            // The amount is passed as 0 because both numbers are already in the span text.
            ExperienceGetAlert.show(context, 0, spanText, R.drawable.image_shell_and_flower, isVip, showVipPromote, vipPromoteText);
        } else if (expDelta > 0) {
            ExperienceGetAlert.show(context, expDelta, text, R.drawable.profile_img_seashell_popup, isVip, showVipPromote, vipPromoteText);
        } else if (flowerDelta > 0) {
            ExperienceGetAlert.showFlower(context, flowerDelta, null, R.drawable.image_flower, isVip, showVipPromote, vipPromoteText, true);
        }
    }

    /**
     * index is sent as the box id. The award count is stored for getExp, and labelService.prepare
     * runs once the result arrives.
     */
    @Override
    public void check(int index, int from, FeatureService labelService) {
        requestExp(new AwardIndexCallback() {
            @Override
            public void onAwardCount(int count) {
                awardCount = count;
            }
        }, new AwardResultCallback() {

            @Override
            public void onResult(boolean needComment, boolean todayPerusal) {
                labelService.prepare();
            }
        }, index, from);
    }

    /**
     * An update equal in total, remain, delta and action (text and url are not compared) changes
     * nothing and posts no event. A zero action or delta inherits the held value, so a pending
     * award survives a response that lacks one. Otherwise the profile is updated, ExpChanged is
     * posted and the user profile service is reset.
     */
    public void updateExpInfo(ExpInfo exp) {
        if (getExpInfo() != null && getExpInfo().equals(exp)) {
            return;
        }

        if (exp.getAction() == 0) {
            exp.setAction(getExpInfo().getAction());
        }
        if (exp.getDelta() == 0) {
            exp.setDelta(getExpInfo().getDelta());
        }

        this.expInfo = exp;
        if (ReadUserProfileManager.getInstance().getProfile() != null) {
            ReadUserProfileManager.getInstance().getProfile().setExp(expInfo);
        }
        EventMessage message = new EventMessage(ProfileEvent.ExpChanged);
        message.setData(exp);
        EventBus.getDefault().post(message);

        UserProfileService ups = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (ups != null) {
            ups.reset();
        }
    }

    /**
     * Equality compares totals only, so a response with the same total is dropped even if its
     * delta differs; a zero delta keeps the held one.
     */
    private void updateFlowerInfo(FlowerInfo flowerInfo) {
        if (flowerInfo != null && flowerInfo.equals(this.flowerInfo)) {
            return;
        }

        if (flowerInfo.getDelta() == 0) {
            flowerInfo.setDelta(this.flowerInfo.getDelta());
        }

        this.flowerInfo = flowerInfo;
        EventMessage message = new EventMessage(ProfileEvent.FlowerChanged);
        message.setData(flowerInfo);
        EventBus.getDefault().post(message);
    }

    private void setLevelInfo(LevelInfo info) {
        levelInfo = info;
    }

    /**
     * observe binds observers to their lifecycle; reset posts a fresh Object so each active
     * observer is notified. Posts made before dispatch collapse into the last one.
     */
    private MutableLiveData<Object> liveData = new MutableLiveData<>();

    @Override
    public void observe(LifecycleOwner lifecycleOwner, Observer<Object> observer) {
        liveData.observe(lifecycleOwner, observer);
    }

    @Override
    public void removeObserver(Observer<Object> observer) {

    }

    @Override
    public void reset() {
        liveData.postValue(new Object());
    }

    @Override
    public int getExp() {
        return awardCount;
    }

    /**
     * A second call returns false until a new request with a result callback sets the flag again.
     */
    @Override
    public boolean hasExp() {
        boolean result = needComment;
        needComment = false;
        return result;
    }

    /**
     * Only the experience state is replaced; flower, level, box id and VIP fields keep their
     * values.
     */
    @Override
    public void onSessionChanged() {
        expInfo = new ExpInfo();
    }

    @Override
    public void showExpDialog(Activity activity) {
        showAwardDialog(activity, false);
    }


}
