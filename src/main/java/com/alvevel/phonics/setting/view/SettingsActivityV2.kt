/*
 * Runs the settings screen. It shows the child's profile (avatar, name, sex and birthday), the
 * account phone number and several app switches, and sends each row's tap to a handler that opens
 * another screen, opens a dialog or flips a stored flag. Profile data comes from
 * UserSettingViewModel.kidInfoLiveData into onKidInfoChanged, and edits made here (sex, birthday,
 * avatar) go back through the view model, whose messageLiveData feeds toasts. initViews must run
 * first: it builds the AppUpdater, registers the observers and asks for a kid-info refresh, while
 * onResumeHook attaches the click listeners. Picker (1000) and crop (1001) results return through
 * onActivityResult, which chains picking, cropping and uploading.
 */
package com.alvevel.phonics.setting.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.account.Account
import app.account.AccountCenter
import app.analytics.ReportManager
import app.http.client.HttpTask
import cn.cydevex.apps.JuniorAppHelper
import app.media.ScreenUtils2
import cn.cydevex.ui.widget.ImmersiveDatePickerDialog
import cn.cydevex.webview.WebViewActivity
import com.alvevel.business.picture.PickerOptions
import com.alvevel.business.picture.PictureLoader
import com.alvevel.business.picture.SelectLocalPicturesActivity
import com.alvevel.phonics.R
import com.alvevel.phonics.account.VerifyCodeOptions
import com.alvevel.phonics.account.account.InputVerifyCodeActivityPh
import com.alvevel.phonics.account.account.ModifyNickNameActivityV2
import com.alvevel.phonics.account.account.ModifyPasswordActivityPh
import com.alvevel.phonics.account.account.ModifyPhoneNumberActivityPh
import com.alvevel.phonics.app.AdRecommendSwitch
import com.alvevel.phonics.app.AppController
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.X5Manager
import com.alvevel.phonics.base.track.EventTracker
import com.alvevel.phonics.base.banner.ExtraMarker
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.extension.startActivityFromView
import com.alvevel.phonics.base.gsonparsemodel.KidInfo
import com.alvevel.phonics.base.view.DialogPresenter
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.view.RoundCornerImageView
import com.alvevel.phonics.base.view.SwitchWebViewCore
import com.alvevel.phonics.netcheck.RemoteConfigs
import com.alvevel.phonics.setting.viewmodel.UserSettingViewModel
import com.alvevel.phonics.shared.update.AppUpdater
import com.alvevel.phonics.shared.update.UpdateChecker
import com.alvevel.phonics.user.SexChangeDlg
import com.obvalia.utils.AppVersionUtils
import com.obvalia.utils.EventMessage
import com.obvalia.utils.dialog.DialogHandle
import com.obvalia.utils.extension.showToast
import com.obvalia.utils.toast.ToastUtil
import java.util.Calendar
import kotlin.jvm.JvmStatic
import me.jessyan.autosize.internal.CancelAdapt
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * CancelAdapt is the AutoSize marker that leaves this activity out of automatic screen-density
 * adaptation.
 */
open class SettingsActivityV2 : PhBaseActivity(), CancelAdapt {

    companion object {

        @JvmStatic
        fun start(activity: Activity, code: String?) {
            // The code travels under "extra_code" and may be null. Only the value "16" changes
            // behaviour: the avatar picker opens by itself, and the screen closes once that flow
            // ends.
            val intent = Intent(activity, SettingsActivityV2::class.java)
            intent.putExtra("extra_code", code)
            activity.startActivity(intent)
        }
    }

    /**
     * Read once when the activity is built. refreshPhoneNumber dereferences it with !!, while
     * onPhoneNumberClick reads it with ?.
     */
    private val account: Account? = AppGlobals.getAppLike()
    /**
     * Counts taps on the channel label. mResetTapRunnable sets it back to 0 once two seconds pass
     * with no further tap.
     */
    private var tapCount: Int = 0
    private val mResetTapRunnable = Runnable { resetTapCount() }
    /**
     * Assigned in initViews; onUpdateClick, onJuniorClick and onReadingClick read it, so they rely
     * on initViews having run.
     */
    private lateinit var mCheckUpdateManagerWrapper: AppUpdater

