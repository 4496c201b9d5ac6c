/*
 * Base for navigation actions: holds the filter-control service and root that the subclass's
 * prepare sets. It also keeps one snapshot of navigator info taken from that service so it can be
 * handed back later.
 */
package jet.reportLogic.action;

import java.util.List;

import jet.controls.JetObject;
import jet.reportLogic.service.IFilterCtrlActionService;

public abstract class NavigationInfoAction extends AtomicAction {

    protected IFilterCtrlActionService viewCenter;
    protected JetObject root;
    
    protected abstract void prepare(IFilterCtrlActionService center, JetObject root);

    
    protected NavigationInfoAction(int type) {
        super(type);
    }
    
    public static final int NORMAL = 0;
    
    public static final int BUILD_IN = 1;


    private List restoreNavigatorInfo = null; 
	
    /**
     * Overwrites any earlier snapshot; restoreNavigatorInfo passes back the last one, or null if
     * none was taken.
     */
    protected void backupNavigatorInfo(int forward) {
    	restoreNavigatorInfo = viewCenter.backupNavigatorInfo(forward);
	}

    protected void restoreNavigatorInfo(int forward) {
		viewCenter.restoreNavigatorInfo(forward, restoreNavigatorInfo);
	}
    
}
