package jet.rptservice.design;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataservice.api.JDenyListProvider;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.geomap.JetRptGeoMap;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectInfo.geomap.GeoMapInfo;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterValueInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportLogic.objectLogic.resourceLogic.validation.ScopeInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.validator.CheckOneTableColumnValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.validator.ResourceInFilterValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.validator.ResourceInSortValidator;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.IActionEnvParameter;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.design.validation.context.DHTMLActionParameterValidationContext;
import jet.rptservice.design.validation.context.DHTMLComponentValidationContext;
import jet.rptservice.design.validation.context.RemoveResourceValidationContext;
import jet.rptservice.design.validation.validator.DHTMLActionOPValidator;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.JUnifiedBusinessView;

/**
 * Base for action executors. Private helpers read their inputs from props by key, resolve names
 * through view, and reject bad arguments with JRSInvalidParameterException code 250004. Subclasses
 * supply the generic validation contexts.
 */
public abstract class AbstractActionExecutor { 

	/**
	 * These services are shared by every instance, and the action methods call them without a null
	 * check.
	 */
	private static CreateObjectService ALIGNMENT_HOR_STR_NAMES;
	protected static EditObjectService editService;
	private static InsertObjectService ALIGNMENT_VER_STR_NAMES;
	protected static EditObjectPropertyService editPropService;

	protected IReportViewCenter rptViewCenter = null;
	protected Hashtable props = null;
	protected JetRptReport view = null;
	protected IActionEnvParameter actionEnvParam = null;

	private class DataSetInfo{
		private DataSet dataSet = null;
		private DataSet usedDataSet = null;
		private Vector items = new Vector();
		/**
		 * simultaneously update the dataset and useddataset by set the property in same time  
		 */
		private DataSetInfo(DataSet ds){
			this.dataSet=ds;
			this.usedDataSet=ds;
		}
		/**
		 * Replaces only usedDataSet; dataSet keeps the value given to the constructor.
		 */
		private void setDataSet(DataSet usedDataSet){
			this.usedDataSet=usedDataSet;		
		}

		private boolean hasDataResourceType(){		
			// False with no used dataset; otherwise true for any resource type other than 0.
			return usedDataSet==null?false:usedDataSet.getDataResourceType()!=0;
		}
	}
	/**
	 * index is used for positional inserts; offset and lineType are used only when isFlowAction is
	 * set.
	 */
	private class InsertingInfo{
		boolean isFlowAction=false;
		int index;
		int offset;
		int lineType;

	}
	private class IncreasingContainerInfo{
		/**
		 * Defaults to true, so inserts grow the container unless this is cleared.
		 */
		boolean isIncContainer=true;
		boolean autoResetPage=false;
	}

	/**
	 * get all the filters' column based on the clear feature column list
	 * 
	 */
	private Vector getDataSetIds() throws JRScheduleException, ActionException,
	ConditionException {
		String compName = (String) props.get("comp_name");
		JetObject comp = this.view.nameToObject(compName);
		if (!(comp instanceof JetRptVCTFilter)) {
			throw new JRSInvalidParameterException(
					250004, new String[] { "COMP_NAME: "
							+ compName }, null);
		}
		VCTOnScreenFilterValueInfo valueInfo = (VCTOnScreenFilterValueInfo) props
		.get("value_info");
		List al = null;
		try {
			al=getClearFCNames((OnScreenFilter)comp,valueInfo);
		} catch (DSException dse) {
			throw new JRScheduleException(dse);
		}
		List al2 = new ArrayList();
		if (al != null) {
			for (Iterator iter = al.iterator(); iter.hasNext();) {
				String osfName = (String) iter.next();
				// Names that do not resolve to an OnScreenFilter are dropped. A null clear list
				// yields an empty filter list.
				JetObject obj = this.view.nameToObject(osfName);
				if (obj instanceof OnScreenFilter) {
					al2.add((OnScreenFilter) obj);
				}
			}
		}
		JetRptVCTObject current=getColumn((JetObject)comp);
		return editService.setVCTFilterValues(this.actionEnvParam, current,
				(JetRptVCTFilter) comp, valueInfo, al2);
	}

	private Vector getDataSetLogic() throws JRScheduleException, ActionException
	{
		String compName = (String) this.props.get("comp_name");
		JetObject comp = this.view.nameToObject(compName);
		if ( !(comp instanceof JetRptVCTObject) )
		{
			throw new JRSInvalidParameterException( 250004, 
					new String[]{ "COMP_NAME : "+
			              compName} , null );
		}
		JetRptVCTObject vctomp = (JetRptVCTObject)comp;
		// Every VCT filter of the component is passed, not just one.
		List filters = vctomp.getVCTFilterContainer().getAllVCTFilters();
		return editService.resetVCTFilter( this.actionEnvParam , filters );
	}

