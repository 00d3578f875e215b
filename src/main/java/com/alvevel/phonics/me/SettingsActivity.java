/*
 * Runs the settings screen for the signed-in account: avatar, nickname, birthday, phone number,
 * store rating, sharing, update checks, links to two other apps, the privacy page, logout and a
 * hidden channel readout. isDataValid assigns user, downloadManager and the version fields, and
 * setupViews and the click handlers read them without null checks. Each row's listener hands off
 * to another activity, a dialog or a download. Results come back through onActivityResult,
 * onImageCropped, saveBirthday and onCheckFinished, which rewrite the matching text, image or
 * version state. onResume re-reads the phone number and download state each time the screen comes
 * back.
 */
package com.alvevel.phonics.me;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.apps.JuniorAppHelper;
import cn.cydevex.apps.ReadingAppHelper;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.ui.widget.ConfirmDialog;
import cn.cydevex.ui.widget.DateSelectDialog;
import cn.cydevex.ui.widget.ProgressHud;
import cn.track.auto.click.aspect.AutoClickAspect;

import com.alvevel.phonics.R;
import com.alvevel.phonics.account.account.ModifyNickNameActivity;
import com.alvevel.phonics.account.account.ModifyPasswordActivity;
import com.alvevel.phonics.account.account.ModifyPhoneNumberActivity;
import com.alvevel.phonics.activity.main.MainActivity;
import com.alvevel.phonics.activity.photo.ImageCropActivity;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppServices;
import com.alvevel.phonics.share.ShareUrl;
import com.alvevel.business.share.ShareHelper;
import com.alvevel.phonics.util.ContextUtil;
import com.alvevel.phonics.util.update.ApkDownloader;
import com.alvevel.phonics.util.update.VersionChecker;
import cn.cydevex.webview.WebViewActivity;
import app.account.Account;
import com.obvalia.account.UserInfoModifier;
import common.kit.social.EventReporter;
import com.obvalia.base.BitmapUtil;
import com.obvalia.router.ClickRouter;
import com.obvalia.utils.AppInfoUtil;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.toast.Toast2;

import java.util.Calendar;

/**
 * The birthday dialog is built with this as its listener, so a chosen date reaches saveBirthday; a
 * finished version check reaches onCheckFinished.
 */
public class SettingsActivity extends ImageCropActivity implements DateSelectDialog.OnDateSetListener, VersionChecker.OnCheckListener {
   private TextView privacyText;
   private ImageView juniorImage;
   private ImageView readingImage;
   private View palFishView;
   private TextView palFishJuniorText;
   private ImageView avatarImage;
   private ViewGroup avatarContainer;
   private TextView userNameText;
   private ViewGroup userNameContainer;
   private TextView birthdayText;
   private ViewGroup birthdayContainer;
   private TextView goRateText;
   private TextView shareText;
   private ViewGroup updateContainer;
   private TextView versionText;
   private TextView logoutText;
   private TextView phoneNumberText;
   private TextView modifyPwdText;
   private TextView channelText;
   /**
    * Account assigned in isDataValid; setupViews, the row writers and several click handlers
    * dereference it directly.
    */
   private Account user;
   /**
    * Gates the update dialog: true only when cached version info exists and the checker flagged a
    * newer version, or after onCheckFinished reports one.
    */
   private boolean hasNewVersion;
   private ApkDownloader downloadManager;
   /**
    * Details shown in the update dialog; its downloadUrl is what gets downloaded when the user
    * confirms.
    */
   private VersionChecker.VersionInfo newVersionInfo;
   /**
    * Taps on the channel label in the current burst; reset to 0 by resetClickRunnable once 2
    * seconds pass without a tap.
    */
   private int channelClickCount;
   /**
    * Posted on channelText, so it runs on the UI thread, the same thread whose click handler
    * increments the counter.
    */
   private Runnable resetClickRunnable = new Runnable() {
      @Override
      public void run() {
         SettingsActivity.this.channelClickCount = 0;
      }
   };