    /**
     * Posted through EventMessage. onEventMainThread compares the event type against kChangeName
     * and, on a match, writes the event's String data into the user-name label.
     */
    enum class EventType {
        kChangeName
    }

    /**
     * Koin's viewModel() delegate creates or reuses the view model the first time it is accessed.
     */
    private val userSettingViewModel: UserSettingViewModel by viewModel()

    private fun onAvatarClick(v: View?) {
        ReportManager.reportWithTag(AppController.instance().getApplication(), "Set_Page", "头像点击")
        pickAvatarImage()
        EventTracker.logPageEvent(this, "点击头像")
    }

    private fun onUserNameClick(v: View?) {
        ReportManager.reportWithTag(AppController.instance().getApplication(), "Set_Page", "用户名点击")
        ModifyNickNameActivityV2.startNickNameEditor(this, 1)
        EventTracker.logPageEvent(this, "宝贝昵称")
    }

    private fun onSexClick(v: View?) {
        // The dialog reports the chosen sex through this listener, which forwards it to
        // onSexSelected.
        val callback = SexChangeDlg.OnSexChangeListener { sex -> onSexSelected(sex) }

        val options = SexChangeDlg.SexChangeOptions()
        val kidInfo = userSettingViewModel.kidInfoLiveData.value
        // Falls back to -1 when no kid info has been delivered yet.
        options.initialSex = kidInfo?.sex ?: -1
        SexChangeDlg.show(this, callback, options)
        EventTracker.logPageEvent(this, "性别点击")
    }

    private fun onSexSelected(sex: Int) {
        userSettingViewModel.updateGender(sex)
        // Only the value 0 gets the first event label; every other value gets the second.
        EventTracker.logPageEvent(this, if (sex == 0) "点击男生" else "点击女生")
    }

    private fun onModifyPasswordClick(v: View?) {
        ModifyPasswordActivityPh.launch(this)
        EventTracker.logPageEvent(this, "修改密码")
    }

    private fun onBirthdayClick(v: View?) {
        ReportManager.reportWithTag(AppController.instance().getApplication(), "Set_Page", "生日点击")
        showBirthdayPicker()
        EventTracker.logPageEvent(this, "点击生日")
    }

    private fun onRateClick(v: View?) {
        ReportManager.reportWithTag(AppController.instance().getApplication(), "Set_Page", "去评价点击")
        openAppMarket()
        EventTracker.logPageEvent(this, "去评价")
    }

    private fun onShareClick(v: View) {
        ReportManager.reportWithTag(AppController.instance().getApplication(), "Set_Page", "分享给好友点击")
        showShareDialog()
        EventTracker.logPageEvent(this, "分享给好友点击")
    }

    private fun onUpdateClick(v: View) {
        // Checked in this order, so an active download outranks a forced update. forceUpdate is
        // set only by the updater callback in initViews when RemoteConfigs supplies upgrade info;
        // in every other case the "newest version" toast appears.
        if (mCheckUpdateManagerWrapper.isDownloading()) {
            ToastUtil.showToastRes(R.string.app_is_downloading_please_wait)
        } else if (mCheckUpdateManagerWrapper.forceUpdate) {
            mCheckUpdateManagerWrapper.showCurrentUpdateDialog()
        } else {
            ToastUtil.showToastRes(R.string.current_version_is_the_newest)
        }
        EventTracker.logPageEvent(this, "android点击检查更新")
    }

