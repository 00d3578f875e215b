/*
 * Implements an init step that first asks the resource manager for the "difficulty" resource, then
 * maps four route type strings to newly built router objects in the shared type registry.
 */
package app.ids;

import app.service.Initializable;

import com.alvevel.business.util.onlineconfig.ResourceManager;

import framework.common.router.core.TypeRegistry;

import daltenix.api.PerusalRouter;
import daltenix.api.DalteNixRouteModule;
import daltenix.api.DalteNixRouter;
import daltenix.api.TalentShowRouteModule;

public class DalteNixInitializer implements Initializable {
    @Override
    public void init() {
        //请求难度资源
        ResourceManager.getInstance().requestResource("difficulty");
        //注册路由
        TypeRegistry typeRegistry = TypeRegistry.getInstance();
        // Registration runs after the resource request has been issued, and each key gets its own
        // newly constructed router.
        typeRegistry.register("book", new DalteNixRouter());
        typeRegistry.register("product", new DalteNixRouteModule());
        typeRegistry.register("talentshow", new TalentShowRouteModule());
        typeRegistry.register("perusal", new PerusalRouter());
    }
}
