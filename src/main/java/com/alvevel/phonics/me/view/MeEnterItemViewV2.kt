/*
 * Shows one entry of the Me page as a row built from a ModelContentV2: a title, a description, and
 * an icon that is either a static image or a Lottie animation. The init block inflates the layout
 * and enlarges sizes and margins on pad screens; setData then fills the views and installs the
 * click listener. A click routes to the entry's URL and reports its event. When the entry has
 * is_auth set and the ParentControlGate from Koin reports enabled, the route only happens after
 * the parent-control dialog is confirmed.
 */
package com.alvevel.phonics.me.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.alvevel.phonics.R
import com.alvevel.phonics.base.di.ScopeProvider
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.extension.setHeight
import com.alvevel.phonics.base.extension.setHorizontalMargin
import com.alvevel.phonics.base.extension.setLeftMargin
import com.alvevel.phonics.base.extension.setSize
import com.alvevel.phonics.base.extension.setTopMargin
import com.alvevel.phonics.base.parentcontrol.ParentControlGate
import com.obvalia.router.ClickRouter
import common.kit.social.EventReporter
import com.alvevel.phonics.base.view.AlertDialogHelper
import com.alvevel.phonics.base.view.ParentControlDlg
import com.alvevel.phonics.gsonparsemodel.ModelContentV2
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.setPadding
import com.obvalia.utils.extension.textSize
import com.obvalia.widget.recyclerview.ItemView
import com.alvevel.phonics.base.utils.ImageLoader
import org.jetbrains.anko.g_2
import org.koin.android.ext.android.getKoin

class MeEnterItemViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ItemView<ModelContentV2> {

    init {
        View.inflate(context, R.layout.item_view_me_enter_v2, this)
        setPadding(dpToPx(4))
        // Phone layouts keep the sizes from the XML; only pad screens get the larger icon, text
        // and margins set here.
        if (this@MeEnterItemViewV2.isPadView()) {
            findViewById<ImageView>(R.id.img).apply {
                setSize(32)
            }

            findViewById<TextView>(R.id.title).apply {
                textSize(24)
                setTopMargin(20)
            }

            findViewById<RelativeLayout>(R.id.root).apply {
                setHorizontalMargin(32)
                setHeight(68)
                g_2.b(this@apply, dpToPx(32))
            }

            findViewById<TextView>(R.id.subTitle).apply {
                textSize(20)
                setLeftMargin(14)
            }

            findViewById<ImageView>(R.id.arrow).apply {
                setImageResource(R.drawable.check_box_arrow_right)
            }
        } else {
            findViewById<RelativeLayout>(R.id.root)
        }
    }

    /**
     * A null model leaves the previous text, icon and click listener in place; otherwise each call
     * replaces the listener with one bound to the new model.
     */
    override fun setData(t: ModelContentV2?) {
        if (t != null) {
            findViewById<TextView>(R.id.title).text = t.name
            findViewById<TextView>(R.id.subTitle).text = t.desc

            showResourceIcon(t)

            setOnClickListener {
                onItemClicked(
                    v = t,
                    host = this,
                    content = t,
                    it = it,
                )
            }
        }
    }

    /**
     * Only resource_type 0 (image) and 1 (Lottie) change anything; any other value, or a null
     * model, leaves both views as they were.
     */
    fun showResourceIcon(v: ModelContentV2?) {
        if (v?.resource_type == 0) {
            findViewById<LottieAnimationView>(R.id.lottieAnim).visibility = View.GONE
            findViewById<ImageView>(R.id.img).apply {
                visibility = View.VISIBLE
                ImageLoader.load(findViewById<ImageView>(R.id.img), v?.icon)
            }
        } else if (v?.resource_type == 1) {
            findViewById<ImageView>(R.id.img).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lottieAnim).apply {
                visibility = View.VISIBLE
            }
            findViewById<LottieAnimationView>(R.id.lottieAnim).setAnimationFromUrl(v?.icon)
        }
    }

    companion object {

        /**
         * The report runs only after the route call, so it is made once per click that leads to
         * navigation.
         */
        private fun reportMyData(v: ModelContentV2) {
            EventReporter.report(
                "3.2_Phonics_me_page.2_Default_area.2_Phonics_me_page_entrance_ele",
                v.event
            )
        }
    }

    private fun onItemClicked(
        v: ModelContentV2,
        host: MeEnterItemViewV2,
        content: ModelContentV2,
        it: View,
    ) {
        // Entries that need authorization open behind the parent-control dialog when it is enabled
        if (v.is_auth != null && v.is_auth!!) {
            // A non-Activity context, or no ParentControlGate bound in the scope, makes the gate
            // count as disabled, so the entry routes directly.
            val activity = if (host.context is Activity) host.context as Activity? else null
            val isParentAllowed = activity?.let { activity ->
                activity.getKoin()
                    .getOrNull<ParentControlGate>(ScopeProvider.qualifier())
                    ?.isEnabled() ?: false
            } ?: false
            if (isParentAllowed) {
                AlertDialogHelper.create(host.context, 17).apply {
                    show()
                    // If the dialog's content view is not a ParentControlDlg, the method returns
                    // with the dialog shown and no handlers attached.
                    val dlg = getContentView() as? ParentControlDlg ?: return
                    dlg.setPositiveClicked {
                        dismiss()
                        // Routing and reporting happen only on the positive button; the close
                        // button just dismisses the dialog.
                        ClickRouter.route(dlg, content.url)
                        reportMyData(v)
                    }
                    dlg.setCloseClicked {
                        dismiss()
                    }
                }
                // This return keeps the direct route below from also firing while the dialog waits
                // for confirmation.
                return
            }
        }

        ClickRouter.route(host, content.url)
        reportMyData(v)
    }
}
