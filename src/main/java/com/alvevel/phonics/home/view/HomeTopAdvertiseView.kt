/*
 * Shows the home page header: a banner carousel, a row of up to four icon shortcuts and a list of
 * recommended adverts, all driven by one HomeTopAdvertise value. Every constructor ends in the
 * three-argument one, which inflates the layout and caches the child views that setData later
 * fills. setData stores the value first, because hasData reads it to choose the banner container's
 * look. It then hands banners, shortcuts and recommends to their own setters; the shortcut and
 * recommend setters hide their sections when the list is null or empty.
 */
package com.alvevel.phonics.home.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.alvevel.phonics.base.jingang.JinGang
import com.alvevel.phonics.base.model.ImageAdvert
import com.alvevel.phonics.home.R
import com.obvalia.utils.DisplayUtils
import com.obvalia.widget.recyclerview.DataView
import com.alvevel.phonics.base.utils.ImageLoader
import framework.common.list.source.ListDataSource
import com.alvevel.phonics.base.utils.Router
import service.core.stat.StatManager

class HomeTopAdvertiseView: FrameLayout, DataView<HomeTopAdvertise> {
    constructor(context: Context): this(context, null)

    constructor(context: Context, attributes: AttributeSet?): this(context, attributes, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): super(context, attributeSet, defStyleAttr) {
        initViews()
    }

    private var bannerView: HomeBannerView? = null
    private var bannerLayout: LinearLayout? = null
    private var jinGangLayout: LinearLayout? = null
    private var jinGang1Layout: LinearLayout? = null
    private var jinGang1Image: ImageView? = null
    private var jinGang1Text: TextView? = null
    private var jinGang2Layout: LinearLayout? = null
    private var jinGang2Image: ImageView? = null
    private var jinGang2Text: TextView? = null
    private var jinGang3Layout: LinearLayout? = null
    private var jinGang3Image: ImageView? = null
    private var jinGang3Text: TextView? = null
    private var jinGang4Layout: LinearLayout? = null
    private var jinGang4Image: ImageView? = null
    private var jinGang4Text: TextView? = null
    private var recommendLayout: LinearLayout? = null
    private var recommendListView: ListView? = null

