/*
 * Shows the user's own page as a web view under a navigator bar whose right icon opens settings
 * through the router. On every resume, and again on retry, it calls reportTitleBarClick with key
 * SELF. A delivered URL creates the web fragment the first time and refreshes it afterwards, then
 * hides the error view. A failure message is toasted, and the error view appears only while no
 * fragment exists, so a page already loaded stays visible.
 */
package com.alvevel.phonics.me;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import butterknife.BindView;

import cn.cydevex.autoclick.AutoClick;
import cn.track.auto.click.aspect.AutoClickAspect;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.TitleBarClicker;
import com.alvevel.phonics.ui.widget.ErrView;
import com.alvevel.business.widget.NavigatorBarV2;
import com.alvevel.phonics.webview.PhonicsWebviewFragment;
import com.alvevel.phonics.webview.BaseWebViewActivity;
import com.obvalia.utils.toast.Toast2;

public class UserActivity extends BaseWebViewActivity implements TitleBarClicker.TitleBarListener, ErrView.OnRetryListener {
   private PhonicsWebviewFragment webviewFragment;
   @BindView(R.id.navigator_bar)
   NavigatorBarV2 navigatorBar;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   protected int getLayoutId() {
      return R.layout.act_my;
   }

   @Override
   protected boolean isDataValid() {
      // Always true: the screen needs no data before its views are built.
      return true;
   }

   @Override
   protected void findViews() {
   }

   @Override
   protected void setupViews() {
   }

   @Override
   protected void setListeners() {
      this.navigatorBar.setOnRightImageClickListener(new OnClickListener() {
         @Override
         @AutoClick
         public void onClick(View view) {
            AutoClickAspect.onViewClick(view);
            SettingsActivity.openSettingRoute(UserActivity.this);
         }
      });
   }

   @Override
   protected void onResume() {
      super.onResume();
      TitleBarClicker.reportTitleBarClick("SELF", this);
   }

   @Override
   public void onUrlReceived(String key, String url) {
      // The fragment is added once under the tag usreactivity_fragment; later URLs reuse it rather
      // than stacking fragments.
      if(this.webviewFragment == null) {
         this.webviewFragment = this.addFragment(R.id.vgFragment, "usreactivity_fragment", url);
      } else {
         this.webviewFragment.refreshUrl(url);
      }

      ErrView.hide(this);
   }

   @Override
   public void onRetry() {
      TitleBarClicker.reportTitleBarClick("SELF", this);
   }

   @Override
   public void onResponse(String key, String message) {
      Toast2.show(message);
      if(this.webviewFragment == null) {
         ErrView.show(this);
      }

   }

   @Override
   public PhonicsWebviewFragment getWebviewFragment() {
      return this.webviewFragment;
   }
}