    /**
     * 点击x5开关
     * @param v
     */
    private fun onX5SwitchClick(v: View) {
        // Builds a bottom-sheet dialog around a SwitchWebViewCore view. The cancel text dismisses
        // the dialog, and the dismiss listener checks whether the view recorded a change.
        val phDialog = DialogPresenter(this)
        val switchWebViewCore = SwitchWebViewCore(this)
        switchWebViewCore.cancelTV.setOnClickListener { v -> dismissDialog(phDialog, v) }
        phDialog.contentView = switchWebViewCore
        phDialog.builderProvider = DialogPresenter.BottomSheetBuilder(switchWebViewCore)
        phDialog.getDialogBuilder().setDismissListener { dialogHandle -> onX5DialogConfirm(phDialog, dialogHandle) }
        phDialog.show()
        // This runs after show(), so it hands the SwitchWebViewCore the presenter's dialog object
        // as it stands once the dialog is showing.
        val contentView = phDialog.contentView
        if (contentView is SwitchWebViewCore) {
            contentView.dlg = phDialog.dialog
        }
    }

    private fun dismissDialog(presenter: DialogPresenter, v: View) {
        presenter.dismissDialog()
    }

    private fun onX5DialogConfirm(presenter: DialogPresenter, dialogHandle: DialogHandle) {
        val contentView = presenter.contentView
        if (contentView != null && contentView is SwitchWebViewCore) {
            // Only a change recorded by the view leads to the toast and a relabel from X5Manager;
            // a plain dismiss leaves the label as it was.
            if (contentView.changed) {
                showToast("修改成功，即将重启APP")
                setX5StateText(X5Manager.isX5Enabled())
            }
        }
    }

    /**
     * Called from onResumeHook and after a confirmed change, so the label follows X5Manager's
     * current state.
     */
    fun setX5StateText(isOpend: Boolean) {
        (findViewById<View>(R.id.tvX5SwitchState) as TextView).setText(if (isOpend) getString(R.string.opended) else getString(R.string.closed))
    }

    protected fun pickAvatarImage() {
        // The storage-permission check runs before the picker is launched.
        ScreenUtils2.checkStoragePermission(this)
        val options = PickerOptions()
        // Exactly one image and no camera. The picker result returns under request code 1000.
        options.maxCount = 1
        options.showCamera = false
        SelectLocalPicturesActivity.launchForResult(this, options, 1000)
    }