   /**
    * Goes through the router path /app/setting; does nothing when the context cannot be resolved
    * to an Activity.
    */
   public static void openSettingRoute(Context context) {
      Activity activity;
      if((activity = ContextUtil.getActivity(context)) != null) {
         ClickRouter.instance().route(activity, "/app/setting");
      }

   }

   /**
    * Opens this screen with an explicit intent, carrying the code under the extra key extra_code.
    */
   public static void startWithCode(Activity activity, String code) {
      Intent intent;
      (intent = new Intent(activity, SettingsActivity.class)).putExtra("extra_code", code);
      activity.startActivity(intent);
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_settings;
   }

   /**
    * Always returns true. checkUpdate is started before the cache is read, and fromCache returns
    * whatever was last saved, for example by info.save() in onCheckFinished.
    */
   @Override
   protected boolean isDataValid() {
      super.isDataValid();
      this.user = AppServices.getAccount();
      VersionChecker checker = VersionChecker.instance();
      this.downloadManager = ApkDownloader.instance();
      checker.checkUpdate();
      this.newVersionInfo = VersionChecker.VersionInfo.fromCache();
      // Both parts are needed: the checker flag alone would leave the dialog with no info to show
      // or URL to download.
      this.hasNewVersion = this.newVersionInfo != null && checker.hasNewVersion;
      return true;
   }

   @Override
   protected void onImageCropped(Bitmap bitmap) {
      // A null crop result leaves the current avatar in place; otherwise the bitmap is drawn
      // rounded.
      if(bitmap != null) {
         this.avatarImage.setImageBitmap(BitmapUtil.toRound(bitmap, true));
      }

   }

   @Override
   protected void findViews() {
      this.privacyText = (TextView)this.findViewById(R.id.tvPrivateText);
      this.juniorImage = (ImageView)this.findViewById(R.id.img_junior);
      this.readingImage = (ImageView)this.findViewById(R.id.img_reading);
      this.palFishView = this.findViewById(R.id.vgPalFish);
      this.palFishJuniorText = (TextView)this.findViewById(R.id.tvPalfishJunior);
      this.avatarImage = (ImageView)this.findViewById(R.id.imvAvatar);
      this.avatarContainer = (ViewGroup)this.findViewById(R.id.vgAvatar);
      this.userNameText = (TextView)this.findViewById(R.id.tvUserName);
      this.userNameContainer = (ViewGroup)this.findViewById(R.id.vgUserName);
      this.birthdayText = (TextView)this.findViewById(R.id.tvBirthDay);
      this.birthdayContainer = (ViewGroup)this.findViewById(R.id.vgBirthday);
      this.goRateText = (TextView)this.findViewById(R.id.tvGoRate);
      this.shareText = (TextView)this.findViewById(R.id.tvShareToFriend);
      this.updateContainer = (ViewGroup)this.findViewById(R.id.vgUpdate);
      this.versionText = (TextView)this.findViewById(R.id.tvVersion);
      this.logoutText = (TextView)this.findViewById(R.id.tvLogout);
      this.phoneNumberText = (TextView)this.findViewById(R.id.tvPhoneNumber);
      this.modifyPwdText = (TextView)this.findViewById(R.id.tvModifyPwd);
      this.channelText = (TextView)this.findViewById(R.id.tvChannel);
   }

   @Override
   protected void setupViews() {
      this.navBar.setLeftText(this.getString(R.string.settings));
      Account account = this.user;
      AppServices.getImageLoader().loadAvatar(account.getAvatarUrl(), this.avatarImage, 0);
      this.userNameText.setText(account.getNickName());
      this.versionText.setText(AppInfoUtil.getVersionName(AppController.instance().getApplication()));
      this.setupNavBar();
      this.refreshChildViews();
      // The vivo channel hides the vgPalFish row; 8 is View.GONE. getChannel must not return null
      // here.
      if(AppServices.getAppConfig().getChannel().equals("vivo")) {
         this.palFishView.setVisibility(8);
      }

      // The badge reads the checker's live flag rather than hasNewVersion, so it can show even
      // when no cached info exists; 0 is View.VISIBLE.
      if(VersionChecker.instance().hasNewVersion) {
         this.findViewById(R.id.ivNew).setVisibility(0);
      } else {
         this.findViewById(R.id.ivNew).setVisibility(8);
      }

      // Clears any drawables the layout put on the label's four sides.
      this.palFishJuniorText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
   }

