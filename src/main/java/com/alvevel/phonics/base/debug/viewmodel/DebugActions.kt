/*
 * Holds the debug screen's ordered entries and the binder functions that give each row its
 * behaviour. debugItems is the list the view model renders, and each ShowInfoItem pairs a label
 * with a binder that render calls once the row's TextView exists. The binders attach listeners
 * instead of acting at once, so the environment switch, logout, reflective call or activity launch
 * only happens on user input.
 */
package com.alvevel.phonics.base.debug.viewmodel

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvevel.phonics.base.HandlerHolder
import com.alvevel.phonics.base.bridge.EnvSwitcher
import com.alvevel.phonics.base.extension.openActivity

/*
* @description : Debug界面的数据与事件绑定
*
* */
object DebugActions {

    /*
    * 数据绑定
    * */
    val debugItems = arrayListOf<DebugLayoutRenderer<out TextItemModel>>(
        ShowInfoItem(ShowInfoModel("切换环境"), SwitchEnvBinder),
        ShowInfoItem(ShowInfoModel("退出登录"), LogoutBinder)
    )

    /*
    * （View视图，切换环境按钮）
    * */
    private object SwitchEnvBinder : (ViewGroup, View,ShowInfoModel) -> Unit {
        override fun invoke(debugList: ViewGroup, child: View,model: ShowInfoModel) {
            // Registers the row for long press. The cast requires the row's context to be an
            // Activity, or it throws.
            EnvSwitcher.getSharedInstance().setLongPressListener(child.context as Activity, child)
        }
    }

    /*
    * (View视图，退出登录视图)
    * */
    private object LogoutBinder : (ViewGroup, View,ShowInfoModel) -> Unit {
        override fun invoke(debugList: ViewGroup, child: View,model: ShowInfoModel) {
            child.setOnClickListener {
                logout(it)
            }
        }
        private fun logout(view: View) {
            // If there is no account, the safe call makes logout do nothing.
            HandlerHolder.getInstance().account?.logout()
        }

    }

    /*
    * (View视图,现在不用，Debug留着待用)
    * */
    private val maxLinesBinder: (ViewGroup, View,ShowInfoModel) -> Unit = {
        debugList, child,model -> (child as? TextView)?.maxLines = 10
    }

    /*
    * 反射调用绑定(View视图，反射调用的Model)
    * */
    private val reflectCallBinder: (ViewGroup, View, ReflectFunModel) -> Unit = object : (ViewGroup, View, ReflectFunModel) -> Unit{
        override fun invoke(debugList: ViewGroup, child: View, model: ReflectFunModel) {
            child.setOnClickListener {
                invokeReflectFun(view = child, model = model)
            }
        }
    }

    /*
    * 代码启动绑定(View视图，代码启动的Model)
    * */
    private val startActBinder: (ViewGroup, View, StartActModel) -> Unit = object : (ViewGroup, View, StartActModel) -> Unit{
        override fun invoke(viewGroup: ViewGroup, child: View, model: StartActModel) {
           child.setOnClickListener {
               startAct(view = child, model = model)
           }
        }

    }

    /*
    * 反射调用函数(View视图,反射调用的Model)
    * */
    fun invokeReflectFun(view: View, model: ReflectFunModel) {
        try {
            // getDeclaredMethod only finds methods declared on the target's runtime class, and
            // their parameter types must match paramsTypes exactly.
            val method = model.target::class.java.getDeclaredMethod(model.funName,
                *model.paramsTypes)
            // Any failure is caught and ignored, whether it comes from the lookup, from access or
            // from the invoked method itself, so a bad model does nothing.
            method.invoke(model.target,*model.args)

        } catch (e: Throwable) {
            /* no-op */
        }
    }

    /*
    * 代码启动Activity(View视图,代码启动的Model)
    * */
    fun startAct(view: View, model: StartActModel) {
        try {
            // Launches with the view's context, not model.context, and launch errors are swallowed
            // just like the reflective call.
            view.context.openActivity(model.targetAct)
        } catch (t: Throwable) {
            /* no-op */
        }
    }

}
