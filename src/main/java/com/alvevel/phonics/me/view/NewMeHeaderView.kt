/*
 * Shows the user header of the "me" page: uid, nickname, avatar, shell, coin and like counts, and
 * a VIP badge. The view registers itself as the single click listener for seven child views, and
 * onClick dispatches on the view id to copy the uid, open SettingsActivityV2 or
 * ModifyNickNameActivityV2, a shopping web page, achievements, a VIP detail or purchase flow, or a
 * QR scanner. Data arrives through separate setters: setData for profile fields and shell count,
 * setCoin and setLikeCount for the other counters. The VIP badge image is chosen at construction
 * and again only when updateVipLabel is called.
 */
package com.alvevel.phonics.me.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.business.util.ClipboardUtil
import com.alvevel.phonics.R
import com.alvevel.phonics.account.account.ModifyNickNameActivityV2
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.discovery.view.RoundImageView
import com.alvevel.phonics.netcheck.RemoteConfigs
import com.alvevel.phonics.setting.view.SettingsActivityV2
import com.alvevel.phonics.vipflow.VipManager
import com.obvalia.utils.media.PermissionManager
import com.obvalia.utils.toast.ToastUtil
import com.yzq.zxinglibrary.android.CaptureActivity
import app.image.ImageServiceImpl
import app.media.ContextUtils
import common.shopping.core.web.url.ShoppingUrls
import shared.module.route.Navigator
import java.net.URLEncoder

class NewMeHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    init {
        inflate(context, R.layout.view_me_header_v2, this)
        // The uid label is filled once here from the app-wide uid, so setData never refreshes it.
        findViewById<TextView>(R.id.tvUid).text =
            context.getString(R.string.string_text_s, AppGlobals.getAppLike().uid)
        findViewById<TextView>(R.id.tvCopy).setOnClickListener(this)
        findViewById<TextView>(R.id.tvShellCount).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCoinCount).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLikeCount).setOnClickListener(this)
        findViewById<TextView>(R.id.tvName).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivVipLabel).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnScan).setOnClickListener(this)

        updateVipLabel()

        if (RemoteConfigs.isDebugWhitelisted) {
            findViewById<ImageView>(R.id.btnScan).visibility = visibility
        }
    }

    /**
     * Shows the special-period VIP image when the user currently has equity, otherwise the buy
     * flag; callers must invoke it again after VIP status changes.
     */
    fun updateVipLabel() {
        if (VipManager.getInstance().hasEquity()) {
            findViewById<ImageView>(R.id.ivVipLabel)
                .setImageResource(R.drawable.img_special_period_vip)
        } else {
            findViewById<ImageView>(R.id.ivVipLabel)
                .setImageResource(R.drawable.ic_vip_buy_flag_v3)
        }
    }

    fun setData(headModel: MineHeadModel?) {
        // A null model leaves all previously shown values in place.
        headModel ?: return
        findViewById<TextView>(R.id.tvName).text = headModel.nickname
        findViewById<TextView>(R.id.tvShellCount).text = headModel.total
        ImageServiceImpl.getInstance().displayCircle(
            headModel.avatar,
            findViewById<RoundImageView>(R.id.ivAvatar),
            R.drawable.default_avatar
        )
    }

    fun setCoin(num: String?) {
        findViewById<TextView>(R.id.tvCoinCount).text = num
    }

    fun setLikeCount(num: String?) {
        findViewById<TextView>(R.id.tvLikeCount).text = num
    }

    fun setNameClick(verify: Boolean) {

    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.record(v)
        when (v?.id) {
            R.id.tvCopy -> {
                ClipboardUtil.copyText(context, AppGlobals.getAppLike().uid.toString())
            }

            R.id.tvCoinCount -> {
                // Handlers that start activities resolve the hosting Activity from the context and
                // do nothing if none is found.
                val activity = ContextUtils.getActivity(context) ?: return
                SettingsActivityV2.open(activity, "16")
            }

            R.id.tvName -> {
                val activity = ContextUtils.getActivity(context) ?: return
                ModifyNickNameActivityV2.open(activity, 1)
            }

            R.id.tvShellCount -> {
                // The shopping URL is URL-encoded before being placed in the url query parameter,
                // so characters such as ? and & inside it stay part of the value instead of
                // splitting the outer route's query.
                Router.open(
                    this,
                    "/web?url=${URLEncoder.encode(
                        ShoppingUrls.kStarShoppingUrl.value,
                        "utf-8"
                    )}"
                )
            }

            R.id.tvLikeCount -> {
                Router.open(this, "/daltenix/achievement")
            }

            R.id.ivVipLabel -> {
                val activity = ContextUtils.getActivity(context) ?: return
                // Four outcomes: a VIP with no detail route gets a toast with the expiry date, a
                // VIP with a route navigates there; a non-VIP with no buy route gets the VIP
                // popup, otherwise navigates to the buy route.
                if (VipManager.getInstance().hasEquity()) {
                    if (TextUtils.isEmpty(VipManager.getInstance().getVipDetailRoute())) {
                        ToastUtil.show(
                            "会员有效期至：${VipManager.getInstance().getVipExpireDate()}"
                        )
                    } else {
                        Navigator.getInstance()
                            .navigate(activity, VipManager.getInstance().getVipDetailRoute())
                    }
                } else {
                    if (TextUtils.isEmpty(VipManager.getInstance().getVipBuyRoute())) {
                        VipManager.getInstance().showVipPopup(activity, true)
                    } else {
                        Navigator.getInstance()
                            .navigate(activity, VipManager.getInstance().getVipBuyRoute())
                    }
                }
            }
            R.id.btnScan -> {
                // v is non-null here because a null view has no id to match a branch; the capture
                // activity starts only after the permission callback reports granted, and its
                // result, with request code 2, is delivered to the host activity.
                PermissionManager.getInstance()
                    .requestPermission(v!!.context as Activity) { granted ->
                        try {
                            if (granted) {
                                val activity = v.context as? Activity
                                activity?.startActivityForResult(Intent(v.context, CaptureActivity::class.java), 2)
                            }
                        } catch (ignored: Exception) {
                        } catch (ignored: Throwable) {
                        }
                    }
            }
        }
    }
}