	private Vector getDataSetNames() throws JRScheduleException,
	ActionException{
		String compName = (String) this.props.get("comp_name");
		JetObject comp = this.view.nameToObject(compName);
		if( !(comp instanceof JetRptVCTObject) ){
			throw new JRSInvalidParameterException( 250004,
					new String[]{ "COMP_NAME: "+
					compName} , null );
		}
		JetRptVCTObject vctComp = (JetRptVCTObject)comp;
		List filters = vctComp.getVCTFilterContainer().getAllVCTFilters();		
		return this.editService.removeVCTFilter(this.actionEnvParam, vctComp, filters);
	}

	private Vector getDataSourceInfo() throws JRScheduleException, ActionException
	{
		String compName   =   (String )props.get("comp_name");
		JetObject  comp=this.view.nameToObject( compName );
		if(!(comp instanceof JetRptChartPlatform) ){
			throw new JRSInvalidParameterException( 250004,
					new String[]{  compName} , null );			
		}

		// chart_infomation must be present. If two entries share a component name, the later one
		// overwrites the earlier.
		MultiCompPropsParamInfo[] object=(MultiCompPropsParamInfo[])props.get("chart_infomation") ;
		Hashtable compPropsInformation=new Hashtable();
		for( int i  = 0 ; i < object.length ; i++ )
		{
			MultiCompPropsParamInfo info = (MultiCompPropsParamInfo)(object[i]) ;
			compPropsInformation.put( info.getCompName() , info.getPropertyInfos() ) ;
		}				

		// Only the named chart is listed, although the property table may hold entries for other
		// components.
		List comps = new Vector() ;
		comps.add( compName ) ;
		return this.editPropService.eidtChartCompProperties( this.actionEnvParam , comps , compPropsInformation ) ;
	}   

	/*
	 * Inserts a geo map into the given parent container at the given pixel position.
	 */
	private Vector getDataSourceName() throws ActionException, JRScheduleException{
		String parentContainer = (String) this.props.get("parent_container");
		String x=(String) this.props.get("x");
		String y=(String) this.props.get("y");
		String secuName=(String) this.props.get("security_name");
		GeoMapInfo ginfo=(GeoMapInfo)this.props.get("object_info");
		JetObject container = this.view.nameToObject(parentContainer);

		if (!(container instanceof JetContainable)) {
			throw new JRSInvalidParameterException(
					250004,
					new String[] { parentContainer }, null);
		}
		
		boolean supportFilterOrParam=true;
		DataSetInfo dataSettInfo=drillToDetail((JetObject)container,supportFilterOrParam);
		DataSet dataSet=dataSettInfo.dataSet;
		DataSet usedDataSet=dataSettInfo.usedDataSet;
		InsertingInfo insertingInfo=editChartLegendLinkToReportProperties((JetObject)container);
		boolean isExtension=appliedParamCtrlDefAction(containsKey((JetObject)container), usedDataSet, dataSet);		
		
		// x and y are pixel strings. They are parsed here, before the null check on ginfo, so a
		// non-numeric value throws NumberFormatException first. They are converted to units only
		// at insertion.
		int xpos=Integer.parseInt(x);
		int ypos=Integer.parseInt(y);	
		if(ginfo!=null){
			// The security name is set on the used dataset only for the extension case.
			if(isExtension){
				ginfo.setUsedDataSet(usedDataSet);
				((JetRptDataSet)usedDataSet).secuName.set(secuName);
			}
			JetRptGeoMap geoMap=(JetRptGeoMap)(ALIGNMENT_HOR_STR_NAMES.createGeoMap(ginfo));	
			IncreasingContainerInfo resetPageInfo=editChartShowValueLinkToReportProperties();
			Vector result;
			// A positional insert uses index and the converted position. A flow insert replaces
			// through one-element parallel vectors, so offsets and lineTypes must stay aligned
			// with parents and newObjects.
			if(!insertingInfo.isFlowAction){
				result=ALIGNMENT_VER_STR_NAMES.insertOtherObject(this.actionEnvParam, container, geoMap, insertingInfo.index,
						Unit.convertPixelToUnit(xpos), Unit.convertPixelToUnit(ypos), false,
						resetPageInfo.isIncContainer);
			}
			else {
				Vector parents=new Vector();
				parents.add(container);
				Vector newObjects=new Vector();
				newObjects.add(geoMap);
				Vector offsets=new Vector();
				Vector lineTypes=new Vector();
				offsets.add(Integer.valueOf(insertingInfo.offset));
				lineTypes.add(Integer.valueOf(insertingInfo.lineType));
				result=ALIGNMENT_VER_STR_NAMES.replaceObjectsInDifferentParents(this.actionEnvParam, parents, newObjects,
						offsets, lineTypes, false, resetPageInfo.isIncContainer);
			}
			return result;
		}
		else {
			// Reached after the container and dataset lookups have already run.
			throw new JRSInvalidParameterException(
					250004,
					new Object[] { ginfo }, null);
		}

	}   

