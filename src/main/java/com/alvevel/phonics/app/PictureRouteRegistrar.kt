/*
 * Registers three router paths with handlers that read path parameters from RouteParams. One plays
 * a song album by id. One plays an album found in a fetched album list. One opens a book either as
 * a product detail screen or as a pages screen. Each handler returns true once it has started
 * navigation, or false when it rejects the request.
 */
package com.alvevel.phonics.app

import android.app.Activity
import android.util.Pair
import lib.base.data.query.QueryList as BaseQueryList
import framework.core.data.list.query.ShellPaperDetailCallback
import module.router.RouteModule
import com.alvevel.reading.product.ui.pages.DalteNixPagesActivityPh
import com.obvalia.daltenix.detail.ui.ProductDetailActivity
import com.obvalia.daltenix.playlist.controller.AlbumTypeListRequest
import com.obvalia.daltenix.playlist.model.Album
import com.obvalia.daltenix.playlist.ui.PlayAudioActivity
import app.daltenix.model.DalteNixInfo
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router
import org.json.JSONObject

class PictureRouteRegistrar : RouteModule {
    override fun register() {
        registerRoutes()
    }

    fun registerRoutes() {
        Router.getInstance().registerRoute("/song/album/play/:id", SongAlbumPlayRoute)
        Router.getInstance().registerRoute("/daltenix/album/play/:id", DalteNixAlbumPlayRoute)
        Router.getInstance().registerRoute("/daltenix/product_official/:book_id", ProductOfficialRoute)
    }

    private object SongAlbumPlayRoute : Router.RouteHandler(PlayAudioActivity::class.java) {
        override fun handle(
            activity: Activity,
            routeParams: RouteParams
        ): Boolean {
            // Only the album id is set: JSON such as {"albumid": 42} becomes an Album that goes
            // straight to the player, with no other fields filled.
            val albumId = routeParams.getLong("id")
            val json = JSONObject()
            json.put("albumid", albumId)
            val album = Album()
            album.fromJson(json)
            PlayAudioActivity.playAlbum(activity, album)
            return true
        }
    }


    private object DalteNixAlbumPlayRoute : Router.RouteHandler(PlayAudioActivity::class.java) {
        override fun handle(
            activity: Activity,
            routeParams: RouteParams
        ): Boolean {
            val albumId  = routeParams.getLong("id")
            // The handler returns true right away, and the player opens later from the
            // query-finish listener.
            val request = AlbumTypeListRequest(3)
            request.refresh()

            request.registerOnQueryFinishListener(ShellPaperDetailCallback { _, _, _ ->
                kotlin.runCatching {
                    //用反射，取出list
                    val declaredField = BaseQueryList::class.java.getDeclaredField("e")
                    if (declaredField != null) {
                        declaredField.isAccessible = true
                        val albumList = declaredField.get(request)
                        // The first album whose albumId equals the route id is played. With no
                        // match, for example id 7 in a list holding ids 3 and 5, the player opens
                        // with no album. An element that is not an Album throws, and runCatching
                        // swallows it.
                        if (albumList is ArrayList<*>) {
                            var matchedAlbum: Album? = null
                            for (album in albumList) {
                                album as Album
                                if (album.albumId == albumId) {
                                    matchedAlbum = album
                                    break
                                }
                            }
                            if (null == matchedAlbum) {
                                PlayAudioActivity.launch(activity)
                            } else {
                                PlayAudioActivity.playAlbum(activity, matchedAlbum)
                            }
                        }
                    }
                }
            })
            return true
        }
    }

    private object ProductOfficialRoute : Router.RouteHandler() {
        override fun handle(
            activity: Activity,
            routeParams: RouteParams
        ): Boolean {
            val bookId = routeParams.getLong("book_id")
            // A book_id of 0 rejects the route with false.
            if (bookId == 0L) {
                return false
            }

            // The detail screen needs view equal to "detail" and a nonzero product_id; otherwise
            // the book pages open in vertical orientation. In both cases the target class name and
            // the full params as JSON are recorded with the router before the screen starts.
            if ("detail" == routeParams.getString("view") && 0L != routeParams.getLong("product_id")) {
                Router.getInstance().addRouteRecord(Pair(ProductDetailActivity::class.java.name , routeParams.toJson()))
                ProductDetailActivity.start(activity, routeParams.getLong("product_id"))
            } else {
                Router.getInstance()
                    .addRouteRecord(Pair(DalteNixPagesActivityPh::class.java.name, routeParams.toJson()))
                DalteNixPagesActivityPh.start(
                    activity,
                    bookId,
                    DalteNixInfo.ScreenOrientation.Vertical
                )
            }
            return true
        }
    }
}