    /**
     * Last value passed to setData; hasData reads its banners.
     */
    private var data: HomeTopAdvertise? = null

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.home_top_advertise_view, this, true)
        bannerView = findViewById(R.id.viewBanner)
        bannerLayout = findViewById(R.id.llyBannerContainer)
        bannerView?.setIndicatorsPadding(32)
        jinGangLayout = findViewById(R.id.llyJingGang)
        jinGang1Layout = findViewById(R.id.llyJinGang1)
        jinGang1Image = findViewById(R.id.imgJinGang1)
        jinGang1Text = findViewById(R.id.tvJinGang1)
        jinGang2Layout = findViewById(R.id.llyJinGang2)
        jinGang2Image = findViewById(R.id.imgJinGang2)
        jinGang2Text = findViewById(R.id.tvJinGang2)
        jinGang3Layout = findViewById(R.id.llyJinGang3)
        jinGang3Image = findViewById(R.id.imgJinGang3)
        jinGang3Text = findViewById(R.id.tvJinGang3)
        jinGang4Layout = findViewById(R.id.llyJinGang4)
        jinGang4Image = findViewById(R.id.imgJinGang4)
        jinGang4Text = findViewById(R.id.tvJinGang4)
        recommendLayout = findViewById(R.id.llyRecommend)
        recommendListView = findViewById(R.id.lvRecommends)
    }

    /**
     * True only when banners exist and are non-empty; null data or a null list gives false.
     */
    fun hasData(): Boolean {
        data?.banners?.let {
            return it.isNotEmpty()
        }
        return false
    }
    /**
     * Subtracts 20 dp while the banner container is visible; if dpToPx turns 20 into 40 px, a 400
     * px banner gives 360.
     */
    fun getBannerHeight(): Int {
        return (bannerView?.height ?: 0) -
                (if (bannerLayout?.visibility == View.VISIBLE) DisplayUtils.dpToPx(20f, context) else 0)
    }

    override fun setData(data: HomeTopAdvertise?) {
        this.data = data
        // Without banners, the banner view shrinks to a fixed 20 dp strip on a plain colour; with
        // banners, it wraps its content over the drawable background.
        if (hasData()) {
            bannerLayout?.setBackgroundResource(R.drawable.bg_home_top_advertise_top)
            bannerView?.layoutParams?.height = LayoutParams.WRAP_CONTENT
        } else {
            bannerLayout?.setBackgroundResource(R.color.alphaBlack)
            bannerView?.layoutParams?.height = DisplayUtils.dpToPx(20f, context)
        }
        setBanners(data?.banners)
        setJinGangs(data?.jinGangs)
        setRecommend(data?.recommends)
    }

    private fun setBanners(advertiseList: List<ImageAdvert>?) {
        bannerView?.setData(advertiseList)
    }

    /**
     * Null or empty lists hide the whole row. Otherwise all four slots first become INVISIBLE, so
     * slots filled by a longer earlier list do not stay visible. Then the first min(size, 4) slots
     * are shown, and any entries past the fourth are ignored. INVISIBLE rather than GONE keeps the
     * space of the empty slots. Example: two entries show slots 1 and 2 and leave 3 and 4 blank.
     */
    private fun setJinGangs(jinGangs: List<JinGang>?) {
        if (jinGangs == null) {
            jinGangLayout?.visibility = View.GONE
            return
        }

        jinGangLayout?.visibility = View.VISIBLE
        jinGang1Layout?.visibility = View.INVISIBLE
        jinGang2Layout?.visibility = View.INVISIBLE
        jinGang3Layout?.visibility = View.INVISIBLE
        jinGang4Layout?.visibility = View.INVISIBLE

        if (jinGangs.isEmpty()) {
            jinGangLayout?.visibility = View.GONE
        } else {
            if (jinGangs.isNotEmpty()) {
                jinGang1Layout?.visibility = View.VISIBLE
                // The listener captures this call's list, so a click opens the route from the list
                // that was bound most recently.
                jinGang1Layout?.setOnClickListener { jinGangOneClick(jinGangs,it) }
                ImageLoader.getInstance().load(jinGangs[0].icon, jinGang1Image)
                jinGang1Text?.setText(jinGangs[0].title)
            }

            if (jinGangs.size > 1) {
                jinGang2Layout?.visibility = View.VISIBLE
                jinGang2Layout?.setOnClickListener { jinGangTwoClick(jinGangs,it) }
                ImageLoader.getInstance().load(jinGangs[1].icon, jinGang2Image)
                jinGang2Text?.setText(jinGangs[1].title)
            }

            if (jinGangs.size > 2) {
                jinGang3Layout?.visibility = View.VISIBLE
                jinGang3Layout?.setOnClickListener { jinGangThreeClick(jinGangs,it) }
                ImageLoader.getInstance().load(jinGangs[2].icon, jinGang3Image)
                jinGang3Text?.setText(jinGangs[2].title)
            }

            if (jinGangs.size > 3) {
                jinGang4Layout?.visibility = View.VISIBLE
                jinGang4Layout?.setOnClickListener { jinGangFourClick(jinGangs,it) }
                ImageLoader.getInstance().load(jinGangs[3].icon, jinGang4Image)
                jinGang4Text?.setText(jinGangs[3].title)
            }
        }
    }

    /**
     * Does nothing unless the view's context is an Activity, since the route is opened with the
     * context cast to Activity. Otherwise it logs a 1-based click event and opens the first
     * entry's route. The other three handlers differ only in index and event suffix.
     */
    private fun jinGangOneClick(jinGangs: List<JinGang>, v: View) {
        if (context is Activity){
            StatManager.onEvent("Phonics_statistics", "mine_Kingkong_click1")
            Router.getInstance().open(context as Activity, jinGangs[0].route)
        }
    }

    private fun jinGangTwoClick(jinGangs: List<JinGang>, v: View) {
        if (context is Activity){
            StatManager.onEvent("Phonics_statistics", "mine_Kingkong_click2")
            Router.getInstance().open(context as Activity, jinGangs[1].route)
        }
    }

    private fun jinGangThreeClick(jinGangs: List<JinGang>, v: View) {
        if (context is Activity){
            StatManager.onEvent("Phonics_statistics", "mine_Kingkong_click3")
            Router.getInstance().open(context as Activity, jinGangs[2].route)
        }
    }

    private fun jinGangFourClick(jinGangs: List<JinGang>, v: View) {
        if (context is Activity){
            StatManager.onEvent("Phonics_statistics", "mine_Kingkong_click4")
            Router.getInstance().open(context as Activity, jinGangs[3].route)
        }
    }

    /**
     * Builds a new adapter on each call by wrapping the list in RecommendAdapter; null or empty
     * lists hide the section.
     */
    private fun setRecommend(recommends: List<ImageAdvert>?) {
        if (recommends == null || recommends.isEmpty()) {
            recommendLayout?.visibility = View.GONE
            return
        }

        recommendLayout?.visibility = View.VISIBLE
        recommendListView?.adapter = HomeRecommendAdapter(context, RecommendAdapter(recommends))

        recommendListView?.setOnItemClickListener { parent, view, position, id -> onRecommendItemClick(parent, view, position, id) }
    }

    /**
     * Exposes a fixed list to ListDataSource by size and position; itemAt throws for a position
     * outside the list.
     */
    class RecommendAdapter(private val list: List<ImageAdvert>): ListDataSource<ImageAdvert>() {
        override fun itemCount(): Int {
            return list.size
        }

        override fun itemAt(position: Int): ImageAdvert {
            return list[position]
        }

    }

    /**
     * Only reports a statistics event; position is 0-based, so the first row is logged as click1.
     */
    private fun onRecommendItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        StatManager.onEvent("Phonics_statistics", "home_courserecommend_click${position+1}")
    }


}
