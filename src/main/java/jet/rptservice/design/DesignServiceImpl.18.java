package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.valuelist.ValueListLoader;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.util.EngineErrorListener;
import jet.util.IntVector;
import jet.util.ScheduleTools;
import jet.util.VersionTools;

/**
 * Service that implement the DesignService interface, mainly provides the
 * interface service that be needed to design reports
 */
public class DesignServiceImpl implements DesignService {
	/**
	 * Maps a report set id to its JREngine. getValueList reads from it, and the go actions add
	 * each new result engine to it.
	 */
	private Hashtable SYSTEM_FIELD_TYPE = new Hashtable();
	/**
	 * The go actions accept only ids contained here.
	 */
	private Vector reportSetIds = new Vector();

	@Override
	public List getValueList(String reportSetId, String reportName,
			String dataRef, String compName, DisplayName resourceInfo,
			boolean isDistinct, int recNumber) throws JRScheduleException {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5,  "DesignServiceImpl.getValueList()..., rptSetId: " + reportSetId 
					+ " rptName: " + reportName + " engineKeyword: " + dataRef 
					+ " compName: " + compName + " resourceInfo: " 
					+ resourceInfo + " isDistinct: " + isDistinct +
					" recNumber: " + recNumber);
		}
		
		/*1. Get report set engine from report set engine cache*/
		JREngine reportSetJREngine = (JREngine)SYSTEM_FIELD_TYPE.get(reportSetId);
		// An unknown report set id or a null resourceInfo throws 250004 before any engine work is
		// done.
		if (reportSetJREngine == null || resourceInfo == null) {
			throw new JRSInvalidParameterException(250004, new Object[] 
					{reportSetId, resourceInfo}, null);
		}
		
		/*2. Get resource mapping name*/
		JRptSetEngine resourceRptSetEngine = reportSetJREngine.getRptSetEngine();		
		JetUUniverse  universe = resourceRptSetEngine.getUniverse();
		String resourceName = "";

		if(resourceInfo.isFromBl()){
			QueryInfo qi = resourceInfo.getQueryInfo();		
			JUnifiedBusinessView oldBl = canUndo(universe, qi);
			// A null business view for the query info is treated as an invalid parameter.
			if(oldBl == null){
				throw new JRSInvalidParameterException(250004, new Object[] {qi}, null);
			}
			// Name types 6 and 7 return null before the column is looked up, so they never reach
			// the checks below.
			if(resourceInfo.getNameType() == 6 || 
					resourceInfo.getNameType() == 7){
				if(JRLog.isTrace(5)) {
					JRLog.trace(5, "Can not get value list for the Dynamic resource  " 
							+ resourceInfo.getBlColumnName());
					JRLog.trace(5, "End of DesignServiceImpl.getValueList().");					
				}
				return null;
			}
			
			BLNode node = oldBl.getByDisplayName(resourceInfo.getBlColumnName());
			// A measure returns null quietly. A missing node, or any node that is not a
			// DataElementInfo, throws 250004 instead.
			if(node != null && node instanceof MeasureInfo){
				if(JRLog.isTrace(5)) {
					JRLog.trace(5, "Can not get value list for Measure  " 
							+ resourceInfo.getBlColumnName());
					JRLog.trace(5, "End of DesignServiceImpl.getValueList().");					
				}
				return null;
			}
			if(node == null || !(node instanceof DataElementInfo)){
				throw new JRSInvalidParameterException(250004, 
						new String[]{resourceInfo.getBlColumnName()}, null);
			}
			
			int elementType =  node.getElementType();
			// Only element types 4 and 7 have a value list. Any other element type throws.
			if(elementType != 4 && elementType != 7){
				throw new JRSInvalidParameterException(250004, new String[]{resourceInfo.getBlColumnName()}, null);
			}
			
			DataElementInfo dimInfo = (DataElementInfo)node;
			resourceName = dimInfo.getRefMappingName(); 
		}else{
			if (resourceInfo.getCFStr() != null 
					&& resourceInfo.getCFStr().trim().length() != 0) {
				String aggFld = resourceInfo.getCFStr();
				int pos1 = aggFld.lastIndexOf("[");
				int pos2 = aggFld.lastIndexOf("]");
				if (pos1 != -1 && pos2 != -1 && pos2 - pos1 > 1) {
					if (JRLog.isTrace(5)) {
						// The last '[' and last ']' must enclose at least one character for the
						// string to count as an aggregate field. For "Sum([Amount])", pos1 = 4 and
						// pos2 = 11, so 11 - 4 = 7 and null is returned. For "x[]" the difference
						// is 1, so the mapping name is used.
						JRLog.trace(5, "Can not get value list for agg field.  ");
						JRLog.trace(5, "End of DesignServiceImpl.getValueList().");					
					}
					return null;
				}
			}
			resourceName = resourceInfo.getMappingName();
		}

		/*3. Get report view center*/
		ReportViewCenter rvCenter = contains(reportSetId, reportName);

		/*4. Get customized report from report view center*/
		ReportViewCenter rvCenter2 = continueRunForFilterControl(rvCenter, dataRef);
		JReportEngine customizedReportEngine = rvCenter2.getReportViewEngine();
		JetRptReport customizedReport = rvCenter2.getOriReportView();
		
		/*5. Only a JetUDBField resource has a value list*/
		Object po = doConvertDataContainerInReport(universe, customizedReport, 
				resourceInfo.getQueryInfo(), resourceName, false);
		if(!(po instanceof JetUDBField)){
			if(JRLog.isTrace(5)) {
				JRLog.trace(5, "Can not get value list for the non JetUDBField resource  " 
						+ resourceName);
				JRLog.trace(5, "End of DesignServiceImpl.getValueList().");					
			}
			return null;
		}
		
		/*6. Get dc through component name*/
		JetRptObject dataObj = (JetRptObject)customizedReport.nameToObject(compName);
		IDataContainer dc = ReportTools.getDataContainer(dataObj, true);
		// A component without a data container ends with null rather than an exception.
		if(dc == null){
			if(JRLog.isTrace(5)) {
				JRLog.trace(5, "End of DesignServiceImpl.getValueList()., dc is null.");	
			}
			return null;
		}
		
		/*7.Get Dataset Name through dc*/
		DataSet poDataSet = ReportTools.getDataSet((JetObject)dc);	
		String dataSetName = poDataSet.getName();
	
		/*8. load value list*/
		DataHelper dataHelper = new DataHelper(resourceRptSetEngine);
		ValueListLoader loader = dataHelper.getValueListLoader(customizedReportEngine, 
				dataSetName, resourceName, isDistinct, recNumber, true);
		
		DbBufferDataAdapterRelation dbData = filter(loader);

		/*9. get list value*/
		List list = null;
		if (dbData != null) {
			list = dataHelper.getValueList(dbData, resourceName); 
		}

		if(JRLog.isTrace(5)) {
			JRLog.trace(5, "End of DesignServiceImpl.getValueList().");
		}
		// An empty list is returned as null, so callers see null for no values and never an empty
		// list.
		return (list != null && !list.isEmpty()) ? list : null;
	}

	/**
	 * Each of the four load exceptions is wrapped only for tracing and then dropped. Any load
	 * failure returns null, which the caller treats as no values.
	 */
	private DbBufferDataAdapterRelation filter(ValueListLoader loader) {
		DbBufferDataAdapterRelation dbData = null;
		JRScheduleException e1 = null;
		try {
			dbData = loader.loadValueList();	
		} catch (DSException e) {
			e1 = new JRScheduleException(e);
			if(JRLog.isTrace(5)){
				JRLog.trace(5, e1);
			}
		} catch (JRStopEngineException e) {
			e1 = new JRScheduleException(e);
			if(JRLog.isTrace(5)){
				JRLog.trace(5, e1);
			}
		} catch (SQLException e) {
			e1 = new JRScheduleException(e);
			if(JRLog.isTrace(5)){
				JRLog.trace(5, e1);
			}
		} catch (UDSDriverFormatException e) {
			e1 = new JRScheduleException(e);
			if(JRLog.isTrace(5)){
				JRLog.trace(5, e1);
			}
		} 
		return dbData;
	}

	/**
	 * Help method to get data set name of a data container in the
	 * customized report
	 * @param reportSetId report set id
	 * @param reportName report name
	 * @param dataRef engine keyword
	 * @param instNamae data container name
	 * @return data set name
	 * @throws JRScheduleException
	 */
	@Override
	public String getDataSetName(String reportSetId, String reportName,
			String dataRef, String instNamae) throws JRScheduleException {
		/*1. Get report view through report view center*/
		ReportViewCenter rvCenter = contains(reportSetId, reportName);

		/*2. Get customized report from report view center*/
		ReportViewCenter fcRvCenter = continueRunForFilterControl(rvCenter, dataRef);
		JReportEngine cusMandatoryEngine = fcRvCenter.getReportViewEngine();
		JetRptReport cusMandatoryView = cusMandatoryEngine.getReport();

		/*3. Get data set*/					
		Object dataObj = cusMandatoryView.nameToObject(instNamae);
		// The named object must be a data container; any other object makes this cast throw
		// ClassCastException.
		IDataContainer dc = (IDataContainer) dataObj;
		DataSet poDataSet = ReportTools.getDataSet((JetObject)dc);
		
		// The result is null when the container has no data set.
		return (poDataSet == null) ? null : poDataSet.getName();
	}

	/**
	 * @see DesignService#getAllAvailableBLColNamesForRsd(String, String, String, String)
	 */
	@Override
	public String[] getAllAvailableBLColNamesForRsd(String reportSetId, 
			String reportName, String examineText, String dataSetName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getAllAvailableBLColNamesForRsd()..., rptSetId " 
					+ reportSetId + " rptName: " + reportName 
					+ " engineKeyword: " + examineText + " dataSetName: " + dataSetName);
		}
	
		/*1. Get report view center*/
		ReportViewCenter rvCenter = contains(reportSetId, reportName);

		/*2. Get customized report from report view center*/
		ReportViewCenter rvCenter2 = continueRunForFilterControl(rvCenter, examineText);
		JReportEngine customizedReportEngine = rvCenter2.getReportViewEngine();			
		JRptSetEngine resourceEngine = customizedReportEngine.getRptSetEngine();
		
		/*3. Get data set center and universe*/
		DataSetCenter dataSetCenter = resourceEngine.getReportSetCenter().getDataSetCenter(dataSetName);
		JetUUniverse  universe = resourceEngine.getUniverse();
	
		/*4. Get parameters*/
		if(dataSetCenter == null){
			Tools.logTrace(6,	"End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), " +
					"dataSetCenter is null, return null.");			
			return null;
		}
		String[][] bindInfo = dataSetCenter.getBindInfo();
		if(bindInfo == null){
			Tools.logTrace(6,	"End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), " +
					"bindInfo is null, return null.");			
			return null;
		}
		Vector blColNames= new Vector();
		
		JUnifiedBusinessView oldBl = canUndo(universe, dataSetCenter.getDataSet().getQueryInfo());
		
		// Only the first row of bindInfo is read. Each entry is a mapping name, and every entry
		// adds the display names of all BL nodes that match it, so one node can appear more than
		// once.
		for(int i = 0; i < bindInfo[0].length; i++){
			Vector names = finalize(universe, dataSetCenter.getDataSet(), oldBl, bindInfo[0][i]);
			blColNames.addAll(names);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,	"End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), " +
					"return: " + blColNames);
		}

		return (String[])blColNames.toArray(new String[0]);
	}	
	
	private Vector finalize(JetUUniverse universe, DataSet dataSet, 
			JUnifiedBusinessView oldBl, String mappingName) {
		Vector result = new Vector();
		DataSetLogic dsLogic = ObjectLogicFactory.getDataSetLogic();
	
		/* 1.Filter according usable mapping */
		Vector mappings = firstElement(universe, dataSet, oldBl, true);
		// The contains check is case-sensitive, while the node match below ignores case. A mapping
		// with nothing found gives an empty vector, never null.
		if (mappings.contains(mappingName)) {
			Vector allNodes = dsLogic.getAllBlNodes(universe, oldBl);
			for (int i = 0; i < allNodes.size(); i++) {
				DataElementInfo dimInfo = (DataElementInfo) allNodes.elementAt(i);
				if (dimInfo.getRefMappingName().equalsIgnoreCase(mappingName)) {
					result.add(dimInfo.getQualifyDisplayName());
				}
			}
		}
		return result;
	}
	
	/*Get the usable mappings: db fields, parameters and formulas of kind 104. */
	private Vector firstElement(JetUUniverse universe, DataSet dataSet, JUnifiedBusinessView oldBl, boolean useBl) {
		Vector mappings = new Vector();/* dimensions + params + flds  usable mppings*/
		DataSetLogic dsLogic = ObjectLogicFactory.getDataSetLogic();

		Vector names = new Vector();
		if(useBl){
			Vector allNodes = dsLogic.getAllBlNodes(universe, oldBl);
			for (int i = 0; i < allNodes.size(); i++) {
				DataElementInfo dataElemInfo = (DataElementInfo)allNodes.elementAt(i);
				names.add(dataElemInfo.getRefMappingName());
			}
		}else{
			names = dsLogic.getResourceNames(universe, dataSet, dataSet.getMappingListType(), 
			true);	
		}

		/* 2.Use mappings filter usable mapping */
		QueryInfo asQueryInfo = ScheduleTools.getAvailableQueryInfo(dataSet.getQueryInfo(), universe);
		// The query info keeps only the data source and query name of the available query; the
		// other fields are empty or zero when the names are classified.
		QueryInfoImpl dummyQueryInfo = new QueryInfoImpl("", asQueryInfo.getDatasourceName(), 
				asQueryInfo.getQueryName(), "", 0);
		Hashtable mappingsHashtable = ResourceTool.classfyResourceNames(universe, dummyQueryInfo, names);
		
		// The usable mappings are appended as db fields, then parameters, then formulas of kind
		// 104. A category missing from the table adds nothing.
		Vector tempMappings = (Vector) mappingsHashtable.get("dbfield");
		for (int i = 0; tempMappings != null && i < tempMappings.size(); i++) {
			mappings.add(tempMappings.elementAt(i));
		}

		tempMappings = (Vector) mappingsHashtable.get("parameter");
		for (int i = 0; tempMappings != null && i < tempMappings.size(); i++) {
			mappings.add(tempMappings.elementAt(i));
		}
	
		tempMappings = (Vector) mappingsHashtable.get("formula");
		// Only the formula names are classified a second time. Formulas of any kind other than 104
		// are left out.
		Hashtable fmlMappingsHashtable = ResourceTool.classfyFmlNames(universe, dummyQueryInfo, tempMappings);
		tempMappings = (Vector) fmlMappingsHashtable.get(new Integer(104));
		for (int i = 0; tempMappings != null && i < tempMappings.size(); i++) {
			mappings.add(tempMappings.elementAt(i));
		}	  
		return mappings;
	}

	/**
	 * @see DesignService#getPhysicalRootGroup(String, String, String, String)
	 */
	public BrowseInfo[] getPhysicalRootGroup(String reportSetId,
			String reportName, String examineText, String instNameInSection) {
		
		   return null;
		
	}
	
	

	/**
	 * @see jet.rptservice.api.design.DesignService#getLogicRootGroup(String, String, String, String, int)
	 */
	@Override
	public BrowseInfo[] getLogicRootGroup(String reportSetId, String reportName,
			String examineText, String instNameInSection, int format) 
			throws JRScheduleException {
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,  "DesignService.getLogicRootGroup()..., rptSetId: " 
					+ reportSetId + " rptName: " + reportName 
					+ " sectionName: " + instNameInSection);
		}
		
		/*1. Get Report View Engine through reportset cache and re-examine report*/
		ReportViewCenter reportViewCenter = contains(reportSetId, reportName);

		ReportViewCenter filterReportViewCenter = continueRunForFilterControl(reportViewCenter, examineText);
		JReportEngine reportViewEngine = filterReportViewCenter.getReportViewEngine();

		/*2. Get IDataContainer*/
		IDataContainer iDataContainer = (IDataContainer)reportViewEngine.getReport().
		nameToObject(instNameInSection);
		
		Vector infos = new Vector();		
		// The group is read through the engine of the base view center. The container comes from
		// the filtered view's report.
		Group group = reportViewCenter.getReportViewEngine().getCommunicator().getGroup(iDataContainer, format);
		infos.addElement(new BrowseInfo(group.getGroupModel().getGroupIndex(), 
				group.getGroupByName(), group.getBranchIdx(), format(group), 
				group.getGroupValue()));		
		Vector siblings = group.getSiblings();
		if(siblings != null){
			for(int i=0; i<siblings.size(); i++){
				Group sibling = (Group) siblings.elementAt(i);
				infos.addElement(new BrowseInfo(sibling.getGroupModel().getGroupIndex(),
						sibling.getGroupByName(), sibling.getBranchIdx(), 
						format(sibling), sibling.getGroupValue()));
			}
		}
		
		BrowseInfo[] returnVal = 
			(BrowseInfo[]) infos.toArray(new BrowseInfo[infos.size()]);
		if(JRLog.isTrace(6)){
			JRLog.trace(6,  "End of DesignService.getLogicRootGroup()..., return: " 
					+ Tools.toString(returnVal));
		}
	
		return returnVal;
	}

	/**
	 * Walks from the group up to the root, inserting at index 0, so both rows run root first. Row
	 * 0 holds branch indexes and row 1 holds group numbers. For a leaf with branch 1 under branch
	 * 2 under root branch 0, row 0 is [0, 2, 1].
	 */
	private int[][] format(Group group){
		IntVector groupTreeIndexVect = new IntVector();
		IntVector groupIndexes = new IntVector();

		for(Group cGroup = group; cGroup!=null; cGroup = (Group)cGroup.getParent()){
			groupTreeIndexVect.insertElementAt(cGroup.getBranchIdx(), 0);
			groupIndexes.insertElementAt(cGroup.groupNumber(), 0);
		}
		
		int[][] groupIndex = new int[2][];
		groupIndex[0] = new int[groupTreeIndexVect.size()];
		groupIndex[1] = new int[groupTreeIndexVect.size()];
		for(int i=0; i<groupTreeIndexVect.size(); i++){
			groupIndex[0][i] = groupTreeIndexVect.elementAt(i);
			groupIndex[1][i] = groupIndexes.elementAt(i);
		}
		return groupIndex;
	}
	
	/**
	 * @see DesignService#saveRSD(String, boolean, String)
	 */
	@Override
	public void saveRSD(String rptSetId, boolean hasData, String fileName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,  "DesignService.saveRSD()..., rptSetId: " + rptSetId 
					+ " compress: " + hasData + " fileName: " + fileName);
		}
	
		JREngine engine = getJREngine(rptSetId);
		
		if (engine != null) {
			engine.saveRunnableResult(fileName, hasData);	
		}else{
			if(JRLog.isTrace(6)){
				JRLog.trace(6,  "End of DesignService.saveRSD(), " +
						"invalid report id: " + rptSetId);
			}
			// An id with no engine throws 250001 after the trace, and nothing is saved.
			throw new JRScheduleException(250001, new String[]{rptSetId}, null);			
		}
		
		Tools.logTrace(6, "End of DesignService.saveRSD().");
	}

	private AccessController formulainfo(JRptSetEngine rptSetEngine, JUnifiedBusinessView blModel) throws DSException {
		return rptSetEngine.getAccessController(blModel);
	}

	
	
	/**
	 * @see jet.rptservice.api.design.DesignService#goToDetail(String, String, String, String, int, int[], DbValue[], Properties, EngineErrorListener[])
	 */
	@Override
	public ReportRst goToDetail(String rptSetId, String rptName, String engineKeyword,
			String sectionName, int instId, int[] groupValue, DbValue[] params,
			Properties props, EngineErrorListener[] engineListeners) {
		ReportRst result =  free(4, rptSetId, rptName, engineKeyword,
				sectionName, instId, groupValue, params, props, engineListeners);
		return result;
	}
	
	
	/**
	 * @see jet.rptservice.api.design.DesignService#goTo(String, String, String, String, int, int[], DbValue[], Properties, EngineErrorListener[])
	 */
	@Override
	public ReportRst goTo(String rptSetId, String rptName, String engineKeyword,
			String sectionName, int instId, int[] groupValue, DbValue[] params,
			Properties props, EngineErrorListener[] engineListeners) {
		ReportRst result =  free(1, rptSetId, rptName, engineKeyword,
				sectionName, instId, groupValue, params, props, engineListeners);
		return result;
	}
	
	
	/**
	 * @see jet.rptservice.api.design.DesignService#goUp(String, String, String, String, int, int[], DbValue[], Properties, EngineErrorListener[])
	 */
	@Override
	public ReportRst goUp(String rptSetId, String rptName, String engineKeyword,
			String sectionName, int instId, int[] groupValue, DbValue[] params,
			Properties props, EngineErrorListener[] engineListeners) {
		ReportRst result =  free(2, rptSetId, rptName, engineKeyword,
				sectionName, instId, groupValue, params, props, engineListeners);
		return result;
	}
	
	
	/**
	 * @see jet.rptservice.api.design.DesignService#goDown(String, String, String, String, int, int[], DbValue[], Properties, EngineErrorListener[])
	 */
	@Override
	public ReportRst goDown(String rptSetId, String rptName, String engineKeyword,
			String sectionName, int instId, int[] groupValue, DbValue[] params,
			Properties props, EngineErrorListener[] engineListeners) {
		ReportRst result =  free(3, rptSetId, rptName, engineKeyword,
				sectionName, instId, groupValue, params, props, engineListeners);
		return result;
	}
	
	
	/*Runs a go-to (1), go-up (2), go-down (3) or go-to-detail (4) action on a data container*/
	private ReportRst free(int action, String rptSetId, String rptName, 
			String engineKeyword, String sectionName, int instdId, int[] groupIndexes, 
			DbValue[] paramsValue, Properties props, EngineErrorListener[] engineListeners) {
		
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "DesignService.goToAction()..., actionType: " + action +  
					" rptSetId: " + rptSetId +" rptName: "+ rptName + 
					" engineKeyword: " + engineKeyword + 
					" compName: " + sectionName + " groupTreeIndex: " + instdId +
					" groupIndexes: " + Tools.toString(groupIndexes) +
					" values: " + Tools.toString(paramsValue) +
					" props: " + props +
					" engineErrListeners: " + Tools.toString(engineListeners));
		}
		
		ReportRst returnVal = null;
		ReportViewCenter reportViewCenter = null;
		ReportViewCenter filterReportViewCenter = null;
		// The id must be in reportSetIds. An unknown id, like a bad set, name or keyword below,
		// returns status 3. Failures after the action is applied return status -1.
		if(rptSetId == null || !reportSetIds.contains(rptSetId)){	
			returnVal = new ReportRst(rptSetId, rptName, null, 3, 
					new JRScheduleException(250001, new String[]{rptSetId}, null), null);
			if(JRLog.isTrace(6)){		
				JRLog.trace(6,"invalid report set id: " + rptSetId);
				JRLog.trace(6,	"End of DesignService.goToAction(), return: " + returnVal);
			}
			return returnVal;
		}else{
			try {
				/*1.Get base ReportViewCenter filter ReportViewCenter */
				reportViewCenter = contains(rptSetId, rptName);
				filterReportViewCenter =  continueRunForFilterControl(reportViewCenter, engineKeyword);
				
			} catch (JRSInvalidParameterException e) {
				// The caught exception is replaced by one whose only argument is the set id,
				// report name and keyword joined by commas.
				e = new JRSInvalidParameterException(250004, 
						new String[]{rptSetId + "," + rptName + "," + engineKeyword}, null);
				returnVal = new ReportRst(rptSetId, rptName, null, 
						3, e, this);
				if(JRLog.isTrace(6)){
					JRLog.trace(6, 	"End of DesignService.goToAction(), return: " + returnVal);		
				}
				return returnVal;
			}
			
			
			
			JREngine reportSetEngine = getJREngine(rptSetId);
			JRptSetEngine baseEngine = reportSetEngine.getRptSetEngine();
			baseEngine.getReportSet();
			
			JReportEngine customizedReportEngine = filterReportViewCenter.getReportViewEngine();
			JRptSetEngine rptSetEngine = customizedReportEngine.getRptSetEngine();
			JetRptReportSet reportSet = rptSetEngine.getReportSet();
			
			JetRptObject compInReportView2 = (JetRptObject)filterReportViewCenter.getReportView().
			nameToObject(sectionName);
			IDataContainer dc = ReportTools.getDataContainer(compInReportView2, true);
			
			String[] chlidrenNames = filterReportViewCenter.getChildrenDataContainerNames(dc.getInstName());
			JetRptReportSet actionReportSet = ReportTools.
			createReportSet(reportSet, filterReportViewCenter.getReportView(), dc.getInstName(), chlidrenNames);
			// When the system property saveTemplate is "true", the report set is saved before the
			// action is applied. A second save follows after the run.
			if(System.getProperty("saveTemplate") != null && 
					System.getProperty("saveTemplate").equals("true")){
				String debugName = "reportset_before_gotoaction_" + action + "_";
				saveTemplate(actionReportSet, debugName);	
			}
			
			/*2.Get base component instance name*/
			String baseCompName = null;
			// Only go-to-detail (4) takes the base name straight from the original report view by
			// sectionName. Any action code outside 1 to 4 also takes this branch and is only
			// turned away by the switch default.
			if(action != 1 && action != 3 &&
					action != 2){
				baseCompName = ((JetRptObject)filterReportViewCenter.getOriReportView().nameToObject(sectionName)).getInstName();
			}else{
				try {
					JetRptObject baseComponent = fromBl(filterReportViewCenter, dc, 
							instdId, groupIndexes[groupIndexes.length-1]);
					baseCompName =  baseComponent.getInstName();
				} catch (JRScheduleException e1) {				
					returnVal = new ReportRst(rptSetId, rptName, null, 
							3, e1, this);
					if(JRLog.isTrace(6)){
						JRLog.trace(6, "End of DesignService.goToAction(), return: " + returnVal);
					}
					return returnVal;
				}
			}
			
			/*3.Do action against report*/
			boolean refreshFvAll = false;
			switch(action){
			case 1:
				ReportTools.doGoTo(actionReportSet.getCurReport(), baseCompName);	
				refreshFvAll = false;
				break;
			case 2:
				ReportTools.doGoUp(actionReportSet.getCurReport(), baseCompName);
				refreshFvAll = true;
				break;
			case 3:
		    	ReportTools.doGoDown(actionReportSet.getCurReport(), baseCompName);	
				refreshFvAll = true;
				break;
			case 4:
		    	ReportTools.doGoToDetail(actionReportSet.getCurReport(), baseCompName);	
				refreshFvAll = true;
				break;
			default:
				// An action code outside 1 to 4 returns status -1 with error 250033, and nothing
				// is run.
				JRScheduleException e = new JRScheduleException(250033);
				returnVal = new ReportRst(rptSetId, rptName, null,	-1, e, null);
				if(JRLog.isTrace(6)){
					JRLog.trace(6,	"End of DesignService.goToAction(), return: " + returnVal);	
				}
				return returnVal;
			}
			
			/*4.Get the action's result set and run report*/		
			EngineProperties rptSetEngineProperties = reportSetEngine.getEngineProperties();

			/*Get data result set*/
			ResultSet rs = null;
			try {
				DataHelper dataHelper = new DataHelper(rptSetEngine); 
				rs = dataHelper.getGoToActionResultSet(filterReportViewCenter.getRptCenter().getRptName(), filterReportViewCenter.getViewName(), 
						dc.getInstName(), instdId, groupIndexes, paramsValue, refreshFvAll);
			} 
			catch (DSException e) {
				// Each failure while fetching the result set returns status -1 and stops before a
				// new engine is built.
				return new ReportRst(rptSetId, rptName, null,	-1, e, null);
			} catch (JRScheduleException e) {
				return new ReportRst(rptSetId, rptName, null,	-1, e, null);
			} catch (JRStopEngineException e) {
				return new ReportRst(rptSetId, rptName, null,	-1, e, null);
			}
			
			/*Run report engine with temp report set*/
			JREngine oneTimeRunReportEngine = new JREngine(rptSetEngineProperties);

			/*Generate the data container action results*/
			try {
				genDataContainerActionResults(oneTimeRunReportEngine, 
						baseEngine, actionReportSet, rptName, 
						reportViewCenter.getViewName(), 
						rs, engineListeners, 
						filterReportViewCenter.getReportViewEngine(), dc.getInstName(), instdId);
			} 
			catch (DSException e) {
				// Each failure while building the action results returns status -1, and runReport
				// is never called.
				return new ReportRst(rptSetId, rptName, null,	-1, e, null);
			} catch (JRScheduleException e) {
				return new ReportRst(rptSetId, rptName, null,	-1, e, null);
			} catch (JRStopEngineException e) {
				return new ReportRst(rptSetId, rptName, null,	-1, e, null);
			}
			
			oneTimeRunReportEngine.runReport(false);

			// Failures of runReport are read back through getThreadError. In that case the report
			// name in the result is null and no new id is cached.
			Throwable threadError = oneTimeRunReportEngine.getThreadError();
			if (threadError != null) {
				Tools.logTrace(5, "run report failed.");
				Tools.logTrace(5,threadError);
				return new ReportRst(rptSetId, null, null,	-1, threadError, null);
			}

			String newActionReportSetId = getReportId();
			// The one-time engine is cached under a new id in the same table that getValueList
			// reads, so later calls can address the action result by that id.
			SYSTEM_FIELD_TYPE.put(newActionReportSetId, oneTimeRunReportEngine);
			String[] rptSetAndViewIds = ReportTools.getCurrentReportName(actionReportSet);
			String newActionReportSetName = rptSetAndViewIds[0];
			String newActionReportName = rptSetAndViewIds[1];
			
			String[] strs = new String[]{newActionReportSetName};
			Vector[] vInfos = new Vector[]{new Vector()};
			vInfos[0].addElement(newActionReportName);
			
			JRptSetEngine actionRptSetEngine = oneTimeRunReportEngine.getRptSetEngine();

			returnVal = addEngineListener(newActionReportSetId, newActionReportSetName, newActionReportName);

			equalsIgnoreCase(actionRptSetEngine, strs, vInfos);
			// deepDupWithName runs only when the engine is neither a DHTML pipeline nor an
			// on-demand report. equalsIgnoreCase above runs in every case.
			if(!actionRptSetEngine.isDhtmlPipeline() && 
					!actionRptSetEngine.isOnDemandReport()){
				deepDupWithName(actionRptSetEngine, strs, vInfos);
			}

			if(JRLog.isTrace(6)){
				JRLog.trace(6,	"End of DesignService.goToAction(), return: " + returnVal);	
			}

			if(System.getProperty("saveTemplate") != null && 
					System.getProperty("saveTemplate").equals("true")){
				String debugName = "reportset_gotoaction_" + action;
				VersionTools.saveTemplate(actionReportSet, debugName);
			}
			return returnVal;
		}
	}
	
}
