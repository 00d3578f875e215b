/*
 * Registers four IM page paths with the shared Router when the module initializes, each mapped to
 * a handler that launches one activity. A handler receives the calling activity and the route's
 * parameters, pulls whatever values its target needs from those parameters, and always reports the
 * route as handled by returning true.
 */
package com.alvevel.phonics.imroute

import android.app.Activity
import com.alvevel.phonics.im.comment.CommentMessageActivityPh
import com.alvevel.phonics.im.message.MessageActivityPh
import com.alvevel.phonics.im.message.SearchUserInfoActivityPh
import com.alvevel.phonics.im.message.chat.AtMemberListActivityPh
import module.router.RouteModule
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router

/**
 * 注册 IM 消息相关页面的路由
 */
class ImRouteInitializer : RouteModule {

    override fun initialize() {
        registerRoutes()
    }

    /**
     * 注册App自身路由
     */
    private fun registerRoutes() {
        Router.getInstance().register("/im/messages", MessageRoute(MessageActivityPh::class.java))
        Router.getInstance().register("/im/messages/search", SearchUserRoute(SearchUserInfoActivityPh::class.java))
        Router.getInstance().register("/im/messages/notice", CommentRoute(CommentMessageActivityPh::class.java))
        // The path carries a :dialog_id segment, the same key AtMemberRoute reads with getLong, so
        // keep the two names in step.
        Router.getInstance().register("/im/chat/group/at_list/:dialog_id", AtMemberRoute(AtMemberListActivityPh::class.java))
    }

    class MessageRoute(cls: Class<MessageActivityPh>) : Router.RouteHandler(cls) {
        override fun handle(activity: Activity, param: RouteParams): Boolean {
            MessageActivityPh.launch(activity)
            return true
        }
    }

    class SearchUserRoute(cls: Class<SearchUserInfoActivityPh>) : Router.RouteHandler(cls) {
        override fun handle(activity: Activity, param: RouteParams): Boolean {
            SearchUserInfoActivityPh.launch(activity)
            return true
        }
    }

    class CommentRoute(cls: Class<CommentMessageActivityPh>) : Router.RouteHandler(cls) {
        override fun handle(activity: Activity, param: RouteParams): Boolean {
            // Forwards the chatinfo string parameter unchanged; MessageRoute and SearchUserRoute
            // ignore param entirely.
            CommentMessageActivityPh.launch(activity, param.getString("chatinfo"))
            return true
        }
    }

    class AtMemberRoute(cls: Class<AtMemberListActivityPh>) : Router.RouteHandler(cls) {
        override fun handle(activity: Activity, param: RouteParams): Boolean {
            // Only this handler reads numeric parameters: dialog_id, named by the path segment,
            // and request_code, which does not appear in the path.
            AtMemberListActivityPh.launchAfterLoad(activity, param.getLong("dialog_id"), param.getInt("request_code"))
            return true
        }
    }
}
