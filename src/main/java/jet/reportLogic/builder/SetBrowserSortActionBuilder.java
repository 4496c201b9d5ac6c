/*
 * Builds an undoable edit that applies a browser-side sort to a report element, choosing between a
 * sort container and a list of sort entries. Each constructor checks the report and target by
 * exact class name, then fixes which form of sort data is stored; useSortInfos records that
 * choice. build then fills one DataContainerFilterAction through the matching
 * prepareToSetBrowserSort overload and appends it to the inherited composite action. The first
 * constructor accepts sections, tables, cross tabs, charts and maps, while the other three accept
 * only group panels and table groups.
 */
package jet.reportLogic.builder;

import java.util.List;
import java.util.Vector;

import jet.dataengine.groupengine.GroupConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.service.BrowseActionService;
import jet.reportset.JetRptReport;

public class SetBrowserSortActionBuilder extends EditingActionBuilder{
    private JetRptReport report;
    private JetRptObject target;
    private BrowseActionService browseService;
    private JetRptSortContainer sortContainer;
    /**
     * Sort entries set by the three group constructors; it stays null when the sort-container
     * constructor is used.
     */
    private List sortInfos;
    /**
     * Chooses the prepareToSetBrowserSort overload in build: true for the group constructors with
     * sortInfos, false for the constructor that stores sortContainer.
     */
    private boolean useSortInfos;

    /**
     * Matches the exact runtime class name, so a subclass of any listed type is rejected; a null
     * obj throws NullPointerException from getClass.
     */
    private boolean isTargetType(Object obj){
        return (obj.getClass().getName().equals(JetRptSectionObject.class.getName()) ||
        obj.getClass().getName().equals(JetRptNewTable.class.getName()) ||
        obj.getClass().getName().equals(JetRptCTCrossTab.class.getName()) ||
        obj.getClass().getName().equals(JetRptChartPlatform.class.getName()) ||
        obj.getClass().getName().equals(JetRptGMap.class.getName()) ||
        obj.getClass().getName().equals(JetRptGeoMap.class.getName()));
    }
    
    /**
     * Exact class-name match as in isTargetType, so subclasses of these group types do not pass.
     */
    private boolean isGroupType(Object obj){
    	return obj.getClass().getName().equals(JetRptGroupPanel.class.getName()) ||
    			obj.getClass().getName().equals(JetRptParallelGroupPanel.class.getName()) ||
    			obj.getClass().getName().equals(JetRptTableGroup.class.getName());
    }
    
    public SetBrowserSortActionBuilder(Object reportObj, Object targetObj, BrowseActionService browseService, JetRptSortContainer sortContainer) throws ActionBuilderException{
        // Only this constructor checks browseService; the group constructors accept a null service
        // and pass it on to the action.
        if (browseService == null){
            throw new ActionBuilderException("Unsurpported!");
        }

        // The report must be exactly JetRptReport; a subclass is rejected with its class name
        // wrapped in a ClassCastException.
        if (!(reportObj.getClass().getName().equals(JetRptReport.class.getName()))){
            throw new ActionBuilderException(new ClassCastException(reportObj.getClass().getName()));
        }

        if (!isTargetType(targetObj)){
            throw new ActionBuilderException(new ClassCastException(targetObj.getClass().getName()));
        }
        this.report = (JetRptReport)reportObj;
        this.target = (JetRptObject)targetObj;
        this.browseService = browseService;
        this.sortContainer = sortContainer;
        this.useSortInfos = false;
    }

    /**
     * Builds a one-entry sort list from a single field and an order code that goes straight into
     * SortInfo.
     */
    public SetBrowserSortActionBuilder(Object reportObj, Object targetObj, 
    		BrowseActionService browseService, String fieldName, int order) throws ActionBuilderException{
        if (!(reportObj.getClass().getName().equals(JetRptReport.class.getName())) ||
        		!isGroupType(targetObj)){
        	throw new ActionBuilderException(new ClassCastException());
        }

        this.report = (JetRptReport)reportObj;
        this.target = (JetRptGroupPanel)targetObj;
        this.browseService = browseService;
        sortInfos = new Vector();
        SortInfo sortInfo = new SortInfo(fieldName, false, order);
        sortInfos.add(sortInfo);
        this.useSortInfos = true;
    }

    public SetBrowserSortActionBuilder(Object reportObj, Object targetObj, 
    		BrowseActionService browseService, Vector fieldNames, Vector orderNames
    ) throws ActionBuilderException{
        if (!(reportObj.getClass().getName().equals(JetRptReport.class.getName())) ||
        		!isGroupType(targetObj)){
            throw new ActionBuilderException(new ClassCastException());
        }

        // A null fieldNames gives an empty sort list; otherwise orderNames must be non-null and
        // the same size, so two field names with one order name are rejected.
        if (fieldNames != null &&
            (orderNames == null || orderNames.size()!=fieldNames.size())){
            throw new ActionBuilderException("Wrong parameters!");
        }

        this.report = (JetRptReport)reportObj;
        this.target = (JetRptGroupPanel)targetObj;
        this.browseService = browseService;
        this.sortInfos = new Vector();
        if (fieldNames != null){
            for (int i = 0; i < fieldNames.size(); i++){
                // Names and orders are paired by index, and each order name becomes an order code
                // through GroupConstant.getOrderForString.
                SortInfo sortInfo = new SortInfo((String)fieldNames.get(i), false, GroupConstant.getOrderForString((String)orderNames.get(i)));
                this.sortInfos.add(sortInfo);
            }
        }
        this.useSortInfos = true;
    }

    public SetBrowserSortActionBuilder(Object reportObj, Object targetObj, 
    		List sortInfos, BrowseActionService browseService) throws ActionBuilderException {
        if (!(reportObj.getClass().getName().equals(JetRptReport.class.getName())) ||
        		!isGroupType(targetObj)){
            throw new ActionBuilderException(new ClassCastException());
        }

        this.report = (JetRptReport)reportObj;
        this.target = (JetRptGroupPanel)targetObj;
        this.browseService = browseService;
        // The caller's list is kept by reference, so changes made to it before build reach the
        // action.
        this.sortInfos = sortInfos;
        this.useSortInfos = true;
    }
    
    /**
     * Wraps any ActionException from preparing the action in ActionBuilderException, so nothing is
     * added to the composite when preparation fails.
     */
    public Action build() throws ActionBuilderException{
        DataContainerFilterAction action = new DataContainerFilterAction();
        try{
            if (useSortInfos){
                action.prepareToSetBrowserSort(target, sortInfos, browseService);
            }else{
                action.prepareToSetBrowserSort(target, browseService, sortContainer);
            }
        }catch(ActionException e){
            throw new ActionBuilderException(e);
        }
        
        // The atomic action joins the inherited composite, and that composite, not the single
        // action, is what build returns.
        getAction().addAtomicAction(action);
        return getAction();
    }
}
