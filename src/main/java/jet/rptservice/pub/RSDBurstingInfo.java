/*
 * Gathers, for each report set, the security data that bursting needs, and answers questions about
 * each data set by name and report-set index. initPLS walks every report and view of each set. It
 * finds the security-marked data containers in the report body and, for each one, builds a common
 * group tree through a CommGroupTreeTool that is cached per report and view. It then reads the PLS
 * settings of the security group panels along the tree's group-model chain and stores a
 * PLSDataSetResult keyed by the extended data set's name. The getters check the superclass's
 * normal data sets first and then these results, so initPLS must run before them. clearMem drops
 * the built tables and closes the tools' queries.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.group.pls.JGroupTreePLS;
import jet.dataengine.api.group.pls.PLSCascade;
import jet.dataengine.api.group.pls.PLSGrant;
import jet.dataengine.api.group.pls.PLSGroup;
import jet.dataengine.api.group.pls.PLSInfo;
import jet.dataengine.api.group.pls.PLSRole;
import jet.dataengine.groupengine.GroupModel;
import jet.ireport.IDataContainer;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptExtendsDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.CommGroupTreeTool;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;

public class RSDBurstingInfo extends RSDInfo{
	
	/**
	 * Return codes of getDataSetType; -1 means the name is neither a normal nor a collected data
	 * set.
	 */
	public static final int NORMAL_DATA = 1;
	public static final int PERMISSION_TABLE = 2;
	public static final int RECORD_INDEX = 3;
	
	/**
	 * One entry per report-set name, in the same order as the indx arguments and the Integer keys
	 * of rptSetEngines; it stays null until initPLS runs.
	 */
	private PLSRptSetResult[] rptSetResults;

	@Override
	public Vector getDataSetInfos(int indx){
		if(JRLog.isTrace(6))
			Tools.logTrace(6, "RSDBurstingInfo.getDataSetInfos()..., indx: " + indx);
		Vector[] normalDataSet = super.getDataSetInfos();
		Vector result = normalDataSet[indx] == null ? new Vector() : new Vector(normalDataSet[indx]);
		if(rptSetResults[indx] != null && rptSetResults[indx].dataSetResults != null && !rptSetResults[indx].dataSetResults.isEmpty())
			result.addAll(rptSetResults[indx].dataSetResults.keySet());
		if(JRLog.isTrace(6))
			Tools.logTrace(6, "End of RSDBurstingInfo.getDataSetInfos()..., return: " + result);
		return result;
	}
	
	/**
	 * Normal data sets win: a name found in the superclass list is reported as NORMAL_DATA even if
	 * a collected result has the same name.
	 */
	public int getDataSetType(int indx, String dataSetName){
		if(JRLog.isTrace(6))
			Tools.logTrace(6, "RSDBurstingInfo.getDataSetType()..., indx: " + indx + " dataSetName: " + dataSetName);
		Vector[] normalDataSet = super.getDataSetInfos();
		if(normalDataSet[indx] != null && normalDataSet[indx].contains(dataSetName)){
			if(JRLog.isTrace(6))
				Tools.logTrace(6, "End of RSDBurstingInfo.getDataSetType()..., return: NORMAL_DATA");
			return NORMAL_DATA;
		}
		
		if(rptSetResults[indx] != null){
			HashMap dataSets = rptSetResults[indx].dataSetResults;
			if(dataSets != null && dataSets.containsKey(dataSetName)){
				PLSDataSetResult pdsr = (PLSDataSetResult)dataSets.get(dataSetName);
				// With no record and no column security, collectBurstingInfo stores the tree as
				// permissionTable, so the type returned here says which of getPermissionTable and
				// getRecordIndex is filled. For example, status 0x2 gives PERMISSION_TABLE, while
				// 0x6 gives RECORD_INDEX.
				if(!pdsr.hasRecSec() && !pdsr.hasColSec()){
					if(JRLog.isTrace(6))
						Tools.logTrace(6, "End of RSDBurstingInfo.getDataSetType()..., return: RECORD_INDEX");
					return PERMISSION_TABLE;
				}
				if(JRLog.isTrace(6))
					Tools.logTrace(6, "End of RSDBurstingInfo.getDataSetType()..., return: RECORD_INDEX");
				return RECORD_INDEX;
			}
		}
		if(JRLog.isTrace(6))
			Tools.logTrace(6, "End of RSDBurstingInfo.getDataSetType()..., return: -1");
		return -1;
	}

	/**
	 * Returns null for an unknown name, for a result that holds a record index instead, when no
	 * security group panel was found, or after clearMem.
	 */
	public JGroupTreePLS getPermissionTable(int indx, String dataSetName){
		if(JRLog.isTrace(6))
			Tools.logTrace(6, "RSDBurstingInfo.getPermissionTable()..., indx: " + indx + " dataSetName: " + dataSetName);
		if(rptSetResults[indx] != null){
			HashMap dataSets = rptSetResults[indx].dataSetResults;
			if(dataSets != null && dataSets.containsKey(dataSetName)){
				PLSDataSetResult pdsr = (PLSDataSetResult)dataSets.get(dataSetName);
				if(JRLog.isTrace(6))
					Tools.logTrace(6, "End of RSDBurstingInfo.getPermissionTable()..., return: " + pdsr.permissionTable);
				return pdsr.permissionTable;
			}
		}
		if(JRLog.isTrace(6))
			Tools.logTrace(6, "End of RSDBurstingInfo.getPermissionTable()..., return: null");
		return null;
	}
	
	public JGroupTreePLS getRecordIndex(int indx, String dataSetName){
		if(JRLog.isTrace(6))
			Tools.logTrace(6, "RSDBurstingInfo.getRecordIndex()..., indx: " + indx + " dataSetName: " + dataSetName);
		if(rptSetResults[indx] != null){
			HashMap dataSets = rptSetResults[indx].dataSetResults;
			if(dataSets != null && dataSets.containsKey(dataSetName)){
				PLSDataSetResult pdsr = (PLSDataSetResult)dataSets.get(dataSetName);
				if(JRLog.isTrace(6))
					Tools.logTrace(6, "End of RSDBurstingInfo.getRecordIndex()..., return: " + pdsr.recordIndex);
				return pdsr.recordIndex;
			}
		}
		if(JRLog.isTrace(6))
			Tools.logTrace(6, "End of RSDBurstingInfo.getRecordIndex()..., return: null");
		return null;
	}
	
	/**
	 * Gives the name of the data set that the collected extended data set is based on, or null if
	 * the name was not collected.
	 */
	public String getBasedDataSetName(int indx, String dataSetName){
		if(JRLog.isTrace(6))
			Tools.logTrace(6, "RSDBurstingInfo.getBasedDataSetName()..., indx: " + indx + " dataSetName: " + dataSetName);
		if(rptSetResults[indx] != null){
			HashMap dataSets = rptSetResults[indx].dataSetResults;
			if(dataSets != null && dataSets.containsKey(dataSetName)){
				PLSDataSetResult pdsr = (PLSDataSetResult)dataSets.get(dataSetName);
				if(JRLog.isTrace(6))
					Tools.logTrace(6, "End of RSDBurstingInfo.getBasedDataSetName()..., return: " + pdsr.basedDataSetName);
				return pdsr.basedDataSetName;
			}
		}
		if(JRLog.isTrace(6))
			Tools.logTrace(6, "End of RSDBurstingInfo.getBasedDataSetName()..., return: null");
		return null;
	}
	
	/**
	 * Builds a bit mask: 0x4 for record security and 0x1 for column security. Normal data sets
	 * never get 0x2, while collected ones always carry it. For example, both securities give 0x5
	 * for a normal set and 0x7 for a collected one.
	 */
	public int getDataSetStatus(int indx, String dataSetName){
		if(JRLog.isTrace(6))
			JRLog.trace(6, "RSDBurstingInfo.getDataSetStatus()..., indx: " + indx + " dataSetName: " + dataSetName);
		Vector[] normalDataSet = super.getDataSetInfos();
		if(normalDataSet[indx] != null && normalDataSet[indx].contains(dataSetName)){
			JetRptDataSet datasets = super.getRptSets()[indx].getDataSet(dataSetName);
			DataSetLogic dLog = ObjectLogicFactory.getDataSetLogic();
			int status = 0x0;
			if(dLog.hasRecSec(datasets))
				status |= 0x4;
			if(dLog.hasColSec(getUniverse(), datasets))
				status |= 0x1;
			return status;
		}
		
		if(rptSetResults[indx] != null){
			HashMap dataSets = rptSetResults[indx].dataSetResults;
			if(dataSets != null && dataSets.containsKey(dataSetName)){
				PLSDataSetResult pdsr = (PLSDataSetResult)dataSets.get(dataSetName);
				return pdsr.status;
			}
		}
		
		if(JRLog.isTrace(5))
			JRLog.trace(5, "End of RSDBurstingInfo.getDataSetStatus(), no such data set info, return no security. ");
		return 0x0;	// no security
	}
	
	/**
	 * rptSetEngines must hold a JRptSetEngine under Integer(i) for every report-set index i.
	 * Results are rebuilt from scratch on each call.
	 */
	public void initPLS(Map rptSetEngines) throws JRScheduleException, JRStopEngineException, DSException{
		String[] rptSetNames = getRptSetNames();
		if(rptSetNames != null){
			rptSetResults = new PLSRptSetResult[rptSetNames.length];
			for(int i = 0; i < rptSetNames.length; i++){
				rptSetResults[i] = new PLSRptSetResult();
				JRptSetEngine rptSetEngine = (JRptSetEngine)rptSetEngines.get(new Integer(i));
				String[] rptNames = rptSetEngine.getReportNames();
				for(int j = 0; rptNames != null && j < rptNames.length; j++){
					JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptNames[j]);
					String[] viewNames = rptEngine.getViewNames();
					for(int k = 0; viewNames != null && k < viewNames.length; k++){
						JetRptReport rpt = getReport(i, rptNames[j], viewNames[k]);
						// A view whose template has no security container adds nothing, and its
						// engine is never asked for.
						List secInfoTemplates = splitTemplate(rpt);
						if(secInfoTemplates == null || secInfoTemplates.isEmpty())
							continue;
						JReportEngine docEngine = rptEngine.getViewEngine(viewNames[k]);
						for(int m = 0; m < secInfoTemplates.size(); m++){
							// Each security container adds or replaces one PLSDataSetResult in set
							// i.
							collectBurstingInfo(i, (JetRptDataContainer)secInfoTemplates.get(m), docEngine);
						}
					}
				}
			}
		}
	}

	@Override
	public void clearMem(){
		if(rptSetResults != null){
			for(int i = 0; i < rptSetResults.length; i++)
				if(rptSetResults[i] != null)
					rptSetResults[i].clear();
		}
		super.clearMem();
	}
	
	// get report	
	private JetRptReport getReport(int indx, String rptName, String viewName){
		return super.getRptSets()[indx].getReport(rptName);
	}
	
	// split template to collect the dataContainers include security object.
	private List splitTemplate(JetRptReport report){
		Tools.logTrace(6, "RSDBurstingInfo.splitTemplate()...");
		JetRptReportBody body = report.getRptBody();
		List dataContainers = new ArrayList();
		DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
		dcLogic.getChildBindableDataContainer(body);
		collectContainers(body, dcLogic, dataContainers);
		if(JRLog.isTrace(6))
			Tools.logTrace(6, "End of RSDBurstingInfo.splitTemplate()..., return: " + dataContainers);
		return dataContainers;
	}
	
	private void collectContainers(IDataContainer dc, DataContainerLogic dcLogic, List dataContainers){
		if(isSecurityContainer(dc)){
			// Binds the special data set on the container before it is queued, so later calls that
			// read its data set see the bound one.
			dcLogic.boundedSpecialDataset(dc);
			dataContainers.add(dc);
		}
		List children = dcLogic.getChildBindableDataContainer(dc);
		if(children == null || children.isEmpty())
			return;
		for(int i = 0; i < children.size(); i++)
			collectContainers((IDataContainer)children.get(i), dcLogic, dataContainers);
	}

	/**
	 * Only section objects and new-style tables can be security containers; any other container
	 * type counts as false.
	 */
	private boolean isSecurityContainer(IDataContainer dc){
		if(dc instanceof JetRptSectionObject)
			return ((JetRptSectionObject)dc).isSecurity();
		if(dc instanceof JetRptNewTable)
			return ((JetRptNewTable)dc).isSecurity();
		return false;
	}
	
	// collect infomation include groupModelInfo and querys create by commGroupTree
	private void collectBurstingInfo(int rptSetIndx, IDataContainer dc, JReportEngine docEngine) throws JRScheduleException, JRStopEngineException, DSException{
		ReportViewCenter rvCenter = docEngine.getReportViewCenter();
		String rptName = rvCenter.getRptCenter().getRptName();
		String viewName = rvCenter.getViewName();
		KeyReportView key = new KeyReportView(rptName, viewName);
		CommGroupTreeTool commGTTool;
		if(!(rptSetResults[rptSetIndx].hasCommGTTool(key))){
			commGTTool = new CommGroupTreeTool(docEngine);
			rptSetResults[rptSetIndx].putCommGTTool(key, commGTTool);	
		}
		else
			commGTTool = rptSetResults[rptSetIndx].getCommGTTool(key);
		String dcName = dc.getInstName();
		// dc comes from the template report, so the matching runtime object is looked up by
		// instance name in the engine's report. The group tree and the security flags are then
		// taken from that runtime object.
		IDataContainer dataContainer = (IDataContainer)docEngine.getReport().nameToObject(dcName);
		Group commGTree = null;
		try {
			commGTree = commGTTool.getCommGroupTree(dataContainer);//for dataset security
		} catch (JRScheduleException e) {
			JRLog.trace(5, e);
			throw e;
		}
		DataSet ds = ReportTools.getDataSet((JetObject)dataContainer); 
		DataSetLogic dsLogic = ObjectLogicFactory.getDataSetLogic();
		boolean hasRecSec = dsLogic.hasRecSec(ds);
		boolean hasColSec = dsLogic.hasColSec(docEngine.getRptSetEngine().getUniverse(), ds);
		// The template container's data set must be a JetRptExtendsDataSet. Its name becomes the
		// result key, and its base data set's name is kept as well.
		JetRptExtendsDataSet expDs = (JetRptExtendsDataSet)ReportTools.getDataSet((JetObject)dc);
		PLSDataSetResult pdsr = new PLSDataSetResult(expDs.getName(), expDs.getBasedDataSet().getName(), hasRecSec, hasColSec);
		
		PLSInfo[] plsInfos = getPLSInfos(commGTree);
		// Without any security group panel, neither tree is built, but the result is still stored
		// so that its type and status can be answered.
		if(plsInfos != null){
			if(!hasColSec && !hasRecSec)
				pdsr.permissionTable = new JGroupTreePLS(commGTree, plsInfos);
			else
				pdsr.recordIndex = new JGroupTreePLS(commGTree, plsInfos);
		}
		// A later container bound to the same extended data set replaces the earlier entry.
		rptSetResults[rptSetIndx].put(pdsr.dataSetName, pdsr);
	}
	
	// get plsInfos
	private PLSInfo[] getPLSInfos(Group commGTree) throws DSException{
		ArrayList plsInfos = new ArrayList();
		collectPLSInfos(commGTree.getGroupModel(), plsInfos);
		PLSInfo[] rets = null;
		if(!plsInfos.isEmpty())
			rets = (PLSInfo[])plsInfos.toArray(new PLSInfo[plsInfos.size()]);
		return rets;
	}
	
	/**
	 * Follows the nextGroupModel chain recursively, so the infos keep the chain's order.
	 */
	private void collectPLSInfos(GroupModel gModel, ArrayList plsInfos) throws DSException{
		PLSInfo plsInfo = createPLSInfo(gModel);
		if(plsInfo != null)
			plsInfos.add(plsInfo);
		if(gModel.nextGroupModel() != null)
			collectPLSInfos(gModel.nextGroupModel(), plsInfos);
	}
	
	//creating plsInfo by GroupModel
	private PLSInfo createPLSInfo(GroupModel groupModel) throws DSException{
		Object objCreator = groupModel.getModelCreater();
		if(objCreator == null || !(objCreator instanceof JetRptGroupPanel))
			return null;
		JetRptGroupPanel rptGp = (JetRptGroupPanel)objCreator;
		if(!rptGp.isSecurity())
			return null;
		
		PLSGrant plsGrant = createPLSGrant(rptGp);
		PLSGroup plsGroup = createPLSGroup(rptGp);
		PLSRole plsRole = createPLSRole(rptGp);
		PLSCascade plsCascade = createPLSCascade(rptGp);
		return new PLSInfo(groupModel.getGroupIndex(), plsGrant, plsGroup, plsRole, plsCascade);
	}
	
	/**
	 * An expression grant is upper-cased and dropped when it is empty, while a literal grant is
	 * used as it is. A null value means no PLSGrant.
	 */
	private PLSGrant createPLSGrant(JetRptGroupPanel rptGp){
		String value = null;
		boolean byExpre = rptGp.bFGrant;
		if(byExpre){
			if(rptGp.cFGrant != null && rptGp.cFGrant.length() > 0)
				value = rptGp.cFGrant.toUpperCase();
		}else
			value = rptGp.sNGrant;
		
		return value == null ? null : new PLSGrant(byExpre, value);
	}
	
	/**
	 * Unlike the others, cascade is always built. The literal case stores the string form of
	 * bNCascade.
	 */
	private PLSCascade createPLSCascade(JetRptGroupPanel rptGp){
		String value = null;
		boolean byExpre = rptGp.bFCascade;
		if(byExpre)
			value = rptGp.cFCascade;
		else
			value = String.valueOf(rptGp.bNCascade);
		return new PLSCascade(byExpre, value);
	}
	
	/**
	 * Reads the "Groups" property. An expression value is upper-cased, a literal is kept only if
	 * it is non-empty, and otherwise the result is null.
	 */
	private PLSGroup createPLSGroup(JetRptGroupPanel rptGp){
		JetString jetStr = (JetString)rptGp.getPropertyByName("Groups");
		String value = null;
		boolean byExpre = jetStr.isChangeByOther();
		if(byExpre)
			value = ((String)jetStr.getChangeByObject()).toUpperCase();
		else if(!jetStr.isNull() && jetStr.get().length() > 0)
			value = jetStr.get();
		return value == null ? null : new PLSGroup(byExpre, value);
	}
	
	/**
	 * Works the same way as createPLSGroup, but reads the "Roles" property.
	 */
	private PLSRole createPLSRole(JetRptGroupPanel rptGp){
		JetString jetStr = (JetString)rptGp.getPropertyByName("Roles"); 
		String value = null;
		boolean byExpre = jetStr.isChangeByOther();
		if(byExpre)
			value = ((String)jetStr.getChangeByObject()).toUpperCase();
		else if(!jetStr.isNull() && jetStr.get().length() > 0)
			value = jetStr.get();
		return value == null ? null : new PLSRole(byExpre, value);
	}
	
	/**
	 * Holds one report set's results: data-set results by name, and group-tree tools by report and
	 * view. Both maps are created lazily on the first put.
	 */
	private class PLSRptSetResult{
		private HashMap dataSetResults;
		private HashMap viewTools;
		
		
		private void put(String dataSetName, PLSDataSetResult pdsr){
			if(dataSetResults == null)
				dataSetResults = new HashMap();
			dataSetResults.put(dataSetName, pdsr);
		}
		
		private PLSDataSetResult getDataSetResult(String dataSetName){
			return (PLSDataSetResult)dataSetResults.get(dataSetName);
		}
		
		private boolean hasCommGTTool(KeyReportView view){
			return viewTools != null && viewTools.containsKey(view);
		}
		
		private void putCommGTTool(KeyReportView view, CommGroupTreeTool commGTTool){
			if(viewTools == null)
				viewTools = new HashMap();
			viewTools.put(view, commGTTool);
		}
		
		private CommGroupTreeTool getCommGTTool(KeyReportView view){
			return viewTools == null ? null : (CommGroupTreeTool)viewTools.get(view);
		}
		
		/**
		 * Clears the tables inside each result and closes the queries of each tool. The map
		 * entries stay in place, so names and statuses can still be answered afterwards.
		 */
		private void clear(){
			if(dataSetResults != null){
				Iterator iter = dataSetResults.keySet().iterator();
				while(iter.hasNext()){
					PLSDataSetResult pds = (PLSDataSetResult)dataSetResults.get(iter.next());
					pds.clear();
				}
			}
			if(viewTools != null){
				Iterator iter = viewTools.keySet().iterator();
				while(iter.hasNext()){
					Object keyV = iter.next();
					CommGroupTreeTool commGTTool = (CommGroupTreeTool)viewTools.get(keyV);
					if(JRLog.isTrace(6))
						JRLog.trace(6, "close commGtTool..., rptView: " + keyV + " tool: " + commGTTool);
					commGTTool.closeAllQuerysNonReUsedForCommGT();
				}
			}
		}
	}
	
	/**
	 * Describes one collected extended data set. Only one of the two trees is set, chosen by its
	 * record and column security.
	 */
	private class PLSDataSetResult{
		private final String dataSetName, basedDataSetName;
		private final int status;
		private JGroupTreePLS permissionTable;
		private JGroupTreePLS recordIndex;
		
		private PLSDataSetResult(String dataSetName, String basedDataSetName, boolean hasRecSec, boolean hasColSec){
			if(JRLog.isTrace(6))
				JRLog.trace(6, "RSDBurstingInfo$PLSDataSetResult()..., dataSetName: " + dataSetName + " basedDataSetName: " + basedDataSetName + " hasRecSec: " + hasRecSec + " hasColSec: " + hasColSec);
			this.dataSetName = dataSetName;
			this.basedDataSetName = basedDataSetName;
			// bit 2: dataset security, bit 4: record security, bit 1: column security
			status = 0x2 | (hasRecSec ? 0x4 : 0x0) | (hasColSec ? 0x1 : 0x0);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of RSDBurstingInfo$PLSDataSetResult()..., status: " + status);
		}
		
		
		private boolean hasRecSec(){
			return 0x4 == (status & 0x4);
		}

		private boolean hasColSec(){
			return 0x1 == (status & 0x1);
		}
		
		private boolean hasDataSetSec(){
			return 0x2 == (status & 0x2);
		}
		
		/**
		 * Drops only the trees. The names and status survive, so getDataSetType and
		 * getDataSetStatus still work after clearMem.
		 */
		private void clear(){
			permissionTable = null;
			recordIndex = null;
		}
	}
}
