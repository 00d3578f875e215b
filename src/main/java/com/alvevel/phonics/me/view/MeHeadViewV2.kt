/*
 * Builds the profile header on top of TitleSubTitleImageView: the nickname is the title with an
 * age label beside it, the user id is the subtitle with a copy button after it, and two badges sit
 * along the avatar's bottom edge. The base image is swapped for a MeHeadImgView avatar. All
 * children and their RelativeLayout rules are set up once in init. setData later fills only name,
 * age, total and avatar, and setStar fills the star badge. Taps go through the companion's
 * handlers, which open other screens or copy the id, and onLayout then moves the copy button to
 * follow the subtitle's measured width.
 */
package com.alvevel.phonics.me.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import butterknife.R

import com.alvevel.business.util.ClipboardUtil
import com.alvevel.phonics.account.account.ModifyNickNameActivityV2
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel
import infra.common.image.load.ImageLoader2
import com.alvevel.phonics.base.view.GradientBackgroundDrawable
import com.alvevel.phonics.base.view.MTextView
import com.alvevel.phonics.base.view.MarginConstants
import com.alvevel.phonics.base.view.TitleSubTitleImageView
import com.alvevel.phonics.setting.view.SettingsActivityV2
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.getColor2
import com.obvalia.utils.extension.setPaddingHorizontal
import com.obvalia.utils.extension.withAlpha

import common.base.util.getActivity

import common.shopping.core.web.url.ShoppingUrls

import com.alvevel.phonics.base.utils.Router

import java.net.URLEncoder

import org.jetbrains.anko.wrapContent

@SuppressLint("UseCompatLoadingForDrawables")
class MeHeadViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TitleSubTitleImageView<MineHeadModel>(context, attrs, defStyleAttr) {

    /**
     * Params for totalView; sized and anchored in init before the view is added.
     */
    private val totalLP = RelativeLayout.LayoutParams(-2, -2)
    /**
     * Badge to the right of the star badge; its text comes from MineHeadModel.total in setData and
     * a tap opens the achievement page.
     */
    private val totalView: MTextView = MTextView(context).apply {
        withTextColor(2131099902)
        withTextSize(12)
    }
    private val starLP = RelativeLayout.LayoutParams(-2, -2)
    /**
     * Badge whose text is set only through setStar, never by setData; a tap opens the shop page.
     */
    private val starView: MTextView = MTextView(context).apply {
        withTextColor(2131099902)
        withTextSize(12)
    }
    /**
     * Age label to the right of the title; it is added last in init with the params built in its
     * own apply block.
     */
    private val ageView: MTextView = MTextView(context)

    /**
     * Takes the place of the base class's img in init and reuses imgLP; a tap opens settings.
     */
    private val avatarView = MeHeadImgView(context)
    /**
     * Button after the user id; onLayout sets its horizontal position, and a tap copies the id.
     */
    private val copyView = newTextView()

    /**
     * Last model passed to setData, stored even when it is null.
     */
    var mineHeadModel: MineHeadModel? = null

    private fun setNameAndAge(age: String, nickname: String) {
        title.text = nickname
        ageView.text = age
    }

    /**
     * Lets the RelativeLayout pass place every child, then moves copyView to start 6dp right of
     * the subtitle, keeping copyView's bottom edge and using its measured height. Example:
     * subtitle left 100 and measured width 80, with 6dp = 18px at density 3, gives a subtitle
     * right edge of 180 and a copy button starting at x 198.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val x = subTitle.measuredWidth
        val x1 = copyView.measuredWidth
        val offset = dpToPx(this, 6)
        var subTitleLeft = subTitle.left
        // Re-lays the subtitle at its measured width, so the right edge read just below equals
        // left plus measured width.
        subTitle.layout(
            subTitleLeft,
            subTitle.top,
            subTitleLeft + subTitle.measuredWidth,
            subTitle.bottom
        )

        subTitleLeft = subTitle.right + offset
        copyView.layout(
            subTitleLeft,
            copyView.bottom - copyView.measuredHeight,
            subTitleLeft + copyView.measuredWidth,
            copyView.bottom
        )
    }

    fun setStar(s: String) {
        starView.text = s
    }

    /**
     * A null model is stored but returns before any view changes, so the previous name, age, total
     * and avatar stay on screen. A null or empty avatar url shows a bundled drawable instead of
     * loading an image.
     */
    override fun setData(t: MineHeadModel?) {
        mineHeadModel = t
        t ?: return
        setNameAndAge(t.age, t.nickname)
        totalView.text = t.total
        if (TextUtils.isEmpty(t.avatar)) {
            avatarView.setImageResource(2131231141)
        } else {
            ImageLoader2.loadImage(avatarView, t.avatar)
        }
    }

