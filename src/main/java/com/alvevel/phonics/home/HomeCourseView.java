/*
 * Shows a lesson card made of a rounded cover image and an optional "all" link. Each opens its URL
 * through ClickRouter from the activity that hosts this view. Butterknife binds the child views
 * once inflation finishes, and the corners are set at that point. bindCourse may be called again
 * with new data: the image reloads and each click listener is replaced by one holding the newer
 * URLs.
 */
package com.alvevel.phonics.home;

import android.app.Activity;
import android.content.Context;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.track.auto.click.aspect.AutoClickAspect;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.ui.UiUtil;
import cn.cydevex.util.Locale;

import com.alvevel.phonics.app.AppServices;
import com.alvevel.business.widget.CornerImageView;
import com.obvalia.router.ClickRouter;

public class HomeCourseView extends ConstraintLayout {
    @BindView
    CornerImageView imgCourse;
    @BindView
    TextView textAll;

    public HomeCourseView(Context context) {
        super(context);
    }

    public HomeCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must happen here rather than in a constructor, because the child views exist
        // only once inflation has finished.
        ButterKnife.bind(this, this);
        // The 20 dp radius is converted to pixels for this device and applied to all four corners.
        int dp = Locale.dpToPx(20, getContext());
        imgCourse.setCorners(dp, dp, dp, dp);
    }

    public void bindCourse(String cover, final String url, final String extUrl) {
        // An empty or null extUrl hides the "all" link; a non-empty one shows it and routes to it
        // on click.
        if (TextUtils.isEmpty(extUrl)) {
            textAll.setVisibility(View.GONE);
        } else {
            textAll.setVisibility(View.VISIBLE);
            this.textAll.setOnClickListener(new OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickAspect.trackClick(v);
                    // The click is routed from the host activity found for this view, not from the
                    // view's context, because ClickRouter takes an Activity.
                    Activity activity = UiUtil.getActivity(HomeCourseView.this);
                    ClickRouter.getInstance().route(activity, extUrl);
                }
            });
        }

        // The cover is loaded on every bind, so a new lesson replaces the old image.
        AppServices.getImageLoader().load(cover, imgCourse);
        imgCourse.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickAspect.trackClick(v);
                Activity activity = UiUtil.getActivity(HomeCourseView.this);
                ClickRouter.getInstance().route(activity, url);
            }
        });
    }
}
