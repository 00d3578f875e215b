package lib.biz.commodity.route;

import app.base.service.ActionRoute;
import app.base.service.action.handler.ActivityAction;
import app.listener.activity.ActivityCallback;
import lib.biz.base.ActionRouter;

/**
 * The commodity screen's "earn more" action: runs the handler bound to "/commodity/config/action"
 * in ActionRouter (null while none is).
 */
public class CommodityActionRoute extends ActionRoute {

    public static final String PATH = "/commodity/config/action";

    @Override
    public Object getAction() {
        final ActivityCallback handler = ActionRouter.get(PATH);
        if (handler == null) {
            return null;
        }
        return (ActivityAction) handler::handle;
    }
}
