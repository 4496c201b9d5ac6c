/*
 * Static factory that returns a new DesignServiceImpl as a DesignService on every call.
 */
package jet.rptservice.api;

import jet.rptservice.api.design.DesignService;
import jet.rptservice.design.DesignServiceImpl;

public class DesignServiceFactory {
    
    public static DesignService createDesignService() {
        return new DesignServiceImpl();
    }
}
