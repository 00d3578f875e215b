/*
 * A full-screen overlay for editing a homework's name and subject. show stores the item and a done
 * callback, makes the view visible, and then posts a task that binds the text and a horizontal
 * subject list and opens the soft keyboard. A global layout listener debounces layout changes by
 * 150 ms through a main-looper Handler, which compares the view height with the window's visible
 * frame to detect the keyboard. The first keyboard opening sets the container's bottom margin,
 * later ones fade the view in, and closing the keyboard fades it out to GONE. Save trims the name,
 * rejects empty input, posts id, subject and name to the save endpoint, and on success updates the
 * HomeWorkInfo in place and runs the callback.
 */
package com.alvevel.phonics.rtc.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.recycler.BaseRecyclerAdapter;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.rtc.R;
import com.alvevel.phonics.rtc.adapter.HomeWorkSubjectHolder;
import com.alvevel.phonics.rtc.bridge.HomeworkReporter;
import com.alvevel.phonics.rtc.model.HomeWorkInfo;
import com.alvevel.phonics.rtc.model.SubjectInfo;
import com.obvalia.utils.toast.ToastUtil;

import app.media.ContextUtils;
import app.media.ScreenUtils2;

import lib.resource.asset.core.preload.AssetLoader;
import app.http.client.HttpManager;
import app.http.client.HttpTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

public class HomeWorkEditView extends RelativeLayout {
    /**
     * True after a fade-in finishes and false after a fade-out. The keyboard handler fades in only
     * while it is false.
     */
    private boolean shown;
    /**
     * The fade in progress, or null when idle.
     */
    private ValueAnimator va;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private BaseRecyclerAdapter subjectAdapter;
    private Handler handler;
    /**
     * The bottom margin is set only once, from the first keyboard measurement.
     */
    private boolean marginSet;
    private RecyclerView recyclerView;
    private EditText editText;
    private TextView saveButton;
    private HomeWorkSubjectHolder selectedHolder;
    private ConstraintLayout container;
    private HomeWorkInfo homeWorkInfo;
    private Runnable doneCallback;
    /**
     * The first debounced layout message is dropped.
     */
    private boolean firstLayout = true;

    public HomeWorkEditView(Context context) {
        super(context);
        this.init();
    }

