/*
 * Registers the book module's URL routes with the shared Router, mapping each path pattern to a
 * handler that launches the matching screen. Path segments such as :book_id and query values are
 * read from RouteParams, and most handlers pass the params unchanged to the target activity. Only
 * the detail route can decline a URL, and it is also the only one that records itself through
 * recordRoute before launching.
 */
package daltenix.api;

import android.app.Activity;
import android.net.Uri;
import android.util.Pair;

import com.obvalia.daltenix.base.ui.SearchBookAndUserActivity;
import com.obvalia.daltenix.base.ui.SearchBookAndUserMoreActivity;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.list.ui.BookDifficultyListActivity;
import com.obvalia.daltenix.vip.ui.VipBookTopicDetailActivity;
import com.obvalia.daltenix.vip.ui.VipBookTopicListActivity;

import module.router.RouteModule;

import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

/**
 * router for daltenix module
 */

public class DalteNixRouter implements RouteModule {
    /**
     * Registers every daltenix route with the shared Router. Each handler returns true once it
     * has launched its screen.
     */
    @Override
    public void init() {
        registerRoutes();
    }

    private void registerRoutes() {
        Router.instance().register("/daltenix/detail/:book_id", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                // A book_id that reads as 0 makes the handler return false, so no screen is
                // launched for this URL.
                if (params.getLong("book_id") == 0) {
                    return false;
                }
                // The pair of the detail activity's class name and the incoming URL is recorded
                // before the launch.
                Router.instance().recordRoute(new Pair<String, String>(DalteNixDetailActivity.class.getName(),params.getUrl()));
                DalteNixDetailActivity.launch(activity, params);
                return true;
            }
        });

        // The level list and difficulty list paths open the same activity with the full params, so
        // any difference between them comes only from the params they carry.
        Router.instance().register("/daltenix/list/:level_id", new Router.RouteHandler(BookDifficultyListActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                BookDifficultyListActivity.launch(activity, params);
                return true;
            }
        });

        Router.instance().register("/daltenix/difficulty/list", new Router.RouteHandler(BookDifficultyListActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                BookDifficultyListActivity.launch(activity, params);
                return true;
            }
        });

        // The plain search route ignores its params and starts the search screen with no
        // arguments.
        Router.instance().register("/daltenix/search", new Router.RouteHandler(SearchBookAndUserActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                SearchBookAndUserActivity.start(activity);
                return true;
            }
        });

        // The book-search and user-search routes share one activity and differ only in the start
        // method. search_word comes percent-encoded (see openMoreResults) and is decoded here.
        Router.instance().register("/daltenix/search/book/more", new Router.RouteHandler(SearchBookAndUserMoreActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                String searchWord = Uri.decode(params.getString("search_word"));
                SearchBookAndUserMoreActivity.startBookSearch(activity, searchWord);
                return true;
            }
        });

        Router.instance().register("/daltenix/search/user/more", new Router.RouteHandler(SearchBookAndUserMoreActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                String searchWord = Uri.decode(params.getString("search_word"));
                SearchBookAndUserMoreActivity.startUserSearch(activity, searchWord);
                return true;
            }
        });

        Router.instance().register("/daltenix/vip/list/:topic_id", new Router.RouteHandler(VipBookTopicDetailActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                // topic_id, pic and route are read out as separate arguments, while the whole
                // params object is also passed along.
                long topicId = params.getLong("topic_id");
                String pic = params.getString("pic");
                String route = params.getString("route");
                VipBookTopicDetailActivity.openTopicDetail(activity, topicId, pic, route, params);
                return true;
            }
        });

        Router.instance().register("/daltenix/vip/topic/list", new Router.RouteHandler(VipBookTopicListActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                // Starts the topic list with nothing taken from the URL.
                VipBookTopicListActivity.start(activity);
                return true;
            }
        });
    }
}
