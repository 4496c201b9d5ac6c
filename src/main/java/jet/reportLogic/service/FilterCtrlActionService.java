package jet.reportLogic.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptFilterControl;
import jet.report.navigation.JetRptNavigation;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

/**
 * Filter-control service bound to one report and its universe.
 */
public class FilterCtrlActionService extends AbstractFilterCtrlActionService {

    private IReport report;
    private JetUUniverse universe = null;

    public FilterCtrlActionService(JetUUniverse universe, IReport report, int mode){
        super(mode);
        this.report = report;
        this.universe = universe;
    }
    
    public IReport getReport() {
        return report;
    }
    /**
     * get Filter Controler by key
     * @param key
     * @return JetRptFilterControl
     */
    @Override
    public JetRptFilterControl getFC(Object key){
        // The key must be the control's instance name as a String, the same value that getFCKey
        // returns.
        return (JetRptFilterControl)report.nameToObject((String)key);
    }
    /**
     * get instance name of Filter Controler
     */
    @Override
    public Object getFCKey(JetRptFilterControl fc){
        return fc.getInstNameDirectly();
    }
    
    /**
     * for getting the applied DCs,the DCs applied to the OFs as input parameters
     * @param ofs
     * @return List and all elements are IDataContainer
     */
    @Override
    public List getAppliedDCs(List ofs) {
    	// Null input or null filters give no entries. Each container appears once, in the order
    	// first seen.
    	List dcs = new ArrayList();
        if (ofs == null)
            return dcs;
        for (Iterator itr = ofs.iterator(); itr.hasNext(); ) {
            OnScreenFilter tmp = (OnScreenFilter) itr.next();
            if (tmp == null)
                continue;
            Collection dcc = ObjectLogicFactory.getOnScreenFilterLogic()
				.getOnScreenFilterAppliedTo(this.universe, tmp, report, true);
            for (Iterator itrr = dcc.iterator(); itrr.hasNext(); ) {
            	IDataContainer dc = (IDataContainer) itrr.next();
                // The list lookup is linear, so the cost grows with containers squared, which
                // suits small filter sets.
                if (!dcs.contains(dc))
                	dcs.add(dc);
            }
        }
        return dcs;
    }

    /**
     * for getting the Navigations in the report
     * @return List and all elements are JetRptNavigation
     */
    @Override
    public List getNavigations() {
	    // Collects navigations at any depth below the report. With no report, the list is empty.
	    if(report == null)
	        return new ArrayList();
	    else{
	        BasicComponentLogic compLogic = ObjectLogicFactory.getBasicComponentLogic();
	        ArrayList navs = new ArrayList();
	        compLogic.getAllPosterityComponentByClass((JetObject)report, JetRptNavigation.class, navs);
	        return navs;
	    }
    }
}