   @Override
   protected void onResume() {
      // Runs again after returning from ModifyPhoneNumberActivity, so the phone row reflects a
      // changed or newly bound number.
      super.onResume();
      this.refreshChildViews();
      ApkDownloader.instance().refreshState();
   }

   /**
    * Fills the birthday row. Birthday is kept in seconds with 0 meaning unset: 0 shows the red
    * input prompt, while a value such as 1,000 seconds is multiplied to 1,000,000 ms before
    * formatting with '-' separators.
    */
   private void setupNavBar() {
      long birthday;
      if((birthday = this.user.getBirthday()) == 0L) {
         this.birthdayText.setTextColor(this.getResources().getColor(R.color.main_red));
         this.birthdayText.setText(R.string.input_birthday);
      } else {
         this.birthdayText.setTextColor(this.getResources().getColor(R.color.text_color_supplement));
         this.birthdayText.setText(TimeUtil.formatDate(birthday * 1000L, "-"));
      }
   }

   private void refreshChildViews() {
      // TextUtils.isEmpty treats both null and "" as no number, so either shows the bind prompt in
      // place of a number.
      if(TextUtils.isEmpty(this.user.getPhoneNumber())) {
         this.phoneNumberText.setText(this.getString(R.string.bind_phone_number_title));
         this.modifyPwdText.setVisibility(8);
      } else {
         this.phoneNumberText.setText(this.user.getPhoneNumber());
         this.modifyPwdText.setVisibility(8);
      }

   }

