package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;
import jet.lc.LCBody;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.service.ActionResult;
import jet.reportLogic.service.ActionTool;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.util.Tools;

public abstract class AbstractActionRst {
	protected ReportSetActionResult rptSetActionResult;
	
	protected List oriActionResultInfos;//不带父组件信息
	
	protected AbstractActionRst(){
		//for subclass used
	}
	protected AbstractActionRst(List actionResultInfos, AbstractActionExecutor actionExecutor, String reportName, String viewName, JetRptReport oriView, DataContainerNode oriDcRootNode, Map dataSetInfoBackup, InfoCenterProvider infoCenterProvider)throws JRScheduleException{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "AbstractActionRst()..., rptName: " + reportName + " viewName: " + viewName + " actionResultInfos: " + actionResultInfos + " actionExecutor: " + actionExecutor + " oriView: " + oriView + " oriDcRootNode: " + oriDcRootNode + " mBackupDataSetInfo: " + dataSetInfoBackup + " InfoCenterProvider: " + infoCenterProvider);
		}
		oriActionResultInfos = actionResultInfos==null?null:new ArrayList(actionResultInfos);
		if(actionResultInfos==null){
			return;
		}		
	
		List tmpActionResultInfos = new ArrayList(oriActionResultInfos);
		List parentContainerRstInfo = ActionTool.getParentContainerRstInfo(oriActionResultInfos);
		
		List baseActionRstInfos = tmpActionResultInfos;
		if(baseActionRstInfos==null){
			baseActionRstInfos = new ArrayList(oriActionResultInfos);
		}else{			
			for(Iterator it=parentContainerRstInfo.iterator();it.hasNext();){
				ActionTool.mergeResultInfo(baseActionRstInfos, (ActionResultInfo)it.next());
			}
		}
		
		StructureRptSetRst rptSetRst = genRptSetRst(baseActionRstInfos, infoCenterProvider.getReportViewCenter(reportName, viewName));
		ActionResult[] actionResults = toActionResults(reportName, viewName, rptSetRst);
		
		DataContainerActionResult dataContainerActionResults[] = filterDataContainerResults(actionResults);
		DataSetActionResult dataSetActionResults[] = filterDataSetResults(actionResults);		
		
		//用户自定义修改
		ActionResult[] finalActionResults = null;
		try{
			finalActionResults = actionExecutor.genFinalActionResults(reportName, viewName, dataContainerActionResults, dataSetActionResults);
		}catch(JRScheduleException e){
			throw e;
		}		

		
		initResults(reportName, viewName, oriView, oriDcRootNode, dataSetInfoBackup, filterDataContainerResults(finalActionResults), filterDataSetResults(finalActionResults), infoCenterProvider);

		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of AbstractActionRst(), generate ReportSetActionResult:\n" + rptSetActionResult);
		}
	}
	/**
	 * 通过用户对数据集的增删改，动态产生变更信息
	 * @param reportName
	 * @param viewName
	 * @param dataContainerActionResults 组件变更信息
	 * @param dataSetActionResults 数据集变更信息
	 */
	public AbstractActionRst(String reportName, String viewName, DataContainerActionResult[] dataContainerActionResults, DataSetActionResult[] dataSetActionResults, InfoCenterProvider infoCenterProvider){
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "AbstractActionRst()..., rptName: " + reportName + " viewName: " + viewName + " dataContainerActionResults: " + Tools.toString(dataContainerActionResults) + " dataSetActionResults: " + Tools.toString(dataSetActionResults) + " provider: " +infoCenterProvider );
		}
		IReportViewCenter reportViewCenter = infoCenterProvider.getReportViewCenter(reportName, viewName);
		ReportActionResult reportActionResult = null;
		if(dataContainerActionResults != null && dataContainerActionResults.length > 0){
			reportActionResult = new ReportActionResult(dataContainerActionResults, reportViewCenter);
			JetRptReport oriView = reportViewCenter.getOriReportView();
			if(oriView != null)
				reportActionResult.setOriView(oriView);
			reportActionResult.setOriDCRootNode(reportViewCenter.getRootDataContainer());
		}
		
		List dataSetResultList = new ArrayList();
		List reportResultList = new ArrayList();
		collectResults(dataSetResultList, reportResultList, dataSetActionResults, reportActionResult == null ? null : new ReportActionResult[] { reportActionResult }, infoCenterProvider);	
		setRptSetActionResult(dataSetResultList, reportResultList);
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of AbstractActionRst(), generate ReportSetActionResult:\n" + rptSetActionResult);
		}
	}
	
	public List getOriActionResultInfos(){
		return oriActionResultInfos;
	}
	
	public ReportSetActionResult getReportSetActionResult(){
		return rptSetActionResult;
	}	
	public abstract StructureRptSetRst getStructureRptSetRst(JetRptReportSet oriReportSet, IReportViewCenter reportViewCentet);
	/**
	 * 
	 * @param reportName
	 * @param viewName
	 * @param oriView
	 * @param oriDcRootNode
	 * @param dataSetInfoBackup
	 * @param dataContainerActionResults 组件变更信息
	 * @param dataSetActionResults 数据集变更信息
	 * @param infoCenterProvider
	 */
	private void initResults(String reportName, String viewName, JetRptReport oriView, DataContainerNode oriDcRootNode, Map dataSetInfoBackup, DataContainerActionResult[] dataContainerActionResults, DataSetActionResult[] dataSetActionResults, InfoCenterProvider infoCenterProvider){
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ActionRst()..., rptName: " + reportName + " viewName: " + viewName + " oriView: " + oriView + " oriDcRootNode: " + oriDcRootNode + " mBackupDataSetInfo: " + dataSetInfoBackup + " dataContainerActionResults: " + Tools.toString(dataContainerActionResults) + " dataSetActionResults: " + Tools.toString(dataSetActionResults) + " InfoCenterProvider: " + infoCenterProvider );
		}
		IReportViewCenter reportViewCenter = infoCenterProvider.getReportViewCenter(reportName, viewName);
		ReportActionResult reportActionResult = null;
		if(dataContainerActionResults != null && dataContainerActionResults.length > 0){
			reportActionResult = new ReportActionResult(dataContainerActionResults, reportViewCenter);
			if(oriView != null)
				reportActionResult.setOriView(oriView);
			reportActionResult.setOriDCRootNode(oriDcRootNode);
		}
		
		List dataSetResultList = new ArrayList();
		List reportResultList = new ArrayList();
		collectWithCube(dataSetResultList, reportResultList, dataSetActionResults, reportActionResult == null ? null : new ReportActionResult[] { reportActionResult }, dataSetInfoBackup, infoCenterProvider);	
		setRptSetActionResult(dataSetResultList, reportResultList);
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of ActionRst(), generate ReportSetActionResult:\n" + rptSetActionResult);
		}
	}
	
	/**
	 * 将内部实现的ActionResultInfo信息转为事件信息，生成StructureRptSetRst，用以与调用者进行交互
	 * @param resultInfos ActionResultInfo
	 * @param reportViewCenter
	 * @return
	 */
	protected StructureRptSetRst genRptSetRst(List resultInfos, IReportViewCenter reportViewCenter){	
		if(resultInfos == null || resultInfos.isEmpty()){
			return null;
		}

		String rptName = reportViewCenter.getRptName();
		String viewName = reportViewCenter.getViewName();
		
		List dataSetEventList = new ArrayList();
		List componentEventList = new ArrayList();
		for(Iterator it = resultInfos.iterator(); it.hasNext();){
			ActionResultInfo resultInfo = (ActionResultInfo)it.next();
			JetObject comp = resultInfo.getOperatingComponent();
			if(comp instanceof JetRptDataSet){
				JetRptDataSet rptDataSet = (JetRptDataSet)comp;
				StructureDataSetRst dataSetRst = new StructureDataSetRst(rptDataSet.getName(), resultInfo.getOperation(), resultInfo.getActionType());
				dataSetEventList.add(dataSetRst);
			}else{
				boolean isDataContainer = isDataContainer(comp);
				boolean isDatableDataContainer = false;
				if(isDataContainer){
					isDatableDataContainer = isDatableDataContainer(comp);
				}
				boolean isBody = false;
				if(isDatableDataContainer){
					isBody = isBody(comp);
				}
				
				String parentComponentName = resultInfo.getParentComponent()==null?null:resultInfo.getParentComponent().getInstName();
				
				StructureCompRst compRst = new StructureCompRst(
						comp.getInstName(), 
						parentComponentName, 
						resultInfo.getOperation(), resultInfo.getActionType(), 
						isDataContainer, 
						isDatableDataContainer, 
						isBody);
				
				componentEventList.add(compRst);
			}
		}
		
		StructureDataSetRst[] dataSetRsts = dataSetEventList.isEmpty() ? null : (StructureDataSetRst[]) dataSetEventList.toArray(new StructureDataSetRst[0]);
		StructureCompRst[] compRsts = componentEventList.isEmpty() ? null : (StructureCompRst[])componentEventList.toArray(new StructureCompRst[0]);
		StructureRptRst[] rptRsts = compRsts == null ? null : new StructureRptRst[]{new StructureRptRst(rptName, viewName, compRsts)};
		return new StructureRptSetRst(dataSetRsts, rptRsts);
	}
	
	/**
	 * 
	 * @param reportName
	 * @param viewName
	 * @param rptSetRst
	 */
	private ActionResult[] toActionResults(String reportName, String viewName, StructureRptSetRst rptSetRst){
		//dataContainer
		if(rptSetRst == null){
			return new ActionResult[0];
		}
		List actionResultList = new ArrayList();
		
		StructureRptRst rptRst = rptSetRst.getRptRst(reportName, viewName);
		if(rptRst != null){
			StructureCompRst[] compRsts = rptRst.getCompRsts();
			if(compRsts!=null){
				for(int i=0;i<compRsts.length;i++){
					if(compRsts[i].isDataContainer()){
						actionResultList.add(new DataContainerActionResult(compRsts[i].getComponentName(), compRsts[i].getOperation(), compRsts[i].getLevel(), compRsts[i].isDatableDataContainer(), compRsts[i].isBody()));
					}
				}
			}
		}
		
		//dataset
		StructureDataSetRst[] dataSetRsts = rptSetRst.getDataSetRsts();
		if(dataSetRsts != null){
			for(int i = 0; i < dataSetRsts.length; i++){
				actionResultList.add(new DataSetActionResult(dataSetRsts[i].getDataSetName(), dataSetRsts[i].getOperation(), dataSetRsts[i].getDataLevel()));
			}		
		}		
		
		return (ActionResult[]) actionResultList.toArray(new ActionResult[0]);
	}

	protected boolean isDataContainer(JetObject component){
		if(component == null){
			return false;
		}
		String rptCompClsName = component.getClass().getName();

		String dataContainerClasses[] = {
				JetRptSectionObject.class.getName(), 
				JetRptNewTable.class.getName(), 
				JetRptCTCrossTab.class.getName(), 
				JetRptChartPlatform.class.getName(),
				JetRptReportBody.class.getName(),
				JetRptTabular.class.getName(),
				JetRptTabularCell.class.getName(),
				JetRptGMap.class.getName(),
				JetRptGeoMap.class.getName(),
				JetRptVCTObject.class.getName()
			};	

		for(int i=0;i<dataContainerClasses.length;i++){
			if(rptCompClsName.equals(dataContainerClasses[i])){
				return true;
			}
		}
		return false;
	}

	protected boolean isDatableDataContainer(JetObject component){
		if(component == null){
			return false;
		}
		
		String rptCompClsName = component.getClass().getName();
		String dataContainerClasses[] = {
				JetRptSectionObject.class.getName(),
				JetRptNewTable.class.getName(),
				JetRptCTCrossTab.class.getName(),
				JetRptChartPlatform.class.getName(),
				JetRptReportBody.class.getName(),
				JetRptGMap.class.getName(),
				JetRptGeoMap.class.getName(),
				JetRptVCTObject.class.getName()
		};
		for (int i = 0; i < dataContainerClasses.length; i++) {
			if (rptCompClsName.equals(dataContainerClasses[i])) {
				return true;
			}
		}
		return false;
	}

	protected boolean isBody(JetObject component){		
		if(component == null){
			return false;
		}
		
		String rptCompClsName = component.getClass().getName();
		return rptCompClsName.equals(JetRptReportBody.class.getName()) || component instanceof LCBody;
	}	
	
	private DataContainerActionResult[] filterDataContainerResults(ActionResult[] actionResults){
		if(actionResults == null || actionResults.length == 0){
			return null;
		}

		List dataContainerActionResultList = new ArrayList();
		for(int i = 0; i < actionResults.length; i++){
			if(actionResults[i] instanceof DataContainerActionResult){
				dataContainerActionResultList.add(actionResults[i]);
			}
		}
		return dataContainerActionResultList.isEmpty() ? null : (DataContainerActionResult[])dataContainerActionResultList.toArray(new DataContainerActionResult[dataContainerActionResultList.size()]);
	}
	
	private DataSetActionResult[] filterDataSetResults(ActionResult[] actionResults){
		if(actionResults == null || actionResults.length == 0){
			return null;
		}

		List dataSetActionResultList = new ArrayList();
		for(int i = 0; i < actionResults.length; i++){
			if(actionResults[i] instanceof DataSetActionResult){
				dataSetActionResultList.add(actionResults[i]);
			}
		}
		return dataSetActionResultList.isEmpty() ? null : (DataSetActionResult[])dataSetActionResultList.toArray(new DataSetActionResult[dataSetActionResultList.size()]);
	}
	
	private void setRptSetActionResult(List dataSetResultList, List reportResultList){
		DataSetActionResult dataSetResults[] = (DataSetActionResult[]) (dataSetResultList.isEmpty() ? null : dataSetResultList.toArray(new DataSetActionResult[dataSetResultList.size()]));
		ReportActionResult reportResults[] = (ReportActionResult[]) (reportResultList.isEmpty() ? null : reportResultList.toArray(new ReportActionResult[reportResultList.size()]));
		rptSetActionResult = (dataSetResults == null && reportResults == null) ? null : new ReportSetActionResult(dataSetResults, reportResults);
	}
	
	private void collectWithCube(List newResultList, List oldToNewResultList, DataSetActionResult dataSetResults[], ReportActionResult reportResults[], Map dataSetInfoBackup, InfoCenterProvider infoCenterProvider){	
		//1 补足被delete容器删除代表的子组件
		normalizeDeletedLevels(reportResults);

		//2 产生数据集，cube变更信息：modify or delete
		DataSetActionResult[] cubeDataSetResults = genCubeDataSetResults(reportResults, dataSetInfoBackup, infoCenterProvider);	 		
		DataSetActionResult[] merged = mergeDataSetResults(dataSetResults, cubeDataSetResults);			

		ReportActionResult[] newToOldReportResults = buildReportResults(merged, reportResults, infoCenterProvider);
		ReportActionResult[] oldToNewReportResults = mergeReportResults(copyWithChildren(reportResults), newToOldReportResults);		
		
		if(merged != null && merged.length >0){
			newResultList.addAll(Arrays.asList(merged));
		}
		if(oldToNewReportResults != null && oldToNewReportResults.length >0){
			oldToNewResultList.addAll(Arrays.asList(oldToNewReportResults));
		}		
	}
	
	private void collectResults(List newResultList, List oldToNewResultList, DataSetActionResult dataSetResults[], ReportActionResult reportResults[], InfoCenterProvider infoCenterProvider){
		//1 补足被delete容器删除代表的子组件
		normalizeDeletedLevels(reportResults);
		
		ReportActionResult[] newToOldReportResults = buildReportResults(dataSetResults, reportResults, infoCenterProvider);
		ReportActionResult[] oldToNewReportResults = mergeReportResults(copyWithChildren(reportResults), newToOldReportResults);
		if(dataSetResults != null && dataSetResults.length >0){
			newResultList.addAll(Arrays.asList(dataSetResults));
		}
		if(oldToNewReportResults != null && oldToNewReportResults.length >0){
			oldToNewResultList.addAll(Arrays.asList(oldToNewReportResults));
		}
	}
	
	private void normalizeDeletedLevels(ReportActionResult[] reportResults){
		if(reportResults != null && reportResults.length > 0){
			for(int i = 0; i < reportResults.length; i++){
				DataContainerActionResult[] dataContainerActionResults = reportResults[i].getDataContainerActionResults();
				if(dataContainerActionResults != null && dataContainerActionResults.length > 0){					
					for(int j = 0; j < dataContainerActionResults.length; j++){
						int operation = dataContainerActionResults[j].getOperation();
						int compLevel = dataContainerActionResults[j].getDataLevel();

						if((operation == 3 || operation == 4 ) && compLevel == 0){
							String objectName = dataContainerActionResults[j].getObjectName();
							dataContainerActionResults[j] = new DataContainerActionResult(objectName, operation, 63);
						}						
					}
				}
			}
		}
	}
	
	/**
	 * 计算dataContainerAction对数据集的影响
	 * @param reportResults
	 * @param mBackupDataSetInfo
	 * @param infoCenterProvider
	 * @return
	 */
	private DataSetActionResult[] genCubeDataSetResults(ReportActionResult reportResults[], Map mBackupDataSetInfo, InfoCenterProvider infoCenterProvider){
		if(reportResults == null || reportResults.length == 0){
			return null;
		}
		
		List allDeletedDataSets = new ArrayList();
		List allRemainDataSets = new ArrayList();
		for(int i = 0; i < reportResults.length; i++){
			DataContainerActionResult dataContainerActionResults[] = reportResults[i].getDataContainerActionResults();
			if(dataContainerActionResults == null || dataContainerActionResults.length == 0){
				continue;
			}	
			
			IReportViewCenter reportViewCenter = reportResults[i].getReportViewCenter();
			DataContainerNode oriRootNode = reportResults[i].getOriDCRootNode();
			DataContainerNode curRootNode = reportViewCenter.getRootDataContainer();
			
			for(int j = 0; j < dataContainerActionResults.length; j++){			
				String objectName = dataContainerActionResults[j].getObjectName();
				int operation = dataContainerActionResults[j].getOperation();			 
				if(operation == 3 || operation == 4){
					int compLevel = dataContainerActionResults[j].getDataLevel();
					if(compLevel == 127){ //删除本容器
						addDataSetName(allDeletedDataSets, curRootNode, objectName);
						dataContainerActionResults[j] = new DataContainerActionResult(dataContainerActionResults[j].getObjectName(), dataContainerActionResults[j].getOperation(), 63);
						continue;
					} 
				} 

				if(operation == 1 || operation == 3 || operation == 4){		
					//新加的，改变的，删除的，均有赋值的受影响数据集
					addDataSetName(allRemainDataSets, curRootNode, objectName);
				}
				if(operation == 2 || operation == 3){
					//旧的被删除和改变的，均有赋值的受影响数据集
					addDataSetName(allRemainDataSets, oriRootNode, objectName);		
				}				
			}
			
		}

		allRemainDataSets.removeAll(allDeletedDataSets);
						
		List allDataSets = new ArrayList();
		for(int i = 0; i < allDeletedDataSets.size(); i++){
			String dataSetName = (String)allDeletedDataSets.get(i);
			allDataSets.add(new DataSetActionResult(dataSetName, 4, 3));
		}		
		
		if(!allRemainDataSets.isEmpty()){
			for(int i = 0; i < allRemainDataSets.size(); i++){
				String dataSetName = (String)allRemainDataSets.get(i);
				boolean backupHas = mBackupDataSetInfo.containsKey(dataSetName);
				boolean nowHas = infoCenterProvider.getDataSetCenter(dataSetName) != null;
				
				if(backupHas){
					if(nowHas){
						DataSetActionResult dataSetActionResult = compareDataSet((BackupDataSetInfo)mBackupDataSetInfo.get(dataSetName), infoCenterProvider.getDataSetCenter(dataSetName));
						if(dataSetActionResult != null){
							allDataSets.add(dataSetActionResult);
						}
					}else{
						allDataSets.add(new DataSetActionResult(dataSetName, 2, 0));
					}
				}else{
					if(nowHas){
						allDataSets.add(new DataSetActionResult(dataSetName, 1, 0));
					}
				}
			}
		}
		
		return allDataSets.isEmpty() ? null : (DataSetActionResult[])allDataSets.toArray(new DataSetActionResult[allDataSets.size()]);	
	}
	
	private void addDataSetName(List list, DataContainerNode node, String compName){
		String dataSetName = node.findNodeByName(compName).getDataSetName();
		if(dataSetName == null){
			dataSetName = "virtual\u0007dataset\u0007name";
		}
		if(dataSetName != null && !list.contains(dataSetName)){
			list.add(dataSetName);
		}				
	}
	
	/**
	 * 
	 * Exclude add or delete
	 * @param dataSetInfo
	 * @param dataSetCenter
	 * @return
	 */
	private DataSetActionResult compareDataSet(BackupDataSetInfo dataSetInfo, IDataSetCenter dataSetCenter){
		//rawDate
		if(!dataSetInfo.equalsForRawData(dataSetCenter)){
			return new DataSetActionResult(dataSetCenter.getDataSetName(), 3, 3);
		}else if(!dataSetInfo.equalsForCube(dataSetCenter)){
			return new DataSetActionResult(dataSetCenter.getDataSetName(), 3, 1);
		}
		
		return null;
	}
	
	private DataSetActionResult[] mergeDataSetResults(DataSetActionResult[] deletedOrRemainDataSetResults, DataSetActionResult[] cubeDataSetResults){
		if(deletedOrRemainDataSetResults == null || deletedOrRemainDataSetResults.length == 0){
			return cubeDataSetResults;
		}
		if(cubeDataSetResults == null || cubeDataSetResults.length == 0){
			return deletedOrRemainDataSetResults;
		}
		
		Map dataSetAction = new HashMap();
		for(int i = 0; i < deletedOrRemainDataSetResults.length; i++){
			dataSetAction.put(deletedOrRemainDataSetResults[i].getObjectName(), deletedOrRemainDataSetResults[i]);
		}
		for(int i = 0; i < cubeDataSetResults.length; i++){
			String dataSetName = cubeDataSetResults[i].getObjectName();
			DataSetActionResult dataSetActionResult = (DataSetActionResult)dataSetAction.get(dataSetName);
			if(dataSetActionResult != null){				
				dataSetActionResult.merge(cubeDataSetResults[i]);
			}else{
				dataSetAction.put(dataSetName, cubeDataSetResults[i]);
			}
		}
	
		
		return (DataSetActionResult[])dataSetAction.values().toArray(new DataSetActionResult[dataSetAction.size()]);
	}	
	
	private ReportActionResult[] buildReportResults(DataSetActionResult[] dataSetResults, ReportActionResult[] oldToNewReportResults, InfoCenterProvider infoCenterProvider){
		if(dataSetResults == null || dataSetResults.length == 0){
			return null;
		}
		
		Map dataSetTable = new HashMap();
		for(int i = 0; i < dataSetResults.length; i++){
			dataSetTable.put(dataSetResults[i].getObjectName(), dataSetResults[i]);
		}
		
		Map vector2ReportResult = new HashMap();
		if(oldToNewReportResults != null && oldToNewReportResults.length > 0){
			for(int i = 0; i < oldToNewReportResults.length; i++){
				String rName = oldToNewReportResults[i].getReportName();
				String vName = oldToNewReportResults[i].getViewName();
				vector2ReportResult.put(new KeyReportView(rName, vName), oldToNewReportResults[i]);
			}
		}
		
		
		Map newToOldReportResults = new HashMap();
		String rptNames[] = infoCenterProvider.getRptSetCenter().getReportNames();
		for(int i = 0; rptNames != null && i < rptNames.length; i++){
			String viewNames[] = infoCenterProvider.getReportCenter(rptNames[i]).getViewNames();
			for(int j = 0; viewNames != null && j < viewNames.length; j++){		
				IReportViewCenter reportViewCenter = infoCenterProvider.getReportViewCenter(rptNames[i], viewNames[j]);
				KeyReportView vector = new KeyReportView(rptNames[i], viewNames[j]);
				ReportActionResult oldToNew = (ReportActionResult)vector2ReportResult.get(vector);
				DataContainerNode oriRootNode = oldToNew == null ? reportViewCenter.getRootDataContainer() : oldToNew.getOriDCRootNode();
				List allCompNames = getComponentName(oriRootNode);
				allCompNames.add(0, oriRootNode.getContainerName());
				String compNames[] = (String[])allCompNames.toArray(new String[allCompNames.size()]);
				if(compNames == null || compNames.length == 0){
					continue;
				}
				
				Map affectedCompTable = new HashMap();
				for(int k = 0; k < compNames.length; k++){
					DataContainerNode node = oriRootNode.findNodeByName(compNames[k]);
					DataContainerActionResult dataContainerActionResult = getActionType(dataSetTable, node, reportViewCenter);		
					if(dataContainerActionResult != null && !affectedCompTable.containsKey(dataContainerActionResult.getObjectName())){
							affectedCompTable.put(dataContainerActionResult.getObjectName(), dataContainerActionResult);
							getChildren(affectedCompTable, dataContainerActionResult, reportViewCenter, oriRootNode);
					}
				}
				if(affectedCompTable.isEmpty()){
					continue;
				}
				DataContainerActionResult dataContainerActionResults[] = (DataContainerActionResult[])affectedCompTable.values().toArray(new DataContainerActionResult[affectedCompTable.size()]);
				ReportActionResult newToOld = new ReportActionResult(dataContainerActionResults, reportViewCenter);
				newToOld.setOriDCRootNode(oriRootNode);
				newToOldReportResults.put(vector, newToOld);
			}			
		}
		
		return newToOldReportResults.isEmpty() ? null : (ReportActionResult[])newToOldReportResults.values().toArray(new ReportActionResult[newToOldReportResults.size()]);			
	}
	
	private ReportActionResult[] copyWithChildren(ReportActionResult[] reportResults){
		if(reportResults == null){
			return null;
		}
		ReportActionResult[] toReportResults = new ReportActionResult[reportResults.length];
		for(int i = 0; i < reportResults.length; i++){
		
			DataContainerActionResult dataContainerActionResults[] = reportResults[i].getDataContainerActionResults();
			IReportViewCenter reportViewCenter = reportResults[i].getReportViewCenter();
			DataContainerNode oriRootNode = reportResults[i].getOriDCRootNode();
			
			Map affectedCompTable = new HashMap();
			for(int j = 0; j < dataContainerActionResults.length; j++){
				if((affectedCompTable.containsKey(dataContainerActionResults[j].getObjectName()))){
					continue;
				}
				affectedCompTable.put(dataContainerActionResults[j].getObjectName(), dataContainerActionResults[j]);
				getChildren(affectedCompTable, dataContainerActionResults[j], reportViewCenter, oriRootNode);
				// keep the original action even if a child had the same name
				affectedCompTable.put(dataContainerActionResults[j].getObjectName(), dataContainerActionResults[j]);
			}
			
			DataContainerActionResult dataContainerActionResults1[] = (DataContainerActionResult[])affectedCompTable.values().toArray(new DataContainerActionResult[affectedCompTable.size()]);
			toReportResults[i] = new ReportActionResult(dataContainerActionResults1, reportViewCenter);
			
			JetRptReport oriView = reportResults[i].getOriView();
			if(oriView != null)
				toReportResults[i].setOriView(oriView);
			toReportResults[i].setOriDCRootNode(oriRootNode);
		}
		
		return toReportResults;
	}
	
	private DataContainerActionResult getActionType(Map dataSetTable, DataContainerNode node, IReportViewCenter reportViewCenter){
		String dataSetName = node.getDataSetName();
		if(dataSetName == null || !dataSetTable.containsKey(dataSetName)){
			return null;
		}
		DataSetActionResult dataSetActionResult = (DataSetActionResult)dataSetTable.get(dataSetName);
		String compName = node.getContainerName();
		if(dataSetActionResult.getDataLevel() == 3){
			Object oriComp = reportViewCenter.getOriReportView().nameToObject(compName);
			int operation = oriComp != null ? 4 : 2;
			return new DataContainerActionResult(compName, operation, 63);
		}

		return null;
	}

	private void getChildren(Map affectedCompTable, DataContainerActionResult originAction, IReportViewCenter reportViewCenter, DataContainerNode oriRootNode){
		DataContainerNode node = null;
		if(originAction.getOperation() == 2){
			node = oriRootNode.getNode(originAction.getObjectName());
		}else if(originAction.getOperation() == 3 || originAction.getOperation() == 4){
			if(originAction.getDataLevel() == 63 || originAction.getDataLevel() == 15 || originAction.getDataLevel() == 7){
				DataContainerNode rootNode = reportViewCenter.getRootDataContainer();
				node = rootNode.getNode(originAction.getObjectName());					
			}
		}			
		
		if(node != null){
			List allChildren = getComponentName(node);
			for(int i = 0; i < allChildren.size(); i++){
				String childName = (String)allChildren.get(i);
				DataContainerActionResult childDataContainerAction = null;
				if(originAction.getOperation() == 2){
					childDataContainerAction = new DataContainerActionResult(childName, 2, 0);
				}else{
					childDataContainerAction = new DataContainerActionResult(childName, 4, 63);
				}
				if(affectedCompTable.containsKey(childName)){
					childDataContainerAction.merge((DataContainerActionResult)affectedCompTable.get(childName));
				}
				affectedCompTable.put(childName, childDataContainerAction);
			}
		}
	}

	
	private ReportActionResult[] mergeReportResults(ReportActionResult[] oldToNewReportResults, ReportActionResult[] newToOldReportResults){
		if(oldToNewReportResults == null || oldToNewReportResults.length == 0){
			return newToOldReportResults;
		}else if(newToOldReportResults == null || newToOldReportResults.length == 0){
			return oldToNewReportResults;
		}
		
		Map result = new HashMap();
		
		for(int i = 0; i < oldToNewReportResults.length; i++){
			KeyReportView key = new KeyReportView(oldToNewReportResults[i].getReportName(), oldToNewReportResults[i].getViewName());
			result.put(key, oldToNewReportResults[i]);
		}
		
		for(int i = 0; i < newToOldReportResults.length; i++){
			KeyReportView key = new KeyReportView(newToOldReportResults[i].getReportName(), newToOldReportResults[i].getViewName());
			ReportActionResult oldToNew = (ReportActionResult)result.remove(key);
			if(oldToNew == null){
				result.put(key, newToOldReportResults[i]);
			}else{
				DataContainerActionResult dataContainerActionResults[] = getCompRsts(oldToNew.getDataContainerActionResults(), newToOldReportResults[i].getDataContainerActionResults());
				
				//init ReportActionResult with parameters
				IReportViewCenter reportViewCenter = oldToNew.getReportViewCenter();
				if(reportViewCenter == null){
					reportViewCenter = newToOldReportResults[i].getReportViewCenter();
				}
				JetRptReport oldView = oldToNew.getOriView();
				if(oldView == null){
					oldView = newToOldReportResults[i].getOriView();
				}
				DataContainerNode oriRoot = oldToNew.getOriDCRootNode();
				if(oriRoot == null){
					oriRoot = newToOldReportResults[i].getOriDCRootNode();
				}
				
				ReportActionResult dataContainerActionResult = new ReportActionResult(dataContainerActionResults, reportViewCenter);
				if(oldView != null)
					dataContainerActionResult.setOriView(oldView);
				dataContainerActionResult.setOriDCRootNode(oriRoot);
				result.put(key, dataContainerActionResult);
			}
		}
		
		return (ReportActionResult[])result.values().toArray(new ReportActionResult[result.size()]);	
	}
	
	private DataContainerActionResult[] getCompRsts(DataContainerActionResult[] compRsts1, DataContainerActionResult[] compRsts2){
		if(compRsts1 == null || compRsts1.length == 0){
			return compRsts2;
		}else if(compRsts2 == null || compRsts2.length == 0){
			return compRsts1;
		}
		
		Map result = new HashMap();
		
		for(int i = 0; i < compRsts1.length; i++){
			result.put(compRsts1[i].getObjectName(), compRsts1[i]);
		}
		
		for(int i = 0; i < compRsts2.length; i++){
			String key = compRsts2[i].getObjectName();
			DataContainerActionResult dataContainerActionResult1 = (DataContainerActionResult)result.get(key);
			if(dataContainerActionResult1 != null){
				dataContainerActionResult1.merge(compRsts2[i]);
			}else{
				result.put(key, compRsts2[i]);
			}
		}
		
		return (DataContainerActionResult[])result.values().toArray(new DataContainerActionResult[result.size()]);	
	}	
	
	private List getComponentName(DataContainerNode container){
		List result = new ArrayList();
		DataContainerNode children[] = container.getChildren();
		if(children != null){
			for(int k = 0; k < children.length; k++){
				getContainerName(children[k], result);
			}
		}
		
		return result;
	}
	
	private void getContainerName(DataContainerNode container, List result){
		result.add(container.getContainerName());
		DataContainerNode children[] = container.getChildren();
		if(children != null){
			for(int k = 0; k < children.length; k++){
				getContainerName(children[k], result);
			}
		}		
	}
	

}