    /**
     * The same "Set_Page" tag is passed to every ReportManager call on this screen.
     */
    override fun getText(): String {
        return "Set_Page"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun initViews() {
        // navigationBar may be null, and then the label is skipped.
        navigationBar?.setLeftText(getString(R.string.back))
        (findViewById<TextView>(R.id.tvVersion)).setText(AppVersionUtils.getVersionName(AppController.instance().getApplication()))
        refreshPhoneNumber()
        // On the "vivo" channel the vgPalFish group is hidden; on every other channel it keeps its
        // layout visibility.
        if (AppGlobals.getPreferenceStore().getChannel() == "vivo") {
            val palfishVG = findViewById<LinearLayout>(R.id.vgPalFish)
            palfishVG.visibility = View.GONE
        }

        val updater = AppUpdater(this)
        // With autoPrompt off, the updater only reports through resultCallback, and this screen
        // decides what to show.
        updater.autoPrompt = false
        updater.resultCallback =
                { ret: Boolean, hasNewVersion: Boolean, version: UpdateChecker.VersionInfo? ->
                    if (hasNewVersion) {
                        findViewById<View>(R.id.vUpdateDot).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.vUpdateDot).visibility = View.GONE
                    }

                    val upgrades = RemoteConfigs.getUpgradeInfo()
                    if (upgrades != null) {
                        findViewById<View>(R.id.vUpdateDot).visibility = View.VISIBLE
                        updater.versionData = upgrades
                        // Setting forceUpdate makes the next onUpdateClick show the update dialog
                        // instead of the "newest version" toast.
                        mCheckUpdateManagerWrapper.forceUpdate = true
                    }
                }

        updater.cancelDownload()
        mCheckUpdateManagerWrapper = updater
        (findViewById<TextView>(R.id.tvPalfishJunior)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        findViewById<TextView>(R.id.tvLogOffText).setOnClickListener { v -> onLogOffClick(v) }
        // Both observers are tied to this activity's lifecycle and are registered before
        // refreshKidInfo, so the refreshed profile and any messages reach the screen.
        userSettingViewModel.kidInfoLiveData.observe(this, Observer { onKidInfoChanged(it) })
        userSettingViewModel.messageLiveData.observe(this, Observer { showToastIfNotNull(it) })

        userSettingViewModel.refreshKidInfo()

        // The recommendation label starts from the stored AdRecommendSwitch state.
        // onRecommendClick updates it after each toggle.
        setRecommendStateText(AdRecommendSwitch.INSTANCE.isAdRecommendEnabled())
    }

    // Channels are still checked, but in-app download is never allowed
    private fun isInAppUpdateAllowed(): Boolean {
        return (AppGlobals.getPreferenceStore().getChannel() == "yidong"
                || AppGlobals.getPreferenceStore().getChannel() == "googleplay") && false
    }

    /**
     * Opens the companion English app, or offers to install it
     *
     * @param view
     */
    private fun onJuniorClick(view: View) {
        // If the companion app is installed it is launched. If not, what happens depends on
        // isInAppUpdateAllowed: either an APK download through the updater (unless one is already
        // running) or the app store. The page event is logged in every case.
        if (!JuniorAppHelper.isInstalled(this)) {
            if (isInAppUpdateAllowed()) {
                if (mCheckUpdateManagerWrapper.isDownloading()) {
                    ToastUtil.showToastRes(R.string.app_is_downloading_please_wait)
                } else {
                    mCheckUpdateManagerWrapper.downloadApk("http://downloads.example/app/android/junior.apk")
                }
            } else {

                JuniorAppHelper.openStore(this)
            }
        } else {
            JuniorAppHelper.launch(this)
        }
        EventTracker.logPageEvent(this, "示例应用A")
    }

    /**
     * Opens the companion reading app, or offers to install it
     *
     * @param view
     */
    private fun onReadingClick(view: View) {
        // Same decision as onJuniorClick, but it uses the package name with ScreenUtils2's install
        // check, market and launch helpers.
        if (!ScreenUtils2.isAppInstalled(this, "com.alvevel.reading")) {
            if (isInAppUpdateAllowed()) {
                if (mCheckUpdateManagerWrapper.isDownloading()) {
                    ToastUtil.showToastRes(R.string.app_is_downloading_please_wait)
                } else {
                    mCheckUpdateManagerWrapper.downloadApk("http://downloads.example/app/reading_android/prod/reading.apk")
                }
            } else {
                ScreenUtils2.openMarket(this, "com.alvevel.reading")
            }
        } else {
            ScreenUtils2.openApp(this, "com.alvevel.reading")
        }
        EventTracker.logPageEvent(this, "示例应用B")
    }

    private fun onPrivacyClick(v: View?) {
        WebViewActivity.open(this, "https://phonics.example/phonics/classroom/privacy/list.html")
        EventTracker.logPageEvent(this, "点击隐私政策")
    }

    /**
     * 点击隐私设置
     */
    private fun onPrivacySettingClick(view: View) {
        // The view extension starts PrivateSettingActivity from the view's context.
        view.startActivityFromView(PrivateSettingActivity::class)
    }

    private fun onPhoneNumberClick(view: View) {
        // With no phone on the account, the bind-phone screen opens for result 1002. With a phone,
        // a verification code is requested first, and only that path logs the event.
        if (TextUtils.isEmpty(account?.phone)) {
            ModifyPhoneNumberActivityPh.routeForResult(this, 1002)
        } else {
            requestVerifyCode()
            EventTracker.logPageEvent(this, "更改手机号")
        }
    }

    private fun openAppMarket() {
        try {
            val packageName = AppController.instance().getApplication().packageName
            val intentMarket = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            startActivity(intentMarket)
        } catch (exceptionMarket: ActivityNotFoundException) {
            // Thrown when no app can handle the market link, for example on a device with no app
            // store.
            ToastUtil.showToastRes(R.string.unable_to_open_app_market)
        }
    }

    /**
     * 连续点击8次显示当前的渠道
     *
     * @param view
     */
    private fun onChannelClick(view: View) {
        tapCount++
        if (tapCount == 8) {
            ToastUtil.showToast(AppGlobals.getPreferenceStore().getChannel())
        }
        // Removing the pending reset before posting a new one restarts the two-second window on
        // every tap. For example, eight taps each less than 2000 ms apart reach the toast, but a
        // pause of 2000 ms or longer resets the count to 0.
        findViewById<TextView>(R.id.tvChannel).removeCallbacks(mResetTapRunnable)
        findViewById<TextView>(R.id.tvChannel).postDelayed(mResetTapRunnable, 2000)
    }

    private fun onLogOffClick(v: View?) {
        LogOffActivityPh.navigateToLogOff(this)
        EventTracker.logPageEvent(this, "点击注销账户")
    }

    private fun onNetToggleClick(view: View) {
        // Flips the stored FORCE_NET_CONNECT flag, which defaults to false. apply() writes it in
        // the background, so the label takes the new value directly instead of reading it back.
        val isForce = AppGlobals.getSharedPreferences().getBoolean("FORCE_NET_CONNECT", false)
        AppGlobals.getSharedPreferences().edit().putBoolean("FORCE_NET_CONNECT", !isForce).apply()
        setNetStateText(!isForce)
    }

    private fun onKidInfoChanged(kidInfo: KidInfo?) {
        // With no kid info, only the avatar is reset. The name, birthday and sex labels keep
        // whatever they showed before.
        if (kidInfo == null) {
            (findViewById<View>(R.id.imvAvatar) as RoundCornerImageView).setImageResource(R.drawable.default_avatar)
            return
        }
        // An empty name shows a blank label in the pale colour; a present name shows in light
        // gray.
        if (TextUtils.isEmpty(kidInfo.name)) {
            findViewById<TextView>(R.id.tvUserName)?.setTextColor(resources.getColor(R.color.main_pale_gray))
            findViewById<TextView>(R.id.tvUserName)?.text = ""
        } else {
            findViewById<TextView>(R.id.tvUserName)?.setTextColor(resources.getColor(R.color.light_gray))
            findViewById<TextView>(R.id.tvUserName)?.text = kidInfo.name
        }
        setBirthdayText(kidInfo.childBirthString)
        setSexText(kidInfo.sexString)
        if (TextUtils.isEmpty(kidInfo.avatar)) {
            (findViewById<View>(R.id.imvAvatar) as RoundCornerImageView).setImageResource(R.drawable.default_avatar)
        } else {
            // A non-empty avatar value is passed to the media manager to load into the round
            // avatar view; an empty one gets the bundled default image.
            AppGlobals.getMediaManager().displayPlaceholder(kidInfo.avatar, findViewById<View>(R.id.imvAvatar) as RoundCornerImageView, 0)
        }
    }

    private fun onRecommendClick(view: View) {
        // Toggles first, then reads the switch back so the label matches the stored state. The
        // toast says the change applies after a restart.
        AdRecommendSwitch.INSTANCE.toggleAdRecommend()
        setRecommendStateText(AdRecommendSwitch.INSTANCE.isAdRecommendEnabled())
        ToastUtil.showToast("设置完成，重启APP后生效")
    }

    private fun showToastIfNotNull(message: String?) {
        // Null emissions from messageLiveData are skipped, so only real messages become toasts.
        if (message == null) {
            return
        }
        ToastUtil.showToast(message)
    }

    private fun onCourseSettingsClick(view: View) {
        CourseSettingActivity.start(getActivity())
    }

    private fun onNetworkDetectionClick(view: View) {
        NetworkDetectionActivity.start(getActivity())

    }

    private fun setBirthdayText(birthStringText: String?) {
        // An empty birthday shows the "not set" string in the pale colour; otherwise the given
        // text shows in light gray.
        if (TextUtils.isEmpty(birthStringText)) {
            findViewById<TextView>(R.id.tvBirthDay).setTextColor(resources.getColor(R.color.main_pale_gray))
            findViewById<TextView>(R.id.tvBirthDay).setText(R.string.no_set)
        } else {
            findViewById<TextView>(R.id.tvBirthDay).setTextColor(resources.getColor(R.color.light_gray))
            findViewById<TextView>(R.id.tvBirthDay).setText(birthStringText)
        }
    }

    private fun refreshPhoneNumber() {
        // Runs from initViews and every onResume, so a phone number changed on another screen
        // appears on return. With no phone number the change-password row is hidden.
        if (TextUtils.isEmpty(account!!.phone)) {
            findViewById<TextView>(R.id.tvPhoneNumber).setTextColor(resources.getColor(R.color.main_pale_gray))
            findViewById<TextView>(R.id.tvPhoneNumber).text = getString(R.string.not_set)
            findViewById<View>(R.id.tvModifyPwd).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvPhoneNumber).setTextColor(resources.getColor(R.color.light_gray))
            findViewById<TextView>(R.id.tvPhoneNumber).text = account!!.phone
            findViewById<View>(R.id.tvModifyPwd).visibility = View.VISIBLE
        }
    }