    public HomeWorkEditView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init();
    }

    public HomeWorkEditView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.init();
    }

    public void animateVisibility(final boolean visible) {
        // A call made while a fade is running only ends that fade. It jumps to the fade's final
        // alpha and runs its end listener with the earlier direction, and it does not start the
        // requested fade.
        if (this.va != null) {
            this.va.end();
        } else {
            if (visible) {
                this.va = ValueAnimator.ofFloat(0.0f, 1.0f);
                // Made visible before fading from 0 so the fade can be seen. Hiding sets GONE only
                // when the fade ends.
                this.setVisibility(View.VISIBLE);
            } else {
                this.va = ValueAnimator.ofFloat(1.0f, 0.0f);
            }
            this.va.setDuration(100);
            this.va.setInterpolator(new AccelerateDecelerateInterpolator());
            this.va.addUpdateListener(animation -> {
                float alpha = (Float) animation.getAnimatedValue();
                HomeWorkEditView.this.setAlpha(alpha);
            });
            this.va.addListener(new Animator.AnimatorListener(){

                @Override
                public void onAnimationCancel(@NonNull Animator animator) {
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animator) {
                    // Cleared so the next call starts a new fade instead of ending this one.
                    HomeWorkEditView.this.va = null;
                    if (!visible) {
                        HomeWorkEditView.this.setVisibility(View.GONE);
                    }
                    if (visible) {
                        HomeWorkEditView.this.shown = true;
                    } else {
                        HomeWorkEditView.this.shown = false;
                    }
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animator) {
                }

                @Override
                public void onAnimationStart(@NonNull Animator animator) {
                }
            });
            this.va.start();
        }
    }

    /**
     * The first call builds one holder per subject in map order and selects the one whose key
     * matches the homework's subject, or index 0 if none matches. It needs at least one subject,
     * or get(0) throws. Later calls reuse the holders and only move the selection.
     */
    private void bindData() {
        this.editText.setText(this.homeWorkInfo.getName());
        if (!TextUtils.isEmpty(this.homeWorkInfo.getName())) {
            this.editText.setSelection(this.homeWorkInfo.getName().length());
        }
        int selectedIndex = 0;
        if (this.subjectAdapter == null) {
            this.subjectAdapter = new BaseRecyclerAdapter();
            // Orientation 0 is horizontal.
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), 0, false));
            this.recyclerView.setAdapter(this.subjectAdapter);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View view) {
                    AutoClickHelper.trackClick(view);
                    // The clicked view's tag must be its HomeWorkSubjectHolder, or the cast
                    // throws.
                    HomeWorkSubjectHolder holder = (HomeWorkSubjectHolder) view.getTag();
                    if (holder != HomeWorkEditView.this.selectedHolder) {
                        HomeWorkEditView.this.selectedHolder.setSelected(false);
                        HomeWorkEditView.this.selectedHolder = holder;
                        HomeWorkEditView.this.selectedHolder.setSelected(true);
                        // Rebinds every item so both the old and the new selection state are
                        // drawn.
                        HomeWorkEditView.this.subjectAdapter.notifyDataSetChanged();
                    }
                }
            };
            ArrayList<HomeWorkSubjectHolder> arrayList = new ArrayList<HomeWorkSubjectHolder>();
            LinkedHashMap<String, SubjectInfo> linkedHashMap = HomeworkReporter.getInstance().getSubjects();
            int index = 0;
            for (String key : linkedHashMap.keySet()) {
                if (TextUtils.equals(key, this.homeWorkInfo.getSubject())) {
                    selectedIndex = index;
                }
                index++;
                arrayList.add(new HomeWorkSubjectHolder(linkedHashMap.get(key), onClickListener));
            }
            this.selectedHolder = arrayList.get(selectedIndex);
            this.selectedHolder.setSelected(true);
            this.subjectAdapter.replaceItems(arrayList, true);
            final int position = selectedIndex;
            // Posted so the scroll runs after the current message, once the new items are set.
            this.recyclerView.post(() -> this.recyclerView.smoothScrollToPosition(position));
        } else {
            Set<String> set = HomeworkReporter.getInstance().getSubjects().keySet();
            Iterator<String> iterator = set.iterator();
            int index = 0;
            // With keys [A,B,C] and subject "B", the loop stops at index 1. For a subject that is
            // not in the map, index ends at 3.
            while (iterator.hasNext() && !TextUtils.equals(iterator.next(), this.homeWorkInfo.getSubject())) {
                index++;
            }
            // An unmatched subject is clamped to the last subject here, whereas the first call
            // falls back to index 0.
            if (index >= set.size()) {
                index = set.size() - 1;
            }
            HomeWorkSubjectHolder holder = (HomeWorkSubjectHolder)this.subjectAdapter.getItem(index);
            if (holder != this.selectedHolder) {
                this.selectedHolder.setSelected(false);
                this.selectedHolder = holder;
                this.selectedHolder.setSelected(true);
            }
            this.subjectAdapter.notifyDataSetChanged();
            final int position = index;
            this.recyclerView.post(() -> this.recyclerView.smoothScrollToPosition(position));
        }
    }

    private void init() {
        AssetLoader.init(this.getContext());
        ScreenUtils2.init(this.getContext());
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_rtc_homework_edit, this);
        this.recyclerView = this.findViewById(R.id.clsRecyclerView);
        this.editText = this.findViewById(R.id.etSearch);
        this.saveButton = (TextView)this.findViewById(R.id.tvSave);
        this.container = this.findViewById(R.id.clContainer);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                String name = HomeWorkEditView.this.editText.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    name = name.trim();
                }
                // A name of only spaces trims to "", so it gets the toast and no request is sent.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("\u8bf7\u8f93\u5165\u4f5c\u4e1a\u7684\u540d\u79f0");
                    return;
                }
                ScreenUtils2.hideSoftInput(HomeWorkEditView.this.getContext(), HomeWorkEditView.this.editText);
                JSONObject params = new JSONObject();
                try {
                    params.put("homework_id", HomeWorkEditView.this.homeWorkInfo.getId());
                    params.put("subject", HomeWorkEditView.this.selectedHolder.getSubject().getAbbr());
                    params.put("name", name);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy, so the listener stores the trimmed name.
                final String homeworkName = name;
                NetworkConfig.createRequest("/thunnusapi-a/app/user/homework/save", params, new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        HttpManager.HttpResult httpResult = task.response;
                        // HomeWorkInfo is changed only on success, so a failed save leaves the
                        // item as it was and shows the server's error.
                        if (httpResult.success) {
                            HomeWorkEditView.this.homeWorkInfo.setSubject_text(HomeWorkEditView.this.selectedHolder.getSubject().getName());
                            HomeWorkEditView.this.homeWorkInfo.setName(homeworkName);
                            HomeWorkEditView.this.homeWorkInfo.setSubject(HomeWorkEditView.this.selectedHolder.getSubject().getAbbr());
                            ToastUtil.show("\u4fee\u6539\u6210\u529f");
                            if (HomeWorkEditView.this.doneCallback != null) {
                                HomeWorkEditView.this.doneCallback.run();
                            }
                        } else {
                            ToastUtil.show(httpResult.getErrorMessage());
                        }
                    }
                });
            }
        });
        // A clickable overlay consumes taps, so they do not reach the views behind it.
        this.setOnClickListener(new View.OnClickListener(){

            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
            }
        });
        // Each layout pass restarts the 150 ms timer, so a burst of layouts is handled once after
        // it settles.
        this.layoutListener = () -> {
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessageDelayed(1, 150L);
        };
        ContextUtils.init(this.getContext());
        this.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        this.handler = new Handler(Looper.getMainLooper()){

            @Override
            public void handleMessage(@NonNull Message message) {
                super.handleMessage(message);
                if (HomeWorkEditView.this.firstLayout) {
                    HomeWorkEditView.this.firstLayout = false;
                    return;
                }
                Rect rect = new Rect();
                int height = HomeWorkEditView.this.getHeight();
                HomeWorkEditView.this.getWindowVisibleDisplayFrame(rect);
                // a large gap below the visible frame means the soft keyboard is open
                if (height - rect.bottom > 300) {
                    if (!HomeWorkEditView.this.marginSet) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)HomeWorkEditView.this.container.getLayoutParams();
                        // For example, a height of 2000 with rect.bottom at 1200 gives an 800 px
                        // margin, lifting the container above the keyboard.
                        marginLayoutParams.bottomMargin = height - rect.bottom;
                        HomeWorkEditView.this.container.setLayoutParams(marginLayoutParams);
                        HomeWorkEditView.this.marginSet = true;
                        // Setting the margin causes another layout. Its debounced message finds
                        // marginSet true and then fades the view in.
                        return;
                    }
                    if (!HomeWorkEditView.this.shown) {
                        HomeWorkEditView.this.animateVisibility(true);
                    }
                } else {
                    HomeWorkEditView.this.animateVisibility(false);
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps the listener from being registered twice, since init already added
        // it.
        this.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        this.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        this.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        // Drops any pending keyboard check so the handler does not run against a detached view.
        this.handler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    public void show(HomeWorkInfo homeWorkInfo, Runnable runnable) {
        this.doneCallback = runnable;
        this.homeWorkInfo = homeWorkInfo;
        this.setVisibility(View.VISIBLE);
        // Binding and the keyboard request are deferred to the view's message queue, after the
        // visibility change.
        this.post(() -> {
            this.bindData();
            ScreenUtils2.showSoftInput(this.editText, this.getContext());
        });
    }

}
