package jet.rptservice.design;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptFilterControl;
import jet.report.gmap.JetRptGMap;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.CreateFilterControlActionBuilder;
import jet.reportLogic.builder.CreateNavigationActionBuilder;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectInfo.OnScreenFilterValue;
import jet.reportLogic.objectInfo.osf.OSFEntryInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisHeaderInfo;
import jet.reportLogic.objectInfo.vctobject.VCTDBHeaderInfo;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.IActionEnvParameter;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.vctobject.IVCTAxisHeaderPositionInfo;
import jet.rptservice.api.design.vctobject.IVCTComponetPositionInfo;
import jet.rptservice.api.design.vctobject.IVCTDBHeaderPositionInfo;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.Tools;

import toolkit.db.gui.MappingSQLType;

public abstract class AbstractActionExecutor{

    /**
     * These services are static and shared by every executor instance.
     */
    private static CreateObjectService ALIGNMENT_HOR_STR_NAMES;
    protected static EditObjectService editService;
    private static InsertObjectService ALIGNMENT_VER_STR_NAMES;
    protected ActionManagerForService am = null;
    protected IReportViewCenter rptViewCenter = null;
    protected Hashtable props = null;
    protected JetRptReport report = null;
    protected JetRptReport view = null;
    protected IActionEnvParameter actionEnvParam = null;

    /**
     * Tracks a container's own data set and the set its data resources come from. Both start as
     * the same set, and only the resource set can be replaced.
     */
    private class DataSetInfo {

        private DataSet originalSet = null;
        private DataSet dataResourceSet = null;
        
        private Vector items = new Vector();
        
        private DataSetInfo(DataSet dataSet){
            this.originalSet = dataSet;
            this.dataResourceSet = dataSet;
        }
        
        private void setDataResourceSet(DataSet set){
            this.dataResourceSet = set;
        }
        
        /**
         * A resource type of 0 counts as having none, and so does a null set.
         */
        private boolean hasDataResourceType(){
        	if(dataResourceSet == null)
                return false;
        	return dataResourceSet.getDataResourceType() != 0;
        }
        
    }
    
    /**
     * index is used for positional insertion, while offset and lineType are used only when
     * isFlowAction is true.
     */
    private class InsertingInfo {
    	boolean isFlowAction = false; 
    	int index;
    	int offset;
        int lineType;
    }
    
    /**
     * By default the target is treated as an increasing container.
     */
    private class IncreasingContainerInfo {
    	boolean isIncContainer = true; 
    	boolean autoResetPage = false;
    }

    
    /********************** private methods ******************/
    