    companion object {
        /**
         * Does nothing when no Activity can be found for the context; otherwise opens the nickname
         * editor, passing 1.
         */
        private fun openNickNameEditor(context: Context, view: View) {
            val activity = context.getActivity() ?: return
            ModifyNickNameActivityV2.start(activity, 1)
        }

        private fun openSettings(context: Context, view: View) {
            val activity = context.getActivity() ?: return
            SettingsActivityV2.start(activity, "16")
        }

        /**
         * Opens the route only when the context itself is an Activity; a wrapped context is
         * skipped, unlike the two handlers above, which look the activity up.
         */
        private fun openAchievement(context: Context, view: View) {
            if (context is Activity) {
                Router.getInstance().openPage(context, "/daltenix/achievement")
            }
        }

        /**
         * The shop url is URL-encoded as UTF-8 so that its own ? = & characters stay inside the
         * url parameter; for example a?b=c becomes a%3Fb%3Dc.
         */
        private fun openShop(context: Context, view: View) {
            if (context is Activity) {
                Router.getInstance().openPage(
                    context,
                    "/web?url=" + URLEncoder.encode(ShoppingUrls.kStarShoppingUrl.getUrl(), "utf-8")
                )
            }
        }

        /**
         * Copies the app-wide user id, read at tap time rather than taken from the bound model.
         */
        private fun copyUserId(context: Context, view: View) {
            ClipboardUtil.copyText(context, AppGlobals.getAppLike().userId.toString())
        }
    }