   @Override
   protected void setListeners() {
      this.avatarContainer.setOnClickListener(new OnClickListener() {
         @Override
         @AutoClick
         public void onClick(View view) {
            AutoClickAspect.onViewClick(view);
            EventReporter.report(AppController.instance().getApplication(), "Set_Page", "");
            SettingsActivity.this.showAvatarPicker();
         }
      });
      this.userNameContainer.setOnClickListener(new OnClickListener() {
         @Override
         @AutoClick
         public void onClick(View view) {
            AutoClickAspect.onViewClick(view);
            EventReporter.report(AppController.instance().getApplication(), "Set_Page", "");
            ModifyNickNameActivity.startForResult(SettingsActivity.this, 1);
         }
      });
      this.modifyPwdText.setOnClickListener(new OnClickListener() {
         @Override
         @AutoClick
         public void onClick(View view) {
            AutoClickAspect.onViewClick(view);
            ModifyPasswordActivity.startForSetPassword(SettingsActivity.this);
         }
      });
      this.birthdayContainer.setOnClickListener(new OnClickListener() {
         @Override
         @AutoClick
         public void onClick(View view) {
            AutoClickAspect.onViewClick(view);
            EventReporter.report(AppController.instance().getApplication(), "Set_Page", "");
            SettingsActivity.this.showBirthdayPicker();
         }
      });
      this.goRateText.setOnClickListener(new OnClickListener() {
         @Override
         @AutoClick
         public void onClick(View view) {
            AutoClickAspect.onViewClick(view);
            EventReporter.report(AppController.instance().getApplication(), "Set_Page", "");
            SettingsActivity.this.openMarket();
         }
      });
      this.shareText.setOnClickListener(new OnClickListener() {
         @Override
         @AutoClick
         public void onClick(View view) {
            AutoClickAspect.onViewClick(view);
            EventReporter.report(AppController.instance().getApplication(), "Set_Page", "分享给好友点击");
            SettingsActivity.this.shareApp();
         }
      });
      this.updateContainer.setOnClickListener(new OnClickListener() {
         @Override
         @AutoClick
         public void onClick(View view) {
            AutoClickAspect.onViewClick(view);
            // The download check comes first, so tapping again during a download only shows a
            // toast.
            if(SettingsActivity.this.downloadManager.isDownloading()) {
               Toast2.show(R.string.downloading);
            } else if(SettingsActivity.this.hasNewVersion && !"".equals(AppServices.getAppConfig().getChannel())) {
               SettingsActivity.this.downloadManager.showUpdateDialog(SettingsActivity.this, SettingsActivity.this.newVersionInfo, new ConfirmDialog.OnResultListener() {
                  @Override
                  public void onResult(boolean confirmed) {
                     // Declining leaves everything unchanged; confirming downloads from the stored
                     // newVersionInfo.downloadUrl.
                     if(confirmed) {
                        SettingsActivity.this.downloadManager.downloadUpdate(SettingsActivity.this.newVersionInfo.downloadUrl);
                     }

                  }
               });
            } else {
               Toast2.show(R.string.latest_version);
            }

         }
      });
      this.logoutText.setOnClickListener(new OnClickListener() {
         @Override
         @AutoClick
         public void onClick(View view) {
            AutoClickAspect.onViewClick(view);
            EventReporter.report(AppController.instance().getApplication(), "Set_Page", "退出登录点击");
            SettingsActivity.this.logout();
         }
      });
      this.juniorImage.setOnClickListener(new OnClickListener() {
         @Override
         @AutoClick
         public void onClick(View view) {
            AutoClickAspect.onViewClick(view);
            // An installed app is launched; otherwise dismissTopChild picks between downloading
            // the APK directly, if no download is running, and opening the store page.
            if(!JuniorAppHelper.isInstalled(SettingsActivity.this)) {
               if(SettingsActivity.this.dismissTopChild()) {
                  if(SettingsActivity.this.downloadManager.isDownloading()) {
                     Toast2.show(R.string.downloading);
                  } else {
                     SettingsActivity.this.downloadManager.downloadApk("http://download.example/app/android/junior.apk");
                  }
               } else {
                  JuniorAppHelper.openStore(SettingsActivity.this);
               }

            } else {
               JuniorAppHelper.launch(SettingsActivity.this);
            }
         }
      });
      this.readingImage.setOnClickListener(new OnClickListener() {
         @Override
         @AutoClick
         public void onClick(View view) {
            AutoClickAspect.onViewClick(view);
            // Same flow as the junior icon, with the reading app helpers and its own APK URL.
            if(!ReadingAppHelper.isInstalled(SettingsActivity.this, "")) {
               if(SettingsActivity.this.dismissTopChild()) {
                  if(SettingsActivity.this.downloadManager.isDownloading()) {
                     Toast2.show(R.string.downloading);
                  } else {
                     SettingsActivity.this.downloadManager.downloadApk("http://download.example/app/reading_android/prod/reading.apk");
                  }
               } else {
                  ReadingAppHelper.openStore(SettingsActivity.this, "");
               }

            } else {
               ReadingAppHelper.launch(SettingsActivity.this, "");
            }
         }
      });
      this.privacyText.setOnClickListener(new OnClickListener() {
         @Override
         @AutoClick
         public void onClick(View view) {
            AutoClickAspect.onViewClick(view);
            WebViewActivity.open(SettingsActivity.this, ShareUrl.kPrivateText.getUrl());
         }
      });
      this.findViewById(R.id.vgPhoneNumber).setOnClickListener(new OnClickListener() {
         @Override
         @AutoClick
         public void onClick(View view) {
            AutoClickAspect.onViewClick(view);
            // Passes the current number, which is null or empty when none is bound.
            ModifyPhoneNumberActivity.startWithOldPhone(SettingsActivity.this, SettingsActivity.this.user.getPhoneNumber());
         }
      });
      this.channelText.setOnClickListener(new OnClickListener() {
         @Override
         @AutoClick
         public void onClick(View view) {
            AutoClickAspect.onViewClick(view);
            // Example: taps one second apart reach 8 on the eighth tap and toast the channel; a
            // 2-second pause resets to 0. Taps nine and later do not toast again until a reset.
            SettingsActivity.this.channelClickCount = SettingsActivity.this.channelClickCount + 1;
            if(SettingsActivity.this.channelClickCount == 8) {
               Toast2.showLong(AppServices.getAppConfig().getChannel());
            }

            // Removing before posting keeps a single pending reset, so the 2-second window
            // restarts from the latest tap.
            SettingsActivity.this.channelText.removeCallbacks(SettingsActivity.this.resetClickRunnable);
            SettingsActivity.this.channelText.postDelayed(SettingsActivity.this.resetClickRunnable, 2000L);
         }
      });
   }

