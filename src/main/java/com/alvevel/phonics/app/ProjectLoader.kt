/*
 * Loads a project by route and turns the manager's callback events into PhResultModel values for a
 * single caller. loadProject stores the callback and the route in this singleton, so a later load
 * replaces the callback, and events from an earlier request then reach the newest one. States are
 * 0 for available, 1 for downgrade or finished update, 2 for a missing project, the only failure,
 * and 3 for updating.
 */
package com.alvevel.phonics.app

import app.zensalio.ZensaLioManager
import app.zensalio.ProjectInfo

object ProjectLoader {

    private var route: String? = null

    /**
     * 回调
     */
    private var callback: ((PhResultModel) -> Unit)? = null

    fun getCallback() = callback

    /**
     * 加载过程数据模型
     */
    data class PhResultModel(
        private val pckInfo: ProjectInfo?,
        private val success: Boolean,
        val errmsg: String?,
        var state: Int
    )

    /**
     * The callback may be null, in which case every event is dropped.
     */
    fun loadProject(projectRoute: String, callback: ((PhResultModel) -> Unit)?) {
        this.callback = callback
        this.route = projectRoute
        ZensaLioManager.getProject(projectRoute, ProjectCallback())
    }

    class ProjectCallback : ZensaLioManager.ProjectCallback {
        override fun onUpdating(projectName: String?) {
            getCallback()?.invoke(PhResultModel(null, success = true, errmsg = "", state = 3))
        }

        override fun onAvailable(projectName: String?, projectVersion: String?) {
            getCallback()?.invoke(PhResultModel(null, success = true, errmsg = "", state = 0))
        }

        override fun onDowngrade(projectName: String?, projectVersion: String?) {
            getCallback()?.invoke(PhResultModel(null, success = true, errmsg = "", state = 1))
        }

        override fun onProjectNotExist(projectName: String?) {
            getCallback()?.invoke(PhResultModel(null, success = false, errmsg = "project not exist", state = 2))
        }

        override fun onUpdateFinish(projectName: String?) {
            getCallback()?.invoke(PhResultModel(null, success = true, errmsg = "", state = 1))
        }

    }
}