	private Vector getDataSplitSize() throws ActionException,
	JRScheduleException{
		String compName = (String) this.props.get("comp_name");
		JetObject comp = this.view.nameToObject(compName);

		if( !(comp instanceof JetRptVCTObject) ) {
			throw new JRSInvalidParameterException( 250004,
					new String[]{ compName} , null );			
		}		
		return editService.addDefaultRecieveFilterMessage( this.actionEnvParam, comp );

	}

	private Vector getDataSqlType() throws ActionException,
	JRScheduleException{
		String compName = (String) this.props.get("comp_name");
		JetObject comp = this.view.nameToObject(compName);

		if( !(comp instanceof JetRptVCTObject) ) {
			throw new JRSInvalidParameterException( 250004,
					new String[]{ compName} , null );			
		}
		
		return editService.removeMessage( this.actionEnvParam, comp );

	}

	private Vector getDatabase() throws ActionException, JRScheduleException{
		String container = (String) this.props.get("parent_container");
		String referenceObj= (String) this.props.get("reference_point");
		JetObject containerObj = this.view.nameToObject(container);
		JetObject referenceObject = referenceObj==null?null:this.view.nameToObject(referenceObj);

		// On a page panel, comp_name and comp_name1 are lists of names for the breakers and
		// breakees, and both must be present.
		if( containerObj instanceof JetRptPagePanel ) {
			List breakers = ( List )this.props.get("comp_name");
			List breakees = ( List )this.props.get("comp_name1");		

			List tempbreakers = new ArrayList();
			List tempbreakees = new ArrayList();
			for( Iterator it = breakers.iterator(); it.hasNext(); ){
				tempbreakers.add( this.view.nameToObject((String)it.next()) );
			}
			for( Iterator it = breakees.iterator(); it.hasNext(); ){
				tempbreakees.add( this.view.nameToObject((String)it.next()) );
			}

			// The reference is checked only after both name lists are resolved. It must be absent
			// or a page breaker.
			if( referenceObject != null && !(referenceObject instanceof JetRptPageBreaker) ){
				throw new JRSInvalidParameterException( 250004,
						new String[]{ "REFERRENCE OBJECT" } , null );
			}
			return editService.insertPageBreaker( this.actionEnvParam, 
					(JetRptPagePanel)containerObj, (JetRptPageBreaker)referenceObject, tempbreakers, tempbreakees );
		}else if(containerObj instanceof JetRptSectionObject ) {

			// In a section object, the reference must be absent or a section.
			if( referenceObject != null && !(referenceObject instanceof JetRptSection) ){
				throw new JRSInvalidParameterException( 250004,
						new String[]{ "REFERRENCE OBJECT" } , null );			
			}
			return editService.insertPageBreaker( actionEnvParam,(JetRptSectionObject)containerObj, (JetRptSection)referenceObject );	
		}else {
			// Any other container type, including a name that does not resolve, is rejected.
			throw new JRSInvalidParameterException( 250004,
					new String[]{ "PAGE" } , null );
		}

	}

	/**
	 * Use AbstractActionExecutor specific tools to validate the action before
	 * invoking it.
	 * 
	 * @param actionID
	 * @param funcPA 
	 * @param parser
	 * @throws ValidationException
	 */
	public void validateAction(int actionID,ActionParameter funcPA, ActionParser parser)
	throws ValidationException, JRScheduleException {
		// Subclass contexts are validated first. A failure there is thrown unchanged as
		// ValidationException, and the per-action checks never run.
		getDatasourceName(parser);
		try {
			getDefaultFormat(actionID,funcPA);
		}  catch (ValidationException e) {
			// Rethrows the cause of the cause, cast to JRScheduleException. Validators run in
			// getDefaultFormat must wrap their failures in exactly that chain.
			throw (JRScheduleException)e.getCause().getCause();
		}
	}
	protected BLSecurityValidationContext genNormalaBlSecurityValidationContext(JUnifiedBusinessView jubv, RuntimeEnv runtimeEnv, 
			String[] desabledTaskIds, int accessAction, 
			CatalogKey key, JDenyListProvider denyListProvider){
		// No business view means no security context. Otherwise a new access controller is built
		// on each call.
		if( jubv == null )
			return null;
		AccessController accessController = AccessControllerFactory.createAccessController( 
				jubv, ResourceTool.getQueryInfo( jubv ), (RuntimeEnv)runtimeEnv, key, denyListProvider);
		
		return new BLSecurityValidationContext( accessController, desabledTaskIds, accessAction );
	}
	/**
	 * Generates the validation contexts for the given action.
	 * 
	 * @param parser
	 * @return
	 */
	protected abstract List genValidationContexts(ActionParser parser);