   private boolean dismissTopChild() {
      if(!AppServices.getAppConfig().getChannel().equals("yidong") && !AppServices.getAppConfig().getChannel().equals("googleplay")) {
      }

      return false;
   }

   @Override
   public void onCheckFinished(boolean success, boolean hasNew, VersionChecker.VersionInfo info, String message) {
      // Failures and no-update results are ignored, so an earlier positive result stays;
      // info.save() caches the info for VersionInfo.fromCache on the next isDataValid.
      if(success && hasNew) {
         this.hasNewVersion = true;
         this.newVersionInfo = info;
         info.save();
      }

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request 1 matches ModifyNickNameActivity.startForResult, and -1 is RESULT_OK; the name is
      // re-read from user rather than from the result intent.
      if(resultCode == -1 && requestCode == 1) {
         this.userNameText.setText(this.user.getNickName());
      }

   }

   private void showBirthdayPicker() {
      long seconds;
      // An unset birthday (0) opens the picker at today's date.
      if((seconds = this.user.getBirthday()) == 0L) {
         seconds = System.currentTimeMillis() / 1000L;
      }

      Calendar calendar;
      (calendar = Calendar.getInstance()).setTimeInMillis(seconds * 1000L);
      // Calendar fields 1, 2 and 5 are YEAR, MONTH (0-based, January is 0) and DAY_OF_MONTH.
      int year = calendar.get(1);
      int month = calendar.get(2);
      int day = calendar.get(5);
      DateSelectDialog dialog = new DateSelectDialog(this, year, month, day, this);
      // Caps the picker at the current time so a future birthday cannot be picked.
      dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
      dialog.show();
   }

   @Override
   public void saveBirthday(int year, int month, int day, long timeMillis) {
      ProgressHud.show(this);
      this.user.getInfoModifier().setBirthday(timeMillis / 1000L, new UserInfoModifier.Callback() {
         @Override
         public void onResult(boolean success, String message) {
            ProgressHud.dismiss(SettingsActivity.this);
            if(success) {
               SettingsActivity.this.setupNavBar();
            } else {
               Toast2.show(message);
            }

         }
      });
   }

   /**
    * Opens this app's store listing through a market: URI; when no installed app handles it,
    * startActivity throws ActivityNotFoundException and a toast appears in its place.
    */
   private void openMarket() {
      try {
         String packageName = AppController.instance().getApplication().getPackageName();
         Intent intent;
         (intent = new Intent("android.intent.action.VIEW")).setData(Uri.parse("market://details?id=" + packageName));
         this.startActivity(intent);
      } catch (ActivityNotFoundException e) {
         Toast2.show(R.string.market_not_exist);
      }

   }

   private void shareApp() {
      ShareHelper shareHelper = new ShareHelper(this);
      String title = this.getString(R.string.share);
      long userId = AppServices.getAccount().getUserId();
      // The share link is the URL template filled with the user id by String.format; the cast
      // requires img_app_logo to be a bitmap drawable.
      shareHelper.setShareContent("宝贝很喜欢「示例自然拼读」，推荐给你宝贝一起学英语", "见词能说 听音能写 让孩子爱上开口说英语", String.format(ShareUrl.kShareDalteNixApp.getUrl(), userId), ((BitmapDrawable)this.getResources().getDrawable(R.drawable.img_app_logo)).getBitmap(), null);
      shareHelper.show(title, false);
   }

   private void logout() {
      // The account is logged out before MainActivity opens, so the main screen starts from the
      // logged-out account.
      this.user.logout();
      MainActivity.Companion.open(this);
   }
}