    /**
     * Rules refer to sibling views by id, and RelativeLayout resolves those ids when it measures,
     * so ids assigned later in this block (avatar, star) still satisfy rules added earlier.
     */
    init {
        /**
         * 年龄控件
         */
        ageView.apply {
            gravity = Gravity.CENTER
            withTextColor(2131100059)
            withTextSize(11)
            // Placed right of the title and aligned to both its top and bottom, so the age sits
            // level with the name in a single line.
            val lp = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.RIGHT_OF, R.id.title)
                leftMargin = dpToPx(ageView, 4)
            }
            ageView.setLines(1)
            lp.addRule(RelativeLayout.ALIGN_TOP, R.id.title)
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.title)
            id = 2131296352
            layoutParams = lp
        }

        /**
         * 用户头像
         */
        avatarView.apply {
            setOnClickListener { view -> openSettings(context, view) }
            setPaddingAll(dpToPx(this, 6))
            paint.color = resources.getColor(2131100120)
            coverDrawable.paint.color = resources.getColor(2131100084)
        }
        // Makes the avatar a 64dp square; imgLP is the base class's params object, which the
        // avatar takes over further down.
        imgLP.width = dpToPx(this, 64)
        imgLP.height = imgLP.width
        /**
         * 用户姓名控件
         */
        title.apply {
            withTextSize(16)
            withTextColor(2131100049)
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            includeFontPadding = false
            setOnClickListener { view -> openNickNameEditor(context, view) }
        }

        // The title sits 20dp right of the avatar (id 2131296826, assigned below) and lines up
        // with its top; its width wraps the text, and long names end in an ellipsis.
        titleLP.apply {
            leftMargin = dpToPx(this@MeHeadViewV2, 20)
            addRule(RelativeLayout.RIGHT_OF, 2131296826)
            addRule(RelativeLayout.ALIGN_TOP, 2131296826)
            width = wrapContent
        }
        /**
         * 用户id
         */
        subTitle.apply {
            // Filled once from the app-wide user id, so it does not follow later setData calls.
            text = context.getString(2131821294, AppGlobals.getAppLike().userId)
            withTextColor(2131100059)
            withTextSize(12)
        }
        // Below the title, left-aligned with it, 4dp lower.
        subTitleLP.apply {
            addRule(RelativeLayout.BELOW, R.id.title)
            addRule(RelativeLayout.ALIGN_LEFT, R.id.title)
            topMargin = dpToPx(this@MeHeadViewV2, 4)
        }
        /**
         * 总计控件
         */
        totalLP.apply {
            // 20dp tall, bottom-aligned with the avatar and 8dp right of starView (id 2131297597),
            // so both badges share the avatar's bottom line.
            height = dpToPx(this@MeHeadViewV2, 20)
            addRule(RelativeLayout.ALIGN_BOTTOM, 2131296826)
            addRule(RelativeLayout.RIGHT_OF, 2131297597)
            leftMargin = dpToPx(this@MeHeadViewV2, 8)
        }

        totalView.apply {
            background = GradientBackgroundDrawable(Color.WHITE, dpToPx(this, 10))
            withTextColor(2131100049)
            setPaddingHorizontal(dpToPx(this, 4))
            // setCompoundDrawables draws with the drawable's current bounds, and a freshly loaded
            // drawable has empty bounds, so they are set to a 15dp square first.
            val drawable = resources.getDrawable(2131231546)
            val toInt1 = dpToPx(this, 15)
            drawable.setBounds(0, 0, toInt1, toInt1)
            setCompoundDrawables(drawable, null, null, null)
            compoundDrawablePadding = dpToPx(this, 4)
            gravity = Gravity.CENTER
            setOnClickListener { view -> openAchievement(context, view) }
        }

        /**
         * 积分控件
         */
        starLP.apply {
            // The star badge starts at the title's left edge on the avatar's bottom line;
            // totalView is chained to its right.
            height = dpToPx(this@MeHeadViewV2, 20)
            addRule(RelativeLayout.ALIGN_BOTTOM, 2131296826)
            addRule(RelativeLayout.ALIGN_LEFT, R.id.title)
        }

        starView.apply {
            background = GradientBackgroundDrawable(Color.WHITE, dpToPx(this, 10))
            withTextColor(2131100049)
            setPaddingHorizontal(dpToPx(this, 4))
            val drawable = resources.getDrawable(2131231853)
            val toInt1 = dpToPx(this, 15)
            drawable.setBounds(0, 0, toInt1, toInt1)
            setCompoundDrawables(drawable, null, null, null)
            compoundDrawablePadding = dpToPx(this, 4)
            gravity = Gravity.CENTER
            id = 2131297597
            setOnClickListener { view -> openShop(context, view) }
        }

        addView(starView, starLP)
        addView(totalView, totalLP)
        // Same horizontal padding on both sides of the header, no vertical padding.
        val horizontalMarginStep = dpToPx(this, MarginConstants.getHorizontalMarginStep())
        setPadding(horizontalMarginStep, 0, horizontalMarginStep, 0)
        // The base image is removed and avatarView is added with the same imgLP, so rules written
        // for img now position the avatar.
        removeView(img)
        avatarView.apply {
            id = 2131296826
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        addView(avatarView, imgLP)

        // imgLP is the object just handed to addView, so these rules still reach the avatar when
        // it is next measured.
        imgLP.apply {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            topMargin = dpToPx(this@MeHeadViewV2, 8)
        }

        // onLayout replaces the horizontal position these rules give with one based on the
        // subtitle's right edge.
        val copyViewLP = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.RIGHT_OF, 2131297609)
            addRule(RelativeLayout.ALIGN_BASELINE, 2131297609)
        }
        addView(copyView, copyViewLP)
        copyView.apply {
            withText("复制")
            withTextSize(11)
            withTextColor(2131099762)
            setOnClickListener { view -> copyUserId(context, view) }
            background =
                GradientBackgroundDrawable(getColor2(2131099762).withAlpha(0), dpToPx(this, 18))
            setPaddingHorizontal(dpToPx(this, 8))
        }
        // Added without params, so it keeps the layoutParams assigned in its apply block above.
        addView(ageView)
    }
}
