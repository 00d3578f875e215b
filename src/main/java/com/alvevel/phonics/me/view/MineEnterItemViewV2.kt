/*
 * Renders one row of the "me" page entry list from a ModelContentV2: title, subtitle, and an icon
 * shown either as a static image or as a Lottie animation loaded from a URL. setData fills the
 * inflated layout, picks the icon view through showResource and installs a click listener that
 * calls the companion's onItemClick. That handler either opens the entry's url directly or, for
 * entries marked is_auth while the pay feature flag is on, first shows a ParentControlDlg and
 * opens the url only from its positive button. Every path that opens the url also reports the same
 * tracking event with the entry's event data.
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
import com.alvevel.phonics.base.contract.FeatureFlags
import com.alvevel.phonics.base.di.QualifierRegistry
import com.alvevel.phonics.base.track.EventTracker
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.view.DialogPresenter
import com.alvevel.phonics.base.view.ParentControlDlg
import com.alvevel.phonics.gsonparsemodel.ModelContentV2
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.paddingVertical
import com.obvalia.widget.recyclerview.DataBindable
import org.koin.android.ext.android.get
import infra.common.image.load.ImageLoader2

class MineEnterItemViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DataBindable<ModelContentV2> {

    init {
        View.inflate(context, R.layout.view_mine_enter_item_v3, this)

        paddingVertical = dpToPx(4)
    }

    companion object {
        /**
         * Public entry point for the tracking event; it delegates to the private reporter so
         * callers outside the class send the same event name and payload.
         */
        fun reportMyData(gson: ModelContentV2) {
            trackMyDataEntry(gson)
        }

        private fun trackMyDataEntry(gson: ModelContentV2) {
            EventTracker.report(
                "3.2_Phonics_me_page.2_Default_area.2_Phonics_me_page_entrance_ele",
                gson.getEvent()
            )
        }

        private fun onItemClick(
            gson: ModelContentV2,
            view: MineEnterItemViewV2,
            itemData: ModelContentV2,
            v: View
        ) {
            // Entries that need authorization go through the parent-control dialog when the flag is on
            if (gson.is_auth == true &&
                (view.context as? Activity)
                    ?.get<FeatureFlags>(QualifierRegistry.featureFlagsQualifier())
                    ?.isPayEnabled == true
            ) {
                val dlg = DialogPresenter.create(view.context, 17)
                dlg.show()
                (dlg.contentView as? ParentControlDlg)?.apply {
                    // On the authorized path nothing is opened or reported until the user
                    // confirms; closing only dismisses the dialog.
                    positiveClicked = {
                        dlg.dismissDialog()
                        Router.open(this, itemData.url)
                        reportMyData(gson)
                    }

                    closeClicked = {
                        dlg.dismissDialog()
                    }
                }
            } else {
                Router.open(view, itemData.url)
                trackMyDataEntry(gson)
            }
        }
    }

    private fun showResource(content: ModelContentV2?) {
        // resource_type 0 shows the static image and 1 shows the Lottie view; any other value, or
        // null content, leaves both views' visibility as the layout or an earlier bind set it.
        val isPic = content?.resource_type == 0
        if (isPic) {
            findViewById<LottieAnimationView>(R.id.lottieAnim).visibility = View.GONE
            findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
            ImageLoader2.displayImage(findViewById<ImageView>(R.id.img), content?.icon)
        } else if (content?.resource_type == 1) {
            findViewById<ImageView>(R.id.img).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lottieAnim).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.lottieAnim).setAnimationFromUrl(content?.icon)
        }
    }

    override fun setData(data: ModelContentV2?) {
        data?.apply {
            findViewById<TextView>(R.id.title).text = this.name
            findViewById<TextView>(R.id.subTitle).text = this.desc

            showResource(data)

            this@MineEnterItemViewV2.setOnClickListener {
                // The bound item is passed both as the tracking source and as the item whose url
                // is opened, so both always refer to the same entry.
                onItemClick(this, this@MineEnterItemViewV2, this, it)
            }
        }
    }
}