    private fun setSexText(sexText: String?) {
        // Same pattern as setBirthdayText, with its own "no sex set" string for the empty case.
        if (TextUtils.isEmpty(sexText)) {
            findViewById<TextView>(R.id.tvKidSex).setTextColor(resources.getColor(R.color.main_pale_gray))
            findViewById<TextView>(R.id.tvKidSex).setText(R.string.no_set_sex)
        } else {
            findViewById<TextView>(R.id.tvKidSex).setTextColor(resources.getColor(R.color.light_gray))
            findViewById<TextView>(R.id.tvKidSex).text = sexText
        }
    }

    private fun setNetStateText(isForceConnect: Boolean) {
        // true makes the label invite switching the forced-network mode off; false invites
        // switching it on.
        if (isForceConnect) {
            findViewById<TextView>(R.id.tvNet).text = "点击关闭"
        } else {
            findViewById<TextView>(R.id.tvNet).text = "点击开启"
        }
    }

    private fun setRecommendStateText(isRecommend: Boolean) {
        // Same wording rule as setNetStateText, applied to the recommendation switch.
        if (isRecommend) {
            findViewById<TextView>(R.id.tvRecommend).text = "点击关闭"
        } else {
            findViewById<TextView>(R.id.tvRecommend).text = "点击开启"
        }
    }

