/*
 * Registers five route patterns with the Router singleton when register is called, and each
 * handler opens one learning or product screen. Handlers that take an id read it from the path and
 * return false when it reads as 0, so the route is not handled. Otherwise they record the target
 * activity's class name with the route parameters and then start that activity. The talent show
 * route takes no id and always starts its screen.
 */
package daltenix.api;

import android.app.Activity;
import android.util.Pair;

import com.obvalia.daltenix.detail.ui.ProductDetailActivity;
import com.obvalia.daltenix.learn.ui.click.DalteNixClickListenerActivity;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.daltenix.learn.ui.reading.DalteNixReadingActivity;
import com.obvalia.daltenix.talentshow.ui.TalentShowActivity;

import module.router.RouteModule;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

public class DalteNixRouteModule implements RouteModule {
    @Override
    public void register() {
        registerDalteNixRoutes();
    }

    private void registerDalteNixRoutes() {
        Router.getInstance().addRoute("/daltenix/product/:product_id", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams segments) {
                long productId = segments.getLong("product_id");
                if (productId == 0) {
                    return false;
                }
                // Opens the detail screen only when the view parameter equals detail; any other or
                // absent value opens the listening screen with all route parameters.
                if ("detail".equals(segments.getString("view"))) {
                    Router.getInstance().recordRoute(new Pair<>(ProductDetailActivity.class.getName(), segments.getParams()));
                    ProductDetailActivity.start(activity, productId);
                } else {
                    Router.getInstance().recordRoute(new Pair<>(DalteNixListenerActivity.class.getName(), segments.getParams()));
                    DalteNixListenerActivity.startReadingPlain(activity, segments);
                }
                return true;
            }
        });

        Router.getInstance().addRoute("/daltenix/click_read/:book_id", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams segments) {
                long bookId = segments.getLong("book_id");
                if (bookId == 0) {
                    return false;
                }
                Router.getInstance().recordRoute(new Pair<>(DalteNixClickListenerActivity.class.getName(), segments.getParams()));
                DalteNixClickListenerActivity.start(activity, segments);
                return true;
            }
        });

        Router.getInstance().addRoute("/daltenix/product/record/:book_id", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams segments) {
                long bookId = segments.getLong("book_id");
                if (bookId == 0) {
                    return false;
                }
                Router.getInstance().recordRoute(new Pair<>(DalteNixReadingActivity.class.getName(), segments.getParams()));
                DalteNixReadingActivity.startFromActivity(activity, segments);
                return true;
            }
        });

        // The period segment is not read; this handler is built with the activity class and does
        // not call recordRoute.
        Router.getInstance().addRoute("/daltenix/product/show/:period", new Router.RouteHandler(TalentShowActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams segments) {
                TalentShowActivity.start(activity);
                return true;
            }
        });

        // Behaves like the product route with view set to detail, but without checking view.
        Router.getInstance().addRoute("/daltenix/product/detail/:product_id", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams segments) {
                long productId = segments.getLong("product_id");
                if (productId == 0) {
                    return false;
                }
                Router.getInstance().recordRoute(new Pair<>(ProductDetailActivity.class.getName(), segments.getParams()));
                ProductDetailActivity.start(activity, productId);
                return true;
            }
        });
    }
}