    /**
     * add filter control, this method is a private implement
     * @return Vector: Selection
     */
    private Vector getCateogryGroupInfo() throws ActionException, JRScheduleException{
        String parentContainer = (String) props.get("parent_container") ;
        FilterControlInfo fcInfo = (FilterControlInfo) props.get("object_info");
        String x = (String) props.get("x");
        String y = (String) props.get("y");
        String filterControlType = (String) props.get("filter_control_type");
        // Integer.parseInt also throws NumberFormatException for null, so a missing type behaves
        // like 1.
        int fctype = 1;
        try{
            fctype = Integer.parseInt(filterControlType);
        }catch(NumberFormatException ex){
        }
        
        InsertingInfo ii = null;
        int X = 0, Y = 0;
        boolean multiSelect = true;
        JetObject container = null;
        int index = 0;
        // Type 2 targets the built-in filter control container. Its multi-select flag comes from
        // "marks" and defaults to true when absent. Other types need a parent that is a
        // JetContainable.
        if(fctype == 2){
            Boolean marks = (Boolean)props.get("marks");
            multiSelect = (marks == null)?true:marks.booleanValue();
            container = view.getBuildInFilterCtrlContainer();
            index = editService(container);
        }
        else{
            container = view.nameToObject(parentContainer);
            if(container == null || !(container instanceof JetContainable)){
                throw new JRSInvalidParameterException();
            }
            // If x parses but y does not, X keeps its parsed value and Y stays 0.
            try{
                X = Integer.parseInt(x);
                Y = Integer.parseInt(y);
            }catch(NumberFormatException ex){
            }
            ii = this.editChartLegendLinkToReportProperties(container);
            index = ii.index;
        }
        List formats = fcInfo.getOSFEntryList();
        OSFEntryInfo entryInfo = formats.size() > 0 ? (OSFEntryInfo) formats.get(0) : null;
        /* Adds default property values for filter control */
        if (fcInfo.getFormat() == null || fcInfo.getPropertyValue(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)) == null || fcInfo
                .getPropertyValue(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)) == null){
            getCause(fcInfo);
        }
        
        /* Builds filter control */
        JetObject filterControl = (JetObject) ((new CreateFilterControlActionBuilder(fcInfo)).build().doAction().elementAt(0));
        // The builder's first result must be a filter control. Anything else is reported with
        // error 250004 and the info object.
        if (!(filterControl instanceof JetRptFilterControl)){
            throw new JRScheduleException(250004, new Object[]{fcInfo}, null); 
        }
        
        /* Applies the "marks" flag to a build-in filter control */
        if (fctype == 2){
            ((JetRptFilterControl) filterControl).setJetCSerializable(multiSelect);
        }
        
        IncreasingContainerInfo icinfo = editChartShowValueLinkToReportProperties();
        
        Vector obj = null;
        // ii stays null on the built-in path, so that path always uses insertFilterCtrl. Flow
        // layouts place the control by offset and line type instead of by index.
        if(ii != null && ii.isFlowAction){
        	Vector parentV = new Vector();
            parentV.add(container);
            Vector childrenV = new Vector();
            childrenV.add(filterControl);
            Vector indexV = new Vector();
            indexV.add(new Integer(ii.offset));
            Vector lineTypeV = new Vector();
        	lineTypeV.add(new Integer(ii.lineType));
            // The four vectors are parallel, and element i of each describes one move, so they
            // must stay the same length.
            obj = ALIGNMENT_VER_STR_NAMES.replaceObjectsInDifferentParents(actionEnvParam, parentV, childrenV, indexV, lineTypeV, false, icinfo.isIncContainer);
        }else{
	        obj = ALIGNMENT_VER_STR_NAMES.insertFilterCtrl(actionEnvParam, container, (JetRptFilterControl) filterControl, index, X, Y, fcInfo, icinfo.isIncContainer, forceChgBoundData(fctype));
        }
        return obj;
    }

    /**
     * Subclasses may override this. The default false is passed through to insertFilterCtrl.
     */
    protected boolean forceChgBoundData(int fctype){
        return false;
    }

    /* Adds default property value for filter control */
    private void getCause(FilterControlInfo fcInfo){
        /* converts data type */
        int dataType = MappingSQLType.mergeParamTypeToSQLType(fcInfo.getArtificialDataType());

        // according to the data type to get the default data format.
        if (fcInfo.getFormat() == null){
            fcInfo.setFormat(DataTypeUtils.getDefaultFormat(dataType));
        }        
        
        if (fcInfo.getPropertyValue(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)) == null){
            fcInfo.setProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultHAlignment(dataType)]);
        }
        
        if (fcInfo.getPropertyValue(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)) == null){
            fcInfo.setProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(dataType)]);
        }
    }

    private Vector getChartComponentLogic() throws ActionException, JRScheduleException{
        String parentContainer = (String) props.get("parent_container");
        int[] navigateButtonsInfo = (int[]) props.get("navigation_button_order");
        String x = (String) props.get("x");
        String y = (String) props.get("y");
        // This local shadows the props field. It holds the nested "properties" table, which is
        // applied to the navigation object by fontName.
        Hashtable props = (Hashtable) this.props.get("properties");
        
        JetObject parentObject = view.nameToObject(parentContainer);
        if(parentObject == null || !(parentObject instanceof JetContainable)){
            throw new JRSInvalidParameterException();
        }
        int X = 0;
        int Y = 0;
        try{
            // A partial parse leaves the later coordinate at 0, and an unparsable x leaves both at
            // 0.
            X = Integer.parseInt(x);
            Y = Integer.parseInt(y);
        }catch(NumberFormatException ex){
        }
        
        InsertingInfo ii = this.editChartLegendLinkToReportProperties(parentObject);
        
        CreateNavigationActionBuilder builder = new CreateNavigationActionBuilder(navigateButtonsInfo);
        JetObject navigation = (JetObject) builder.build().doAction().elementAt(0);
        
        // Coordinates are set on the object itself only for templates, and insertOtherObject below
        // is given 0, 0.
        if (navigation instanceof JRObjectTemplate){
            ((JRObjectTemplate) navigation).x.setUnitValue(X);
            ((JRObjectTemplate) navigation).y.setUnitValue(Y);
        }
        
        this.fontName(navigation, props, null);
        
        IncreasingContainerInfo icinfo = this.editChartShowValueLinkToReportProperties();
        
        Vector obj = null;
        if(ii.isFlowAction){
        	Vector parentV = new Vector();
            parentV.add(parentObject);
            Vector childrenV = new Vector();
            childrenV.add(navigation);
            Vector indexV = new Vector();
            indexV.add(new Integer(ii.offset));
            Vector lineTypeV = new Vector();
        	lineTypeV.add(new Integer(ii.lineType));
            obj = ALIGNMENT_VER_STR_NAMES.replaceObjectsInDifferentParents(actionEnvParam, parentV, childrenV, indexV, lineTypeV, false, icinfo.isIncContainer);
        }else{
        	obj = ALIGNMENT_VER_STR_NAMES.insertOtherObject(actionEnvParam, parentObject, navigation, ii.index, 0, 0, false, icinfo.isIncContainer);
        }
        return obj;
    }
    
    private Vector getChartDatasetSequence() throws ActionException, JRScheduleException{
        String navigate_type = (String) props.get("navigate_type");
        String filterControlType = (String) props.get("filter_control_type");
        int fctype = 1;
        try{
            fctype = Integer.parseInt(filterControlType);
        }catch(NumberFormatException ex){
        }
        // The incoming code is remapped before navigation: "1" becomes 0 and "2" becomes 1, and
        // any other number passes through unchanged. A missing or non-numeric value keeps the
        // default 1 and so ends as 0.
        if(fctype == 1){
            fctype = 0;
        }else if(fctype == 2){
            fctype = 1;
        }
        int unusedIndex = -1;
        int type = -1;
        try{
            // The navigation type is required. Unlike the filter type, a missing or non-numeric
            // value is rejected.
            type = Integer.parseInt(navigate_type);
        }catch(NumberFormatException ex){
            throw new JRSInvalidParameterException();
        }
        return editService.doNavigate(am, report, type, fctype, rptViewCenter);
    }

    protected abstract List getClearFCNames (OnScreenFilter currentFC, IOnScreenFilterValue currentSelection) throws ConditionException, DSException, JRScheduleException;

    /**
     * Collects the filter controls whose selection is to be cleared and the VCT filters
     * affected by the selection of the given filter control
     */
    private List getChartDefinition (OnScreenFilter osf, IOnScreenFilterValue selection) throws JRInvalidActionException, ConditionException, DSException, JRScheduleException {
        // The result always has exactly two elements. Index 0 is a map whose keys are the filter
        // control names to clear, with null values, and index 1 is a list of VCT filters.
        // getChartObjectProps reads them by these positions, so the order must not change.
        List retList = new ArrayList();
        Map clears = new HashMap();
        retList.add(clears);
        List filters = new ArrayList();
        retList.add(filters);
        List fcnames = this.getClearFCNames(osf, selection);
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "Clearing filter control names:" + fcnames, null);
        }
        // With no names, the two empty containers are still returned, so callers never get null.
        if(fcnames == null)
            return retList;
        for(Iterator iter = fcnames.iterator(); iter.hasNext();){
            String name = (String)iter.next();
            JetObject obj = view.nameToObject(name);
            if(obj instanceof JetRptFilterControl){
                JetRptFilterControl fc = (JetRptFilterControl)obj;
                IOnScreenFilterValue value = rptViewCenter.getOnScreenFilterValue(fc);
                // This is a reference comparison. The control whose selection is changing is never
                // put into the clear map, and neither is any control that has no current value.
                if(fc != osf && value != null)
                    clears.put(name, null);
            }
            else if(obj instanceof JetRptVCTFilter){
                filters.add((JetRptVCTFilter)obj);
            }
        }
        
        return retList;
    }
    
	private Vector getChartObjectProps() throws ActionException, JRScheduleException, ConditionException {
		String navigate_type = (String) props.get("comp_name");
		Object value = props.get("value");
		JetObject obj = view.nameToObject(navigate_type);

		// Only filter controls can take an on-screen filter value.
		if (obj == null || !(obj instanceof JetRptFilterControl)) {
			throw new JRScheduleException(250004,
					new String[] { navigate_type }, null);
		}

		Map clears = new HashMap();
		List filters = new ArrayList();

		// When no value can be built, nothing is collected, and onScreenFilter receives a null
		// value with an empty map and list.
		IOnScreenFilterValue iosfv = checkOnScreenFilterValue(value);
		if (iosfv != null) {
			try {
				List definitions = this.getChartDefinition((OnScreenFilter) obj,
						iosfv);
				clears = (Map) definitions.get(0);
				filters = (List) definitions.get(1);
			} catch (DSException exp) {
				throw new JRScheduleException(exp);
			}
		}
		Vector results = this.editService.onScreenFilter(actionEnvParam,
				(JetRptFilterControl) obj, iosfv, clears, filters);
		return results;
	}
    
    /**
     * Each string in a non-empty list becomes a one-element array and other elements are dropped.
     * A list holding no strings still yields a value with an empty raw list. An empty list or any
     * other type gives null.
     */
    protected IOnScreenFilterValue checkOnScreenFilterValue(Object value) throws JRScheduleException{
        if(value instanceof List && ((List)value).size() > 0){
            List rawVal = new ArrayList();
            for(Object oobj : (List)value){
                if(oobj instanceof String){
                    rawVal.add(new String[]{(String)oobj});
                }
            }
            return new OnScreenFilterValue(false, rawVal, false);
        }else if(value instanceof IOnScreenFilterValue){
            return (IOnScreenFilterValue)value;
        }
        return null;
    }
    
    private Vector getChartPlatformProperties () throws ActionException, JRScheduleException {
        String navigate_type = (String) props.get("comp_name") ;
        JetObject obj = view.nameToObject (navigate_type) ;
        // Only filter controls have a selection to clear.
        if (obj == null || !(obj instanceof JetRptFilterControl)) {
            throw new JRScheduleException (250004, new String[] {navigate_type}, null);
        }                                    
        Vector results = this.editService.clearFilterCtrlSelection(this.am, this.report, (JetRptFilterControl) obj, this.rptViewCenter);
        
        return results;
    }
    
    private Vector getChartType () throws ActionException, JRScheduleException {
        String navigate_type = (String) props.get("comp_name") ;
        FilterControlInfo fcInfo = (FilterControlInfo) props.get("object_info");
        JetObject obj = view.nameToObject (navigate_type) ;
        // Editing the column needs both an existing filter control and new info.
        if (obj == null || !(obj instanceof JetRptFilterControl) || fcInfo == null) {
            throw new JRScheduleException (250004, new String[] {navigate_type}, null);
        }                                    
        Vector results = this.editService.changeFilterCtrlColumn(this.am, this.report, (JetRptFilterControl) obj, fcInfo, this.rptViewCenter);
        
        return results;
    }
    
    
   
    /** Applies the slider filter to the named filter controls
     * @return Vector: the selection returned by the edit service
     */
    private Vector getChartValProperties () throws ActionException, JRScheduleException {
        List fcNames = (List) props.get("comp_name") ;
        List fcs = new ArrayList();
        for(Iterator iter = fcNames.iterator(); iter.hasNext();){
            String name = (String)iter.next();
            JetObject obj = view.nameToObject (name) ;
            // Duplicate names are collected once, in order of first appearance. contains uses
            // equals.
            if(!fcs.contains(obj))
                fcs.add(obj);
        }
        return this.editService.sliderFilter(fcs);
    }
    
    /** 
     * Inserts GMap object
     * @return Vector
     *         selection contains the objects that should be refreshed screen 
     * @throws ActionException
     * @throws JRScheduleException
     */
    private Vector getChildPaperProperties () throws ActionException, JRScheduleException {
        String parentContainerName = (String) props.get("parent_container");
        String x = (String) props.get("x");
        String y = (String) props.get("y");
        String securityName = (String) props.get("security_name");
        GMapInfo gmapInfo = (GMapInfo) props.get("object_info");
        JetObject parentContainer = view.nameToObject (parentContainerName);
        // instanceof is false for null, so an unknown container name is rejected here too.
        if(!(parentContainer instanceof JetContainable)){
            throw new JRSInvalidParameterException(250004, new String[] { parentContainerName }, null);
        }
        DataSetInfo dsInfos = this.drillToDetail(parentContainer, true);
        DataSet parentDs = dsInfos.originalSet;
        DataSet inheritDs = dsInfos.dataResourceSet;
        
        InsertingInfo ii = this.editChartLegendLinkToReportProperties(parentContainer);
        
        
        // When this is true, the GMap is bound to the inherited data set and that set receives the
        // security name.
        boolean chgDs = this.appliedParamCtrlDefAction(this.containsKey(parentContainer), inheritDs, parentDs);
        
        // Unlike the other insert actions, x and y are required here. A missing or non-numeric
        // value throws NumberFormatException out of this method. The values are pixels and are
        // converted to units on insertion.
        int X = Integer.parseInt (x);
        int Y = Integer.parseInt (y);
        
        if (gmapInfo != null) {
            if(chgDs){
                gmapInfo.setUsedDataSet(false, inheritDs);
                ((JetRptDataSet) inheritDs).secuName.set(securityName);
            }
            
            JetRptGMap obj = (JetRptGMap)ALIGNMENT_HOR_STR_NAMES.createGMap(gmapInfo);
            
            IncreasingContainerInfo icinfo = this.editChartShowValueLinkToReportProperties();
            
            Vector result = null;
            if(!ii.isFlowAction){
            	result = ALIGNMENT_VER_STR_NAMES.insertOtherObject(actionEnvParam, parentContainer, obj, ii.index, Unit.convertPixelToUnit (X), Unit.convertPixelToUnit (Y), false, icinfo.isIncContainer);
            }else{
            	Vector parents = new Vector();
            	parents.add(parentContainer);
            	Vector children = new Vector();
            	children.add(obj);
            	Vector indexs = new Vector();
            	Vector lineTypes = new Vector();
            	indexs.add(new Integer(ii.offset));
            	lineTypes.add(new Integer(ii.lineType));
            	result = ALIGNMENT_VER_STR_NAMES.replaceObjectsInDifferentParents(actionEnvParam, parents, children, indexs, lineTypes, false, icinfo.isIncContainer);
            }
            return result;
        }
        // A null gmapInfo is rejected only after the container and data set lookups have run.
        throw new JRSInvalidParameterException(250004, new Object[] { gmapInfo }, null);
    } 

    private Vector getChildren () throws ActionException, JRScheduleException {
        String compName = (String) props.get("comp_name");
        GMapInfo gmapInfo = (GMapInfo) props.get("object_info");
        // comp_name is cast directly, so it is expected to name a JetRptGMap.
        JetRptGMap gmap = (JetRptGMap) view.nameToObject (compName);
        IncreasingContainerInfo icinfo = this.editChartShowValueLinkToReportProperties();
        DataSetInfo dsInfos = this.drillToDetail(gmap, false);
        if(appliedParamCtrlDefAction(containsKey((JetObject)gmap.getParent()), dsInfos.dataResourceSet, dsInfos.originalSet)){
            gmapInfo.setUsedDataSet(false, dsInfos.dataResourceSet);
        }
        Vector selection = this.editService.formatGMap(am, report, gmap, gmapInfo, icinfo.isIncContainer, rptViewCenter);
        selection = ALIGNMENT_VER_STR_NAMES(selection, dsInfos.items);
        return selection;
    }
    
    private Vector getClassTagByClassName() throws JRScheduleException, ActionException{
    	String compName = (String)props.get("comp_name");
        JetObject obj = view.nameToObject(compName);
        if(obj == null || !(obj instanceof IDataContainer)){
    		throw new JRSInvalidParameterException(250004, new String[]{compName}, null);
        }
        String isInherit = (String)props.get("is_inherit");
        DataSetInfo dsInfos = null;
        // VCT objects resolve their data through drillToDetail and other data containers through
        // editChartAxisLinkToReportProperties.
        if(obj instanceof JetRptVCTObject)
        	dsInfos = this.drillToDetail(obj, false);
        else{
        	dsInfos = this.editChartAxisLinkToReportProperties(obj, false, true);
        }
        DataSet dataSet = dsInfos.dataResourceSet;
        
    	boolean bIsInherit = Tools.parseBoolean(isInherit, false);
    	Hashtable dataProps = new Hashtable();
    	// A Hashtable rejects null values, so a missing data set is sent as an empty string.
    	dataProps.put("dataSet", dataSet == null?"":dataSet);
    	dataProps.put("dataInherit", String.valueOf(bIsInherit));
    	
        return editService.changeBoundData(actionEnvParam, (IDataContainer)obj, dataProps);
    }
    
    private Vector getClearFCNames() throws JRScheduleException, ActionException{
    	String compName = (String)props.get("comp_name");
    	JetObject obj = view.nameToObject(compName);
    	// Header insertion applies only to VCT objects.
    	if(obj == null || !(obj instanceof JetRptVCTObject))
    		throw new JRSInvalidParameterException(250004, new String[]{compName}, null);
    	DataSetInfo dsInfos = this.editChartAxisLinkToReportProperties(obj, false, true);
    	this.applyCSS((JetRptVCTObject)obj, dsInfos);
    	Object fieldName = props.get("field_name");
    	Object positionIndex = props.get("position_index");
    	if(positionIndex instanceof IVCTComponetPositionInfo){
    		// Direction 2 binds a field to an existing component found by the position. Other
    		// directions insert a new DB or axis header.
    		if(((IVCTComponetPositionInfo)positionIndex).getDirection() == 2){
    			JetObject component = getColDescForType((JetRptVCTObject)obj, (IVCTComponetPositionInfo)positionIndex);
    			if(component == null)
    				throw new JRSInvalidParameterException(250004, new String[]{"POSITION_INDEX"}, null);
    			String field = null;
    			if(fieldName instanceof VCTDBHeaderInfo)
    				field = ((VCTDBHeaderInfo)fieldName).getBlColumnName();
    			else if(fieldName instanceof VCTAxisHeaderInfo && ((VCTAxisHeaderInfo)fieldName).getAxisDBs().size() == 1)
    				field = ((VCTAxisDBInfo)((VCTAxisHeaderInfo)fieldName).getAxisDBs().get(0)).getBlColumnName();
    			else
    				throw new JRSInvalidParameterException(250004, new String[]{"POSITION_INDEX"}, null);
    			return this.getCurKey((JetRptVCTObject)obj, component, field);
    		}else{
    			if(fieldName instanceof VCTDBHeaderInfo){
    				if(positionIndex instanceof IVCTDBHeaderPositionInfo){
    					IVCTDBHeaderPositionInfo dbPos = (IVCTDBHeaderPositionInfo)positionIndex;
    					int index = dbPos.getIndex();
    					// Direction 0 inserts after the given position and any other direction
    					// inserts at it. For example, index 3 with direction 0 inserts at 4.
    					if(dbPos.getDirection() == 0){
    						++index;
    					}
    					Vector results = this.editService.insertVCTDBHeader(actionEnvParam, (JetRptVCTObject)obj, (VCTDBHeaderInfo)fieldName, index);
    					return results;
    				}else
    					throw new JRSInvalidParameterException(250004, new String[]{"POSITION_INDEX"}, null);
    			}else if(fieldName instanceof VCTAxisHeaderInfo){
    				if(positionIndex instanceof IVCTAxisHeaderPositionInfo){
    					IVCTAxisHeaderPositionInfo axPos = (IVCTAxisHeaderPositionInfo)positionIndex;
    					int index = axPos.getIndex();
    					// Same rule as for DB headers: direction 0 shifts the insert position one
    					// place to the right.
    					if(axPos.getDirection() == 0){
    						++index;
    					}
    					Vector results = this.editService.insertVCTAxisHeader(actionEnvParam, (JetRptVCTObject)obj, (VCTAxisHeaderInfo)fieldName, index);
    					return results;
    				}else
    					throw new JRSInvalidParameterException(250004, new String[]{"POSITION_INDEX"}, null);
    			}else{
    				throw new JRSInvalidParameterException(250004, new String[]{"FIELD_NAME"}, null);
    			}
    		}
    	}else
    		throw new JRSInvalidParameterException(250004, new String[]{"POSITION_INDEX"}, null);
    }

}
