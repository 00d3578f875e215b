/*
 * Panel showing the user's sign calendar: a ViewPager2 with one page per month from 2023 through
 * the current month, a tips line, a countdown or streak line, an equity notice and a share entry.
 * Selecting a page, or showing the panel while the current month is selected, posts a request for
 * that month's sign records. The response marks signed days on the cached day models and updates
 * the streak, and for the current month it either starts UserSignHelper or shows the streak. A
 * listener registered with UserSignHelper reloads the current month after its task succeeds, and
 * sharing draws SignShareView into a bitmap.
 */
package com.alvevel.phonics.sign.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.recycler.BaseRecyclerAdapter;
import com.alvevel.business.recycler.RecyclerItem;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.utils.FadeAnimator;
import com.alvevel.phonics.netcheck.RemoteConfigs;
import com.alvevel.phonics.sign.SignCalendar;
import com.alvevel.phonics.sign.UserSignHelper;
import com.alvevel.phonics.sign.adapter.SignMonthItem;
import com.alvevel.phonics.sign.model.SignDayInfo;
import com.alvevel.phonics.sign.model.UserSignInfo;
import com.google.gson.Gson;
import com.obvalia.utils.toast.ToastUtil;

import app.text.HtmlFormatter;

import app.media.ScreenUtils2;
import app.net.ApiHost;
import app.analytics.ReportManager;
import app.http.client.HttpTask;
import app.image.ImageService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SignInfoView extends RelativeLayout implements View.OnClickListener {
    private TextView tipsText;
    private ImageView closeButton;
    private ViewPager2 monthPager;
    private TextView countDownText;
    private FadeAnimator slideHelper;
    private BaseRecyclerAdapter monthAdapter;

    private TextView equityText;
    private TextView shareEntry;
    private TextView noticeText;

    /**
     * The page most recently selected in the pager; it is compared with the last adapter item to
     * tell whether the current month is showing.
     */
    private SignMonthItem selectedMonth;
    private int countDownColor;
    private int runningDaysColor;

    private boolean isPad;

    public SignInfoView(Context context) {
        super(context);
        init();
    }

    private void loadMonths() {
        int today = SignCalendar.getTodayDate();
        // getTodayDate is split as yyyyMMdd, so 20240315 gives year 2024 and month 3.
        int curYear = today / 10000;
        int curMonth = today / 100 % 100;

        // one page per month, from 2023 up to the current month
        List<RecyclerItem> items = new ArrayList<>();
        // Full years run from 2023 to the year before today, then the current year up to its
        // current month, so today at 20240315 gives 12 plus 3 pages and the last of the 15 is
        // selected. Each item gets a null listener, so tapping a day only tracks the click.
        for (int i = 2023; i < curYear; ++i) {
            for (int j = 0; j < 12; ++j) {
                items.add(new SignMonthItem(i, j + 1, null));
            }
        }
        for (int i = 0; i < curMonth; ++i) {
            items.add(new SignMonthItem(curYear, i + 1, null));
        }

        monthAdapter.replaceItems(items, true);
        monthPager.setCurrentItem(items.size() - 1, false);

        signTaskListener = new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                if (httpTask.response.success) {
                    try {
                        // Reloads only when the last page, the current month, is the selected one;
                        // any exception from the lookup is caught and printed.
                        if (selectedMonth == monthAdapter.getItem(monthAdapter.getItemCount() - 1)) {
                            loadSignInfo(selectedMonth);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Registered here, registered again on every attach, and replaced with null on detach.
        UserSignHelper.getInstance().setTaskFinishListener(signTaskListener);
    }

    private HttpTask.OnTaskFinishListener signTaskListener;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != signTaskListener) {
            UserSignHelper.getInstance().setTaskFinishListener(signTaskListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UserSignHelper.getInstance().setTaskFinishListener(null);
    }

    private void setupPager() {
        monthAdapter = new BaseRecyclerAdapter<>(true);
        monthPager.setAdapter(monthAdapter);
        // Keeps up to three pages on each side alive, so neighbouring months keep their bound
        // views.
        monthPager.setOffscreenPageLimit(3);
        monthPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                SignMonthItem curItem = (SignMonthItem) monthAdapter.getItem(position);
                selectedMonth = curItem;
                // Loading is posted so it runs after the pager has bound the page; before its
                // first bind the item has no day map, and loadSignInfo would skip it.
                monthPager.post(new Runnable() {
                    @Override
                    public void run() {
                        loadSignInfo(curItem);
                    }
                });

                try {
                    // Switching to any month other than the current one is reported with that
                    // month's key, such as 202403.
                    if (position != monthAdapter.getItemCount() - 1) {
                        ReportManager.reportTag("UserSign", "切换月份_" + selectedMonth.getKey());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loadMonths();
    }

    private int consecutiveDays;

    private void init() {
        isPad = ScreenUtils2.isPad(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.sign_info_view, this);
        tipsText = findViewById(R.id.tipsText);
        closeButton = findViewById(R.id.closeButton);
        countDownText = findViewById(R.id.countDownText);
        monthPager = findViewById(R.id.monthPager);
        equityText = findViewById(R.id.equityText);
        noticeText = findViewById(R.id.noticeText);

        shareEntry = findViewById(R.id.shareEntry);
        shareView = findViewById(R.id.shareView);

        long timeSpace = RemoteConfigs.getSignTimeSpace();
        // Any value other than 300 replaces the layout's notice with one built from timeSpace
        // divided by 60, so 600 shows 10.
        if (timeSpace != 300) {
            noticeText.setText("1. 每日使用App " + (timeSpace / 60) + "分钟以上自动打卡。");
        }
        // Animator that shows and hides this panel; hiding uses GONE.
        slideHelper = new FadeAnimator(this);
        slideHelper.setHideWithGone(true);
        setupPager();

        setOnClickListener(this);
        closeButton.setOnClickListener(this);
        shareEntry.setOnClickListener(this);

        runningDaysColor = Color.parseColor("#00D696");
        countDownColor = Color.parseColor("#FF5532");
    }

    private void loadSignInfo(SignMonthItem startItem) {
        Map<String, SignDayInfo> maps = startItem.getDayInfoMap();
        // Skipped when the month has not been bound yet, because the map is only created in
        // SignMonthItem.bindView.
        if (null != maps && maps.size() > 0) {
            JSONObject params = new JSONObject();
            try {
                // The range is the first and last day strings of the month's day list. A failure
                // while building the params is only printed, and the request still goes out.
                params.put("start_date", startItem.getStartDate());
                params.put("end_date", startItem.getEndDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ApiHost.request(this, "/aigrowthapi/app/user/sign/info/get", params, new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask httpTask) {
                    if (httpTask.response.success) {
                        JSONObject ent = httpTask.response.data.optJSONObject("ent");
                        // A successful response without ent changes nothing, not even the share
                        // URL.
                        if (null == ent) {
                            return;
                        }
                        JSONObject ext = httpTask.response.data.optJSONObject("ext");
                        if (null != ext) {
                            shareUrl = ext.optString("sign_share_url");
                        }
                        UserSignInfo signInfo = new Gson().fromJson(ent.toString(), UserSignInfo.class);
                        // The streak is stored both here, for the share entry and share card, and
                        // in UserSignHelper.
                        consecutiveDays = signInfo.getDays_consecutive();
                        UserSignHelper.getInstance().setContinuousDays(signInfo.getDays_consecutive());
                        tipsText.setText(UserSignHelper.getInstance().formatSignText(signInfo.getTips()));
                        HtmlFormatter.setHtmlText(equityText, String.format("3. 您的账号当前<font color='#00D695'>剩余&nbsp;&nbsp;%d&nbsp;&nbsp;次</font>自动补卡权益", signInfo.getSign_equity_remain_d_days()));
                        List<String> list = signInfo.getDate_list();
                        int len = null == list ? 0 : list.size();
                        String todayStr = SignCalendar.getTodayDate() + "";
                        // Today's status is checked only when the month key is a prefix of today's
                        // date, as key 202403 is of 20240315.
                        boolean shouldHandle = todayStr.startsWith(startItem.getKey());
                        boolean isTodayHasSigned = false;
                        for (int i = 0; i < len; ++i) {
                            String date = list.get(i);
                            // A returned date marks a day only when it equals that day's date
                            // string exactly; dates with no match in the map are ignored.
                            SignDayInfo info = maps.get(date);
                            if (null != info) {
                                info.setHasSigned(true);
                            }
                            if (shouldHandle && TextUtils.equals(todayStr, date)) {
                                isTodayHasSigned = true;
                            }
                        }

                        if (shouldHandle) {
                            // If today is missing from the returned list, UserSignHelper.start is
                            // called; otherwise the countdown line switches to the streak text.
                            if (!isTodayHasSigned) {
                                UserSignHelper.getInstance().start();
                            } else {
                                setRunningDaysText(signInfo.getDays_consecutive());
                                UserSignHelper.getInstance().showContinuousDays(signInfo.getDays_consecutive());
                            }
                        }
                        // Redraws the item's last bound month view so newly signed days show; the
                        // flags also stay on the cached models for later rebinds.
                        startItem.refresh();
                    } else {
                        ToastUtil.show(httpTask.response.getErrorMessage());
                    }
                }
            });
        }
    }

    /**
     * Returns true only when the panel is hidden and not animating. A visible panel is hidden as a
     * side effect, and false is returned.
     */
    public boolean isPanelAvailable() {
        if (slideHelper.isRunning()) {
            return false;
        } else if (getVisibility() == VISIBLE) {
            setPanelShown(false);
            return false;
        } else {
            return true;
        }
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        try {
            if (v == closeButton || v == this) {
                setPanelShown(false);
            } else if (v == shareEntry) {
                // Sharing needs the URL from the last successful response; without it the tap does
                // nothing.
                if (TextUtils.isEmpty(shareUrl)) {
                    return;
                }
                shareView.showShareInfo(consecutiveDays);
                // The background image is preloaded and set on the share view. The capture is then
                // posted to run after that change, and the bitmap is handed to UserSignHelper for
                // sharing.
                AppGlobals.getMediaManager().preload(shareUrl, new ImageService.LoadCallback() {
                    @Override
                    public void onComplete(boolean isSuccess, Bitmap bmp, String url) {
                        shareView.setBgBmp(bmp);
                        shareView.post(new Runnable() {
                            @Override
                            public void run() {
                                UserSignHelper.getInstance().shareSignPicture(shareView.captureShareImage());
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String shareUrl;

    public void setShareImage(String url) {
        shareView.loadAvatar(url);
    }

    public void setPanelShown(boolean isShown) {
        try {
            slideHelper.animate(isShown);
            if (isShown) {
                // The entry shows the streak from the last loaded response and stays hidden while
                // that is zero or nothing has loaded yet.
                if (consecutiveDays > 0) {
                    shareEntry.setVisibility(View.VISIBLE);
                    shareEntry.setText("连续学习了 " + consecutiveDays + " 天！炫耀一下");
                } else {
                    shareEntry.setVisibility(GONE);
                }

                // Jumping to the last page triggers onPageSelected, which loads the data. If that
                // page is already selected no callback fires, so the data is loaded directly, once
                // the panel has laid the page out (a page first bound now has no day map before).
                if (selectedMonth != monthAdapter.getItem(monthAdapter.getItemCount() - 1)) {
                    monthPager.setCurrentItem(monthAdapter.getItemCount() - 1, false);
                } else {
                    final SignMonthItem month = selectedMonth;
                    monthPager.post(() -> loadSignInfo(month));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SignShareView shareView;

    /**
     * countDownText is shared with setRunningDaysText, and whichever runs last sets its text,
     * color and background.
     */
    public void setCountDownText(String remainingTime) {
        countDownText.setText(remainingTime + " 后自动打卡");
        countDownText.setTextColor(countDownColor);
        countDownText.setBackgroundResource(R.drawable.sign_calender_time_bg);
    }

    public void setRunningDaysText(int runningDays) {
        countDownText.setText("已连续打卡 " + runningDays + " 天！");
        countDownText.setTextColor(runningDaysColor);
        countDownText.setBackgroundResource(R.drawable.sign_calender_days_bg);
    }

    public SignInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