	private void getDatasourceName(ActionParser parser) throws ValidationException {		
		
		List contexts = genValidationContexts(parser);
		new BasicValidationService(contexts, new ActionValidator()).validate();
	}

	private void getDefaultFormat(int actionID,ActionParameter data) throws ValidationException {
		String compName = null;
		Object comp = props.get("comp_name");
		if(comp instanceof String){
			compName = (String)comp;
		}
		else if(comp instanceof String[]){
			// comp_name may be one name or an array of names. For an array, only the first name
			// chooses the dataset and the resource validators.
			compName = ((String[])comp)[0];
		}

		List contexts = new ArrayList();

		List validtors = new ArrayList();
		contexts.add( new DHTMLActionParameterValidationContext( data ) );
        validtors.add( new DHTMLActionOPValidator() );
        
        if( compName != null ){
        	JetObject comp1 = view.nameToObject(compName);
        	
        	DataSet dataSet = ReportTools.getDataSet(comp1); 
    		// The resource-removal context and the filter and sort validators apply only when the
    		// component resolves to a dataset and the action id is one of these five.
    		if(dataSet != null && 
    				(actionID==74 ||
    						actionID==98 || 
    						actionID==76 ||
    						actionID==64 ||
    						actionID==63)){
        		ScopeInfo scopeInfo = new ScopeInfo( this.getUniverse(), dataSet, view );
        		addRemoveRscContext( contexts, data, scopeInfo );
        		
        		IDataContainer container = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(comp1);
    			if(container != null){
            		// Filters and sort containers are looked up under the bound container's
            		// instance name, so either list may be empty.
            		validtors.add( new ResourceInFilterValidator( this.getDefaultVAlignment(((JetObject)container).getInstNameDirectly()) ) );
            		validtors.add( new ResourceInSortValidator( this.getDefaultHAlignment(((JetObject)container).getInstNameDirectly()) ) );
    			}
    		}    		
        }
        // This check depends only on the action id, not on whether a dataset was found.
        if( actionID == 76 ){
        	contexts.add( new DHTMLComponentValidationContext( data, view ) );
        	validtors.add( new CheckOneTableColumnValidator() );        	
        }
		new BasicValidationService(contexts, validtors).validate();
	}
	
	protected void addRemoveRscContext(List contexts, ActionParameter data, ScopeInfo scopeInfo){
		contexts.add( new RemoveResourceValidationContext( data, scopeInfo ) );  
	}

	/**
	 * get the sort containers under the same datacontainer object
	 */
	private List getDefaultHAlignment(String dataContainerId) {
		List alSC = new ArrayList();
		JetRptReport rptView = rptViewCenter.getOriReportView();
		Map map = rptViewCenter.getRptSortContainers();
		if (map != null) {
			String ids[] = (String[]) map
			.keySet().toArray(new String[0]);
			for (int i = 0; i < ids.length; i++) {
				// As with filters, at most one sort container is returned, and only if the object
				// supports browse actions.
				if (dataContainerId.equals(ids[i]) && ReportTools.supportBrowseAction(rptView.nameToObject(ids[i]))) {
					JetRptSortContainer sc = rptViewCenter
					.getBrowseSortContainer(ids[i]);
					if (sc != null) {
						alSC.add(sc);
					}
				}
			}
		}
		return alSC;
	}

	/**
	 * get all the filters under the same datacontainer object
	 */
	private List getDefaultVAlignment(String dataContainerId) {
		List alFilters = new ArrayList();
		JetRptReport rptView = rptViewCenter.getOriReportView();
		Map map = rptViewCenter.getBrowseFilters();
		if (map != null) {
			String ids[] = (String[]) map
			.keySet().toArray(new String[0]);
			for (int i = 0; i < ids.length; i++) {
				// Map keys are unique, so at most one filter expression is collected, and only
				// when the named object is an IDataContainer.
				if (dataContainerId.equals(ids[i])) {
					JetObject osf = rptView.nameToObject(ids[i]);
					if (osf != null && osf instanceof IDataContainer) {
						IBooleanExpression exp = rptViewCenter
						.getBrowseFilter(ids[i]);
						if (exp != null) {
							alFilters.add(exp);
						}
					}
				}
			}
		}
		return alFilters;
	}
}
