/*
 * Top header of a discovery page, with a title, a description, a top image and two action texts.
 * init sets the root and the image widths to the screen width plus 3, and registers this view as
 * click listener for both actions. onClick dispatches by view id: random listen posts an
 * EventMessage on the default EventBus, and favorite opens PlayAudioActivity at index 0 of
 * Album.getPlayListAlbum(). setIsListenerView shows or hides both actions together.
 */
package com.alvevel.phonics.discovery.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.ContextUtils
import app.media.ScreenUtils2
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import app.ids.LayoutRes2
import com.alvevel.phonics.discovery.ViewIdResources
import com.alvevel.phonics.discovery.model.ListenMode
import com.obvalia.daltenix.playlist.model.Album
import com.obvalia.daltenix.playlist.ui.PlayAudioActivity
import com.obvalia.utils.EventMessage
import org.greenrobot.eventbus.EventBus

class DiscoveryTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), View.OnClickListener {
    private val viewCache: MutableMap<Int, View> = HashMap()


    init {
        inflate(
            context,
            LayoutRes2.view_discovery_top, this
        )

        // The root and image widths set just below exceed the screen width, and disabling clipping
        // here keeps drawing past this layout's edges visible.
        clipToPadding = false
        clipChildren = false

        (findChildView(ViewIdResources.vRoot) as ConstraintLayout).layoutParams.width = ScreenUtils2.getScreenWidth(context)+3
        (findChildView(ViewIdResources.ivTopImg) as ImageView).layoutParams.width = ScreenUtils2.getScreenWidth(context)+3

        (findChildView(ViewIdResources.tvRandomListen) as TextView).setOnClickListener(this)
        (findChildView(ViewIdResources.tvFavorite) as TextView).setOnClickListener(this)

    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)


        // A null view matches neither branch, so nothing happens.
        when(v?.id){
            ViewIdResources.tvRandomListen ->{
                // Only posts the mode; any registered subscriber decides what random listening
                // does.
                EventBus.getDefault().post(EventMessage(ListenMode.RANDOM_LISTEN))
            }
            ViewIdResources.tvFavorite ->{
                // Returns silently when no Activity can be resolved from the view's context, since
                // playAlbumAt needs one.
                val activity: Activity = ContextUtils.getActivity(v.context)?:return
                PlayAudioActivity.playAlbumAt(activity, Album.getPlayListAlbum(), 0)
            }
        }
    }

    fun setDesc(desc: String?) {
        (findChildView(ViewIdResources.tvDesc) as TextView).text = desc
    }

    /**
     * One flag drives both actions, so they are never shown separately.
     */
    fun setIsListenerView(isListener:Boolean){
        (findChildView(ViewIdResources.tvRandomListen) as TextView).visibility = if (isListener) View.VISIBLE else View.GONE
        (findChildView(ViewIdResources.tvFavorite) as TextView).visibility = if (isListener) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String?) {
        (findChildView(ViewIdResources.tvTitle) as TextView).text = title
    }

    fun setTopImg(resId: Int?) {
        // A null id leaves the current image in place.
        if (resId == null){
            return
        }
        (findChildView(ViewIdResources.ivTopImg) as ImageView).setImageResource(resId)
    }

    private fun findChildView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
