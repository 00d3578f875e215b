/*
 * Hosts a course web page and a change-course button in the navigator bar. On every resume it asks
 * TitleBarClicker for two URLs, "COURSE" and "CHANGE_COURSE", with this activity as the listener.
 * Each answer comes back through onUrlReceived when it succeeds or onResponse when it fails. The
 * course fragment is created by the first successful "COURSE" answer and reused after that. An
 * error view covers the screen only while no page has ever loaded.
 */
package com.alvevel.phonics.course;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import cn.track.auto.click.aspect.AutoClickAspect;
import cn.cydevex.autoclick.AutoClick;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.TitleBarClicker;
import com.alvevel.phonics.ui.widget.ErrView;
import com.alvevel.business.widget.NavigatorBarV2;
import com.alvevel.phonics.webview.BaseWebViewActivity;
import com.alvevel.phonics.webview.PhonicsWebviewFragment;
import com.obvalia.router.ClickRouter;
import com.obvalia.utils.toast.Toast2;

public class CourseActivity extends BaseWebViewActivity implements TitleBarClicker.TitleBarListener, ErrView.Listener {
    @BindView
    NavigatorBarV2 navigatorBar;
    private PhonicsWebviewFragment courseFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.act_course;
    }

    @Override
    protected boolean isDataValid() {
        return true;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests repeat on each resume, so the course page and the change-course target are
        // refreshed whenever the user returns to this screen.
        TitleBarClicker.reportTitleBarClick("COURSE", this);
        TitleBarClicker.reportTitleBarClick("CHANGE_COURSE", this);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public PhonicsWebviewFragment registerKeyboardListener() {
        return null;
    }

    @Override
    public void onUrlReceived(String type, final String value) {
        if ("CHANGE_COURSE".equals(type)) {
            if (TextUtils.isEmpty(value)) {
                // With no change-course target, resource id 0 is passed in place of the
                // change-course icon.
                navigatorBar.setRightImageResource(0);
            } else {
                navigatorBar.setRightImageResource(R.drawable.icon_change_course);
                // The listener captures the value from this call, so a later "CHANGE_COURSE"
                // answer points the button at the newer target.
                navigatorBar.setOnRightImageClickListener(new View.OnClickListener() {
                    @Override
                    @AutoClick
                    public void onClick(View view) {
                        AutoClickAspect.trackClick(view);
                        ClickRouter.getInstance().route(CourseActivity.this, value);
                    }
                });
            }
        } else if ("COURSE".equals(type)) {
            // Only the first "COURSE" answer adds a fragment; later answers, such as those from
            // each resume, reload the same fragment so pages do not stack up.
            if (courseFragment == null) {
                courseFragment = addFragment(R.id.vgFragment, "courseactivity_fragment", value);
            } else {
                courseFragment.refreshUrl(value);
            }

            // A successful answer clears any error view left by an earlier failure.
            ErrView.hideError(this);
        }
    }

    @Override
    public void onResponse(String type, String msg) {
        if ("COURSE".equals(type)) {
            // A failed refresh while a page is already showing keeps that page and only shows the
            // toast; the error view appears only when nothing has loaded yet.
            if (courseFragment == null) {
                ErrView.showError(this);
            }
            Toast2.show(msg);
        }
    }

    // Requests the course URL again
    @Override
    public void bindViews() {
        TitleBarClicker.reportTitleBarClick("COURSE", this);
    }
}