    private fun logoutAccount() {
        // Clears the token held by AccountCenter before asking the app-level object to log out.
        AccountCenter.getInstance().token = ""
        AppGlobals.getAppLike().logout()
    }

    private fun resetTapCount() {
        tapCount = 0
    }

    private fun showBirthdayPicker() {
        val kidInfo = userSettingViewModel.kidInfoLiveData.value
        // Birth is kept in seconds, and a missing or 0 value falls back to now. For example,
        // 1,000,000,000 s becomes 1,000,000,000,000 ms for Calendar.
        var birthday = kidInfo?.birth ?: 0L
        if (birthday == 0L) {
            birthday = System.currentTimeMillis() / 1000
        }
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = birthday * 1000

        // Calendar.MONTH is zero-based and is passed on to the date picker unchanged.
        val initYear = calendar[Calendar.YEAR]
        val initMonthOfYear = calendar[Calendar.MONTH]
        val initDayOfMonth = calendar[Calendar.DAY_OF_MONTH]

        val dialog = ImmersiveDatePickerDialog(this,
                initYear,
                initMonthOfYear,
                initDayOfMonth) { _, _, _, timestamp -> userSettingViewModel.updateBirthday(timestamp / 1000) }
        // Capping at the current time keeps future dates out of the picker.
        dialog.datePicker.maxDate = System.currentTimeMillis()
        dialog.show()
    }

