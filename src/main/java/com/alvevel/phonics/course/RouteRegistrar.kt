/*
 * Adds the course module's four routes to the shared Router when register is called. Each handler
 * opens its screen and returns true. Two ignore the route parameters, and two pass a single named
 * parameter on.
 */
package com.alvevel.phonics.course

import android.app.Activity
import android.content.Intent
import module.router.RouteModule
import com.alvevel.phonics.course.ui.CourseHomeActivity
import com.alvevel.phonics.course.view.PractiseListActivityPh
import com.alvevel.phonics.course.view.ProductListActivityPh
import com.alvevel.phonics.course.view.QuizBookActivity
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router

class RouteRegistrar:RouteModule {
    private fun registerRoutes() {
        Router.getInstance().addRoute("/course/practise",PractiseListRoute(PractiseListActivityPh::class.java));
        Router.getInstance().addRoute("/phonics_products",ProductListRoute(ProductListActivityPh::class.java));
        // The :id segment is read back as the "id" parameter in CourseHomeRoute.
        Router.getInstance().addRoute("/course/home/:id",CourseHomeRoute());
        Router.getInstance().addRoute("/course/errorEdition",ErrorEditionRoute());
    }

    override fun register() {
        registerRoutes()
    }

    internal class PractiseListRoute(clazz: Class<PractiseListActivityPh>) : Router.RouteHandler(clazz) {
        /**
         * Ignores params and always opens the practise list.
         */
        override fun handle(activity: Activity, params: RouteParams): Boolean {
            activity.startActivity(Intent(activity, PractiseListActivityPh::class.java))
            return true
        }
    }

    internal class ProductListRoute(clazz: Class<ProductListActivityPh>) : Router.RouteHandler(clazz) {
        override fun handle(activity: Activity, params: RouteParams): Boolean {
            activity.startActivity(Intent(activity, ProductListActivityPh::class.java))
            return true
        }
    }
    internal class  CourseHomeRoute():Router.RouteHandler(){

        override fun handle(activity: Activity?, params: RouteParams?): Boolean {
            // id may be null when params is null or lacks "id"; it is passed on unchecked.
            var id= params?.getParam("id");
            CourseHomeActivity.start(activity,id)
            return true
        }
    }
    internal class ErrorEditionRoute():Router.RouteHandler(){

        override fun handle(activity: Activity?, params: RouteParams?): Boolean {
            // Passes the "subject" parameter, possibly null, to QuizBookActivity.
            QuizBookActivity.start(activity,params?.getParam("subject"))
            return true
        }
    }
}