    private fun showShareDialog() {
        // Asks Koin for the ExtraMarker registered under the "SHARE_MODULE_DIALOG" qualifier,
        // passing "my_setting" and this activity as its parameters. The returned object is not
        // kept.
        get<ExtraMarker>(named("SHARE_MODULE_DIALOG")) { parametersOf("my_setting", this@SettingsActivityV2) }
    }

    private fun uploadAvatar(imagePath: String?) {
        // Hands the picked path to the view model's crop step, whose result returns under request
        // code 1001.
        userSettingViewModel.cropAndPickPhoto(this, imagePath, 1001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 carries a "codedContent" string that is opened in the web view.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            WebViewActivity.open(this, data.getStringExtra("codedContent"))
        }
        // After the crop, the upload runs only on RESULT_OK. With extra_code "16" the screen
        // closes whether or not the crop succeeded.
        if (1001 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                userSettingViewModel.uploadAvatar()
            }
            val intent = intent
            if (TextUtils.equals(intent?.getStringExtra("extra_code"), "16")) {
                finish()
            }
        }
        // A successful pick moves on to cropping; a cancelled one closes the screen only for
        // extra_code "16". The "16" flow therefore runs: onResumeHook opens the picker, then 1000,
        // then crop, then 1001, then finish.
        if (1000 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                val list = data?.getSerializableExtra("pics")
                var picturelist: ArrayList<PictureLoader.PictureItem>? = null
                if (list is ArrayList<*>) {
                    // The list's element type cannot be checked at runtime, so the items are
                    // assumed to be PictureItem.
                    picturelist = list as ArrayList<PictureLoader.PictureItem>
                }
                // A null or empty list uploads nothing, and only the first item's path is used.
                if (picturelist != null && picturelist.isNotEmpty()) {
                    uploadAvatar(picturelist[0].path)
                }
            } else {
                val intent = intent
                if (TextUtils.equals(intent?.getStringExtra("extra_code"), "16")) {
                    finish()
                }
            }
        }
    }

    override fun onEventMainThread(event: EventMessage?) {
        // A null event returns before super is called, so the base class never receives null.
        if (event == null) {
            return
        }
        super.onEventMainThread(event)
        if (event.getType() === EventType.kChangeName) {
            // If the data is not a String, the safe cast gives null and the name label is set to
            // null.
            findViewById<TextView>(R.id.tvUserName).text = event.getData() as? String
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the phone number on every resume, after the phone or password screens return.
        refreshPhoneNumber()
    }

    /**
     * Attaches every click listener and refreshes the X5 and network labels. Setting a listener
     * again replaces the old one, so running this more than once does not stack handlers.
     */
    override fun onResumeHook() {
        findViewById<LinearLayout>(R.id.vgAvatar).setOnClickListener { v -> onAvatarClick(v) }

        findViewById<LinearLayout>(R.id.vgUserName).setOnClickListener { v -> onUserNameClick(v) }

        findViewById<LinearLayout>(R.id.vgKidSex).setOnClickListener { v -> onSexClick(v) }

        findViewById<View>(R.id.tvModifyPwd).setOnClickListener { v -> onModifyPasswordClick(v) }

        findViewById<LinearLayout>(R.id.vgBirthday).setOnClickListener { v -> onBirthdayClick(v) }

        findViewById<TextView>(R.id.tvGoRate).setOnClickListener { v -> onRateClick(v) }

        findViewById<TextView>(R.id.tvShareToFriend).setOnClickListener { v -> onShareClick(v) }

        findViewById<RelativeLayout>(R.id.vgUpdate).setOnClickListener { v -> onUpdateClick(v) }

        setX5StateText(X5Manager.isX5Enabled())
        findViewById<RelativeLayout>(R.id.vgX5Switch).setOnClickListener { v -> onX5SwitchClick(v) }

        findViewById<TextView>(R.id.tvLogout).setOnClickListener { v -> onLogoutClick(v) }

        findViewById<ImageView>(R.id.img_junior).setOnClickListener { v -> onJuniorClick(v) }

        findViewById<ImageView>(R.id.img_reading).setOnClickListener { v -> onReadingClick(v) }


        findViewById<TextView>(R.id.tvPrivateText).setOnClickListener { v -> onPrivacyClick(v) }

        findViewById<TextView>(R.id.tvPrivateSettingText).setOnClickListener { v -> onPrivacySettingClick(v) }

        findViewById<LinearLayout>(R.id.vgPhoneNumber).setOnClickListener { v -> onPhoneNumberClick(v) }

        findViewById<TextView>(R.id.tvChannel).setOnClickListener { v -> onChannelClick(v) }

        setNetStateText(AppGlobals.getSharedPreferences().getBoolean("FORCE_NET_CONNECT", false))
        findViewById<TextView>(R.id.tvNet).setOnClickListener { v -> onNetToggleClick(v) }

        findViewById<TextView>(R.id.tvRecommend).setOnClickListener { v -> onRecommendClick(v) }

        // Whenever this hook runs with extra_code "16", the avatar picker opens without a tap.
        if (TextUtils.equals(intent?.getStringExtra("extra_code"), "16")) {
            pickAvatarImage()
        }

        findViewById<TextView>(R.id.tvCourseSettings).setOnClickListener { v -> onCourseSettingsClick(v) }

        findViewById<TextView>(R.id.tvNetworkDetection).setOnClickListener { v -> onNetworkDetectionClick(v) }
    }

    override fun onPrepareData() {}

    private fun onLogoutClick(v: View?) {
        // Reports, clears the session and logs the event, in that order.
        ReportManager.reportWithTag(AppController.instance().getApplication(), "Set_Page", "退出登录点击")
        logoutAccount()
        EventTracker.logPageEvent(this, "退出登录点击")
    }

    private fun onVerifyCodeResponse(task: HttpTask) {
        val response = task.response
        if (response.success) {
            // Reads the "ent" object: status 1 means a captcha is required, and captchaid and
            // captchaurl describe that captcha.
            val ent = response.data.optJSONObject("ent")
            val forcecaptcha = ent.optInt("status") == 1
            val captchaid = ent.optLong("captchaid")
            val captchaurl = ent.optString("captchaurl")

            // Area, phone and token come from AccountCenter, not from the account field. The
            // "security_check" ticket matches the vtype sent in requestVerifyCode.
            val options = VerifyCodeOptions(AccountCenter.getInstance().area,
                    AccountCenter.getInstance().phone, AccountCenter.getInstance().token, null)
            options.setCaptchaInfo(forcecaptcha, captchaid, captchaurl)
            options.ticket = "security_check"

            // Opens code entry with request code 0, which onActivityResult does not handle.
            InputVerifyCodeActivityPh.launch(this, options, 0)
        } else {
            // On failure, the server's error message is shown and no screen opens.
            ToastUtil.showErrorToast(response.errorMessage)
        }
    }

    private fun requestVerifyCode() {
        // Builds the verification-code request for the AccountCenter phone with cate 1, captchaid
        // 0 and vtype "security_check". A JSONException is only printed, and the request is still
        // sent with whatever fields were added before it.
        val data = JSONObject()
        try {
            data.put("area", AccountCenter.getInstance().area)
            data.put("phone", AccountCenter.getInstance().phone)
            data.put("cate", 1)
            data.put("captchaid", 0)
            data.put("captchacode", "")
            data.put("vtype", "security_check")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Sent through NetworkConfig; the response comes back to onVerifyCodeResponse.
        NetworkConfig.createRequest("/base/account/auth/vcode/get", data) { task -> onVerifyCodeResponse(task) }
    }
}
