package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.datastream.RecordLocation;
import jet.exception.UserException;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.RuntimeColMapPool;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.CombineDataContainerDirectInfo;
import jet.rptservice.pub.DataConatinerStructureNode;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataContainerParseRunInfo;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.util.DataContainerRunInfoCollectTool;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.InfoTools;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntVector;

public class JEngineInitializer implements EngineInitializer,
		RecordLocation {
	private boolean CHART_ORG_CHILD_COLNAME = false;
	protected JetRptReport rptReport;
	protected Hashtable paramInSubSec = new Hashtable();

	protected ReportViewCenter rptViewCenter = null;

	protected ReportEngineEnvImpl rptEngineEnv = null;

	protected RuntimeColMapPool runtimeColMapPool = new RuntimeColMapPool();// 自定义统计字段运行时列映射池

	protected Hashtable htLinkObjectLinkInfos = new Hashtable(); // <object instaceName, LinkInfo> 对象链接

	private IntVector GROUPINFO_CHART_CATEGORY = new IntVector();

	protected Hashtable htDcToOnScreenFilters = null;

	public Hashtable getParamInSubSec() {
		return paramInSubSec;
	}

	public boolean isCompressNoRecord() {
		return CHART_ORG_CHILD_COLNAME;
	}


	/**
	 * Registers the runtime column for a formula and any summary formulas it pulls in, and returns
	 * the formula's own runtime name. Each derived formula gets a cloned SourceDesc marked as not
	 * direct from the template, so the caller's fldDesc is never changed.
	 */
	private String addRuntimeNameMapping(JetObject jo, String formulaName, JetUFormula formula,
			ContainerInfo containerInfo, QueryInfo queryInfo,
			boolean havePairedRun, String refFormulaName, SourceDesc fldDesc,  Vector colsForTotalPage)
			throws UserException {
		// A non-null result holds three vectors: index 0 for crosstab column formulas, 1 for row
		// formulas and 2 for value formulas.
		Vector sumEnhanceInfo = addEnhanceMeasure(formulaName, containerInfo, queryInfo,
				havePairedRun);
		if (sumEnhanceInfo != null) {
			// 包含扩展的系统统计字段的公式
			// 1.crosstab 列
			Vector columnAddCrosstabFormula = (Vector) sumEnhanceInfo.get(0);
			// 2.crosstab 行
			Vector rowAddCrosstabFormula = (Vector) sumEnhanceInfo.get(1);
			// 3.crosstab 值
			Vector dataAddCrosstabFormula = (Vector) sumEnhanceInfo.get(2);

			// The formula itself is registered with the flag set to true, and its runtime name is
			// recorded as referring to a dynamic summary.
			String runtimeName = addCrosstabFormula(jo, formulaName, containerInfo, queryInfo, havePairedRun, 
					refFormulaName, true, fldDesc,  colsForTotalPage);
			containerInfo.addRefDymSumFormulaRuntimeColumnName(runtimeName);
			// 1.crosstab 列 包含扩展的系统统计字段的公式
			for (int i = 0; i < columnAddCrosstabFormula.size(); i++) {
				JetUFormula uFormula = (JetUFormula) columnAddCrosstabFormula
						.get(i);
				String newFormulaName = uFormula.name.get().toUpperCase();
				SourceDesc newFldDesc = (SourceDesc) fldDesc.clone();
				newFldDesc.setDirectFromTemplate(false);
				// Column formulas are registered with the flag set to false, and their names are
				// not added to the referenced-summary list, unlike row and value formulas.
				this.addCrosstabFormula(jo, newFormulaName, containerInfo, queryInfo, havePairedRun, 
						refFormulaName, false, newFldDesc, colsForTotalPage);
			}
			// 2.crosstab 行 包含扩展的系统统计字段的公式
			for (int i = 0; i < rowAddCrosstabFormula.size(); i++) {
				JetUFormula uFormula = (JetUFormula) rowAddCrosstabFormula
						.get(i);
				String newFormulaName = uFormula.name.get().toUpperCase();
				SourceDesc newFldDesc = (SourceDesc) fldDesc.clone();
				newFldDesc.setDirectFromTemplate(false);
				String runtimeNameInRow = addCrosstabFormula(jo, newFormulaName, containerInfo, queryInfo, havePairedRun, 
						refFormulaName, true, newFldDesc, colsForTotalPage);
				containerInfo.addRefDymSumFormulaRuntimeColumnName(runtimeNameInRow);
			}
			// 3.crosstab 值 包含扩展的系统统计字段的公式
			for (int i = 0; i < dataAddCrosstabFormula.size(); i++) {
				JetUFormula uFormula = (JetUFormula) dataAddCrosstabFormula
						.get(i);
				String newFormulaName = uFormula.name.get().toUpperCase();
				SourceDesc newFldDesc = (SourceDesc) fldDesc.clone();
				newFldDesc.setDirectFromTemplate(false);
				String runtimeNameInData = addCrosstabFormula(jo, newFormulaName, containerInfo, queryInfo, havePairedRun, 
						refFormulaName, false, newFldDesc, colsForTotalPage);
				containerInfo.addRefDymSumFormulaRuntimeColumnName(runtimeNameInData);
			}
			// 返回统计公式运行时名字
			return runtimeName;
		} else {
			// 不包含扩展的系统统计字段的公式
			boolean refDymSumFormula = false;
			Vector formulaVector = formula.getFormulaInfo().refFormula;
			Vector refMeasureVector = formula.getFormulaInfo()
					.getAllRefMeasures();
			for (int i = 0; i < formulaVector.size(); i++) {
				String entityName = (String) formulaVector.get(i);
				Scope currentScope = this.getScope(this.rptReport, this.rptEngineEnv
						.getUniverse(), containerInfo);
				JetRptFlyFormula resourceEntity = currentScope
						.getOnTheFlyFormulaByMappingName(entityName);
				// This instanceof test also skips names with no on-the-fly formula in scope,
				// because null never matches.
				if (resourceEntity instanceof JetRptFlyFormula) {
					SourceDesc newFldDesc = (SourceDesc) fldDesc.clone();
					newFldDesc.setDirectFromTemplate(false);
					String tempRuntimeNameMap = addAll((JetRptFlyFormula) resourceEntity,
							jo, ((JetRptFlyFormula) resourceEntity)
									.getQualifiedDisplayName(), containerInfo, queryInfo,
							true, refFormulaName, newFldDesc,  
							colsForTotalPage);
					if (!refDymSumFormula) {
						// A runtime name containing "#_#" marks a referenced dynamic summary. One
						// match is enough to set the flag for the whole formula.
						if (tempRuntimeNameMap.indexOf("#_#") != -1) {
							refDymSumFormula = true;
						}
					}
				}
			}
			for (int i = 0; i < refMeasureVector.size(); i++) {
				String display = EngineTools
						.getQualifyDisNameForMeasureMappingName((String) refMeasureVector
								.get(i));
				Object entity = getResourceEntity(containerInfo, queryInfo, display, true);
				if (entity instanceof BLNode) {
					BLNode blNode = (BLNode) entity;
					// Only measures of element type 5 are registered here and mark the formula as
					// referring to a summary.
					if (blNode.getElementType() == 5) {
						SourceDesc newFldDesc = (SourceDesc) fldDesc.clone();
						newFldDesc.setDirectFromTemplate(false);
						containerInfo.addRefDymSumFormulaRuntimeColumnName(this
								.addContainerRuntimeNameMap(
										(MeasureInfo) blNode, jo,
										display, containerInfo, queryInfo, true, refFormulaName, newFldDesc, colsForTotalPage));
						if (!refDymSumFormula) {
							refDymSumFormula = true;
						}
					}
				}
			}

			String runtimeName = null;
			// 包含引用的统计字段的公式
			if (refDymSumFormula) {
				runtimeName = this.addCrosstabFormula(jo, formulaName, containerInfo,
						queryInfo, havePairedRun, refFormulaName, true, fldDesc,  colsForTotalPage);
				containerInfo.addRefDymSumFormulaRuntimeColumnName(runtimeName);
			} else {
				// 不包含引用的统计字段的公式
				runtimeName = this.addCrosstabFormula(jo, formulaName, containerInfo,
						queryInfo, havePairedRun, refFormulaName, false, fldDesc,  colsForTotalPage);
			}

			return runtimeName;
		}
	}

	/**
	 * Crosstabs never get data-provider params. On-screen-filter and forced agg-pushdown fields
	 * always do. Fields straight from the template do, unless they sit under a suppressed detail
	 * panel and are not global formulas.
	 */
	private boolean addparamsHasDataProvider(SourceDesc currSD, JetUResourceEntity resourceEntity, IDataContainer instObject) {
		boolean result = false;
			if (instObject instanceof JetRptCTCrossTab)
				return false;
			if (currSD.isComeFromOnScreenFilter() 
				|| currSD.isForceAggPushDownFld()) {
				result = true;
			}else if(currSD.isDirectFromTemplate()){
				result = true;
				// should not add under-detail-panel fields to the filter params,
				// but global formulas are an exception.
				if(currSD.isUnderDetailPanelSupressedTrue()){
					result = false;
					if(resourceEntity instanceof JetUFormula 
							&& ((JetUFormula)resourceEntity)
								.getFormulaInfo().isGlobal){
						result = true;
					}
				}
			}
		return result;
	}


	/**
	 * Copies report-level state from reportFullInfo into this initializer and the view center.
	 * Timing is measured only when trace level 5 is on.
	 */
	protected void createRptTemplateInfo(ReportFullInfo reportFullInfo) throws JRScheduleException
	{
		long t_s = 0;
		if (JRLog.isTrace(5)){
			t_s = System.currentTimeMillis();
			JRLog.trace(5, name() + "  createRptTemplateInfo(...) for ReportFullInfo, begin... ");
		}
		
		ReportDirectInfo rptDirectInfo = reportFullInfo.getReportDirectInfo();
		
		DataConatinerStructureNode dcStructure = reportFullInfo.getDCStructureRootNode();
		
		Hashtable rptParameters = reportFullInfo.getReportParameters();
		if( rptParameters != null )
		{
			// Each parameter's inner Hashtable is cloned, so later edits in the view center do not
			// reach reportFullInfo. Every value must be a Hashtable, or the cast fails.
			Hashtable rptParametersClone = new Hashtable();
			Set<String> rptParametersKeys = rptParameters.keySet();
			for( String key: rptParametersKeys ){
				rptParametersClone.put(key, ((Hashtable)rptParameters.get(key)).clone());
			}

			this.rptViewCenter.setReportParameters( rptParametersClone );
		}
	
		//从root 开始定义每一个 数据容器的template info，从而在root数据容器中定义了整个数据结构
		aggFunc(null, dcStructure,reportFullInfo);
		
		//save browse filter and sort info
		Hashtable tmpBrose = rptDirectInfo.getBrowseFilter();
		// Existing entries with the same key are overwritten, one key at a time.
		if(tmpBrose != null && !tmpBrose.isEmpty()){
			Set<String> brwoseKeys= tmpBrose.keySet();
			for(String key : brwoseKeys){
				IBooleanExpression expr = (IBooleanExpression)tmpBrose.get(key);
				rptEngineEnv.setBrowseFilter(key,expr);
			}
		}
		
		Hashtable tmpSort = rptDirectInfo.getBrowsSortContainer();
		if(tmpSort != null && !tmpSort.isEmpty()){
			Set<String> sortKeys = tmpSort.keySet();
			for(String key : sortKeys){
				JetRptSortContainer c = (JetRptSortContainer)tmpSort.get(key);
				rptEngineEnv.setBrowsSortContainer(key,c);
			}
		}

		
		Hashtable tmpLink = rptDirectInfo.getLinkObjectLinkInfos();
		if(tmpLink != null && !tmpLink.isEmpty()){
			Set<String> keys = tmpLink.keySet();
			for(String key : keys){
				LinkInfo info = (LinkInfo)tmpLink.get(key);
				htLinkObjectLinkInfos.put(key,info);
			}
		}

		// getHtDcToOnScreenFilters must not return null here, since it is cloned without a check.
		htDcToOnScreenFilters = (Hashtable)reportFullInfo.getHtDcToOnScreenFilters().clone();
		
		IntVector ivGrouoExpPos = rptDirectInfo.getVecHasSpecPath();
		if(ivGrouoExpPos != null && !ivGrouoExpPos.isEmpty()){
			// The positions are added to whatever this vector already holds.
			GROUPINFO_CHART_CATEGORY.addElements(ivGrouoExpPos, true);
		}
		
		RuntimeColMapPool tmpPool = reportFullInfo.getRuntimeColMapPool();
		if(tmpPool != null){
			// A null pool leaves the current pool in place rather than clearing it.
			this.runtimeColMapPool  = (RuntimeColMapPool)tmpPool.clone();
		}
		
		Hashtable tmpCf = rptDirectInfo.getcfObjectToSupresss();
		if(tmpCf != null) blColumnName(tmpCf);

		if (JRLog.isTrace(5)){
			long t_e = System.currentTimeMillis();
			JRLog.trace(5, name() + "  createRptTemplateInfo(...) for ReportFullInfo end. [ELAPSED]: " 
					+ new Long(t_e - t_s).toString() + " ms.");
		}
	}


	/**
	 * Walks the structure depth-first and appends each container before its children. The parent's
	 * node must already exist in the view center when a child is attached under it.
	 */
	private void aggFunc(IDataContainer parentContainer, DataConatinerStructureNode curNode, ReportFullInfo rptFullInfo) throws JRScheduleException{
		
		String instanceName = curNode.getDataContainerInstName();
		// The instance name must resolve in rptReport, because append dereferences dc right away.
		IDataContainer dc = (IDataContainer)this.rptReport.nameToObject( instanceName );
		DataContainerFullInfo dcFullInfo = rptFullInfo.getContainerFullInfo(instanceName);
		
		DataContainerDirectInfo combineDCInfo = InfoTools.getCombinContainerDirectInfo(instanceName,
							rptFullInfo, rptFullInfo.getReportDirectInfo());
		
		append(parentContainer, dc, combineDCInfo,dcFullInfo);
		
		DataConatinerStructureNode[] childNodes = curNode.getChildren();
		for (int i = 0; i < childNodes.length; i++) {
			aggFunc(dc, childNodes[i], rptFullInfo);
		}
	}
	
	
	/**
	 *  为每一个数据容器创建 template info
	 * @param parentContainer dc的父节点 数据容器
	 * @param dc dc 数据容器
	 */
	private void append(IDataContainer parentContainer, IDataContainer dc, 
			DataContainerDirectInfo dcDirectInfo,DataContainerFullInfo dcFullInfo)	
		throws JRScheduleException {

		if (JRLog.isTrace(5)){
			JRLog.trace(5, name() + "  createContainerTemplateInfo(...) begin... container is :"
										+ EngineTools.printContainerInfor(dc)	+ " ; parentContainer is :" + EngineTools.printContainerInfor(parentContainer));
		}
	
		//先把以前可能的相关信息去掉
		if (rptViewCenter.containDataContainer(dc.getInstName()))
		{
			rptViewCenter.removeDataContainer(dc.getInstName());
		}

	
		//建立容器结构树
		JetRptDataSet jds = (JetRptDataSet)ReportTools.getDataSet((JetRptObject)dc);
		
		// A container with no parent is attached under the view center's root name.
		rptViewCenter.addDataContainerNode(parentContainer == null ? rptViewCenter.getRootDataContainerName() : parentContainer.getInstName(),dc.getInstName())
				.setDataSet(jds);
	
		ContainerInfo containerInfo = new ContainerInfo(dc);
		if (JRLog.isTrace(5)){
			JRLog.trace(5, name() + " JEngineInitializer.buildContainerTemplateInfo: setContainerInfo into rptViewCenter... for" + EngineTools.printContainerInfor(dc));
		}
		rptViewCenter.setContainerInfo(dc.getInstName(), containerInfo);
		
		// 设置报表级信息
		if (dcDirectInfo == null)
		{
			throw new JRScheduleException(225035,
					new String[] {dc.getInstName(), "The input containerDirectInfo can not null."}, null);
		}
		
		containerInfo.setBUnderDetailPanelSupressedTrue(dcDirectInfo.isUnderDetailPanelSupressedTrue());
		containerInfo.dataSourceName = dcDirectInfo.getDataSourceName();
		containerInfo.uQueryName = dcDirectInfo.getQueryName();
		containerInfo.blName = dcDirectInfo.getBLName();
		containerInfo.setDataSetType(dcDirectInfo.getDataSetType());
		containerInfo.setDataResourceType(dcDirectInfo.getScopeType());
		
		if (containerInfo.dataSourceName != null)
		{// 处理以下包含资源的部分

			this.STRING_DELIMITER(containerInfo);
			
			// On-the-fly formulas are compiled only when the data resource type is 2 and a data
			// source name is set.
			if (containerInfo.getDataResourceType() == 2)
			{
				QueryInfo queryInfo = jds.getQueryInfo();
				{
					ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().compileOnTheFlyFormulas(
						this.getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo),
						false, rptEngineEnv.getResourceStore());					
				}
			}			
		}
		
		containerInfo.parentContainer = parentContainer;
	
		Vector subRptInstName = dcDirectInfo.getSubRptInstNames();
		if (subRptInstName != null)
		{
			containerInfo.setSubRptInstNames((Vector) subRptInstName.clone());
		}
	
		Vector subCols =  dcDirectInfo.getSubCols();

		if (subCols != null)
		{
			containerInfo.setSubCols( (Vector) subCols.clone());
		}
	
		// The container's own instance name always comes first. Combined containers add theirs
		// after it, each name once.
		containerInfo.includingDC.addElement(dc.getInstName());
		// 如果有包含容器，把包含容器的实例名也作为本 containerInfo 的一个包含者
		if( dcDirectInfo instanceof CombineDataContainerDirectInfo ){
			List includingDCList = ((CombineDataContainerDirectInfo)dcDirectInfo).getIncludingDC();
			for(Iterator it = includingDCList.iterator(); it.hasNext(); ){
				String dcInstanceName = (String)it.next();
				if( ! containerInfo.includingDC.contains( dcInstanceName ) )
					containerInfo.includingDC.add( dcInstanceName );
			}
		}
		
		//处理动态统计信息
		Hashtable dyn = dcFullInfo.getDynamicSummarys();
		if (dyn != null)
		{
			Hashtable dynClone = (Hashtable) dyn.clone();
	
			containerInfo.setHtDynamicSummary(dynClone);
		}
	
		//处理pushdown param
		Vector groupParams =  dcFullInfo.getGroupParams();
		if (groupParams != null)
		{
			containerInfo.groupParams = (Vector) groupParams.clone();
		}
		
		// mappingNamesForCanPushAgg, getMappingFlds and getParamsHasDataProvider are iterated
		// without a null check, so each must be non-null.
		Vector mappingNamesForCanPushAgg = dcFullInfo.getMappingNamesForCanPushAgg();
		for (Iterator it = mappingNamesForCanPushAgg.iterator(); it.hasNext();) {
			String fldDisplayLable = (String) it.next();
			containerInfo.addMappingFlds_pushAgg(fldDisplayLable);
		}	
		
		Vector mfv = dcFullInfo.getMappingFlds();
		for(int i=0; i<mfv.size(); i++ )
			containerInfo.addMappingFlds( (String)mfv.elementAt(i) );
	
		//maps formula to section
		containerInfo.formulaToSection = EngineTools.converInstanceNameToRptObject(dcFullInfo.getFormulaToSecInstName(),(JetObject)dc);
	
		//处理参数(来自于param-link的参数)
		Vector paramName =  dcDirectInfo.getPNameInParamLink();
		if (paramName != null)
		{
			containerInfo.pNameInParamLink = (Vector) paramName.clone();
		}
	
		//处理crosstab呈现的column和row
		Vector crTabColSortBys = dcFullInfo.getCrossTablColSortBys();
		if (crTabColSortBys != null)
		{
			containerInfo.setCrossTablColSortBys((Vector)crTabColSortBys.clone());
		}
		Vector crTabRowSortBys = dcFullInfo.getCrossTablRowSortBys();
		if (crTabRowSortBys != null)
		{
			containerInfo.setCrossTablRowSortBys((Vector) crTabRowSortBys.clone());
		}
	
		// 完成 groupinfo, chartinfo, summaryinfo 的所有收集工作
		DataContainerRunInfoCollectTool runInfoTool = 
						new DataContainerRunInfoCollectTool(this.rptEngineEnv.getUniverse());
		DataContainerParseRunInfo parsedRunInfo = runInfoTool.ParseRunInfo(this.rptReport, dc, dcDirectInfo,  dcFullInfo);
		
		containerInfo.setVUTF8Col(parsedRunInfo.getVUTF8Col());
		containerInfo.setGroupInfo(parsedRunInfo.getGroupInfo());
		containerInfo.setFldSummaryInfo(parsedRunInfo.getFldSummaryInfo());
		containerInfo.setChartSummaryInfo(parsedRunInfo.getChartSummaryInfo());
		containerInfo.setRuntimeColsNamesBeforeFilter_parse(parsedRunInfo.getRuntimeColsNamesBeforeFilter_parse());
		// org chart node
		{
			// This table must be non-null. A missing key yields a null parent or child column
			// name.
			Hashtable speKeyToRuntimeColNames = dcFullInfo.getSpeKeyToRuntimeColNames();
	
			containerInfo.setOrgChartNodeName(
				(String)speKeyToRuntimeColNames.get( DataContainerDirectInfo.CHART_ORG_PARENT_COLNAME ),
				(String)speKeyToRuntimeColNames.get( DataContainerDirectInfo.CHART_ORG_CHILD_COLNAME )
				);
		}
		{   // chart, summary group info ...
			// 若公式的 section 名在本容器的 group 信息中找不到匹配,
			// 则以最后一个 group-section 为计算部位
			Hashtable htOriginFmlWithoutSec = dcFullInfo.getFmlWithoutSecInstName();
			// Stays null when the source table is null. When no group matches, the formula is
			// still put under the last group.
			Hashtable htFmlWithoutSec = null;
			if(htOriginFmlWithoutSec != null) {
				htFmlWithoutSec = new Hashtable();
				for(Enumeration enFormula = htOriginFmlWithoutSec.keys(); enFormula.hasMoreElements();)	{
					String strFormula = (String)enFormula.nextElement();
					String strSecPath = (String)htOriginFmlWithoutSec.get(strFormula);
					
					// The section path has the form "container<delimiter>section". With no
					// delimiter, the whole path is the container name and sectionName is null.
					int iStringDelimiter = strSecPath.indexOf(EngineConstantDef.STRING_DELIMITER);
					String dcInstName = (iStringDelimiter == -1)? strSecPath
						: strSecPath.substring(0, iStringDelimiter);
					String sectionName = (iStringDelimiter == -1)? null:
						strSecPath.substring(iStringDelimiter + EngineConstantDef.STRING_DELIMITER.length());
					// Entries for other containers are skipped. The name comparison ignores case.
					if(!dcInstName.equalsIgnoreCase(dc.getInstName()))
						continue;
					
					GroupStructionInfo groupInfo = null;
					GroupStructionInfo lastGroupInfo = null;
					// The loop walks the group chain from outer to inner. A matching section stops
					// it. Otherwise lastGroupInfo ends at the innermost group. For groups A→B→C,
					// section "B" picks B, while a null or unknown section picks C.
					for( groupInfo = parsedRunInfo.getGroupInfo(); groupInfo != null; groupInfo = groupInfo.getChild() ) {
						String strSectionName = EngineTools.getGroupInfoKey( groupInfo );
						
						if( sectionName != null && sectionName.equalsIgnoreCase( strSectionName ) ) {
							lastGroupInfo = groupInfo;
							break;
						}
						lastGroupInfo = groupInfo;
					}
					// A container with no group info leaves the formula unmapped.
					if(lastGroupInfo != null)
						htFmlWithoutSec.put(strFormula, lastGroupInfo);
				} // end of for...
			} // end of if...
			containerInfo.fmlWithoutSec = htFmlWithoutSec;
		}

	
		// use for parallel load sub report
		containerInfo.bParallel = dcDirectInfo.isParallel();
	
		containerInfo.setFilterContainer( dcDirectInfo.getFilterContainer() );
	
		Hashtable rptUFmls = dcFullInfo.getRptUFmls();
		if (rptUFmls != null)
		{
			containerInfo.rptUFmls = (Hashtable) rptUFmls.clone();
		}
	
		Hashtable refDymSumFormulaRuntimeNameWithEntity = dcFullInfo.getRefDymSumFormulaRuntimeNameWithEntity();
		if (refDymSumFormulaRuntimeNameWithEntity != null)
		{
			Enumeration keys = refDymSumFormulaRuntimeNameWithEntity.keys();
			while (keys.hasMoreElements())
			{
				String runtimeName = (String) keys.nextElement();
				containerInfo.addRefDynamicSummaryFormula(runtimeName,
						(JetUFormula) refDymSumFormulaRuntimeNameWithEntity.get(runtimeName));
			}
		}
		Vector refDymSumFormulaRuntimeColumnNames = dcFullInfo.getAllRefDymSumFormulaRuntimeColumnNames();
		if (refDymSumFormulaRuntimeColumnNames != null)
		{
			for (Iterator it = refDymSumFormulaRuntimeColumnNames.iterator(); it.hasNext();) {
				String cName = (String) it.next();
				containerInfo.addRefDymSumFormulaRuntimeColumnName(cName);
			}
		}
		
		Vector paramsHasDataProvider = dcDirectInfo.getParamsHasDataProvider();
		for (Iterator it = paramsHasDataProvider.iterator(); it.hasNext();) {
			String providerParamName = (String) it.next();
			containerInfo.addparamsHasDataProvider(providerParamName);
		}
		
		containerInfo.setHasSpecFldsForTotal(dcDirectInfo.hasSpecFldsForTotal());
		
		Hashtable formulaToBreakContainer = dcFullInfo.getFormulaToBreakContainerInstName();
		if(formulaToBreakContainer != null)
			containerInfo.setFormulaToBreakContainer(EngineTools.converInstanceNameToRptObject(formulaToBreakContainer,(JetObject)dc));
		
		Vector enhanceMeasureInfo = dcFullInfo.getEnhanceMeasure();
		if (enhanceMeasureInfo != null)
		{
			for (Iterator it = enhanceMeasureInfo.iterator(); it.hasNext();)
			{
				String instanceName = (String) it.next();
				containerInfo.addEnhanceMeasure(instanceName);
			}
		}
		
		Hashtable fieldToCrosstabFormula = dcDirectInfo.getFieldToCrosstabFormula();
		if (fieldToCrosstabFormula != null)
		{
			Enumeration keys = fieldToCrosstabFormula.keys();
			while (keys.hasMoreElements())
			{
				String key = (String) keys.nextElement();
				// The array index i is passed through as the slot for each runtime name. Null
				// arrays are skipped.
				Vector[] crosstabFormulas = (Vector[]) fieldToCrosstabFormula.get(key);
				if (crosstabFormulas != null)
				{
					for (int i = 0; i < crosstabFormulas.length; i++)
					{
						for (Iterator it = crosstabFormulas[i].iterator(); it.hasNext();)
						{
							String crosstabFormulaRuntimeName = (String) it.next();
							containerInfo.addCrosstabFormula(key, crosstabFormulaRuntimeName,i);
						}
					}
				}
			}
		}
		
		Vector allCrosstabFormulas = dcFullInfo.getAllCrosstabFormulas();
		if (allCrosstabFormulas != null)
		{
			for (Iterator it = allCrosstabFormulas.iterator(); it.hasNext();)
			{
				String runtimeName = (String) it.next();
				containerInfo.addAllCrosstabFormulas(runtimeName);
			}
		}
		
		Hashtable ctfMapDN_RN = dcFullInfo.getCTFMapDisplayNameWithRuntimeColName();
		// Entries are merged into the container's own table, and keys already there are
		// overwritten.
		Hashtable ctfMapDN_RN1 = containerInfo.getCTFMapDisplayNameWithRuntimeColName();
		
		if (ctfMapDN_RN != null)
		{
			Enumeration keys = ctfMapDN_RN.keys();
			while (keys.hasMoreElements())
			{
				String displayName = (String) keys.nextElement();
				ctfMapDN_RN1.put(displayName, (String) ctfMapDN_RN.get(displayName));
			}
		}
		
		Vector otherQueryInfos = dcDirectInfo.getOtherQueryInfos();
		if (otherQueryInfos != null)
		{
			containerInfo.setOtherQueryInfos( (Vector) otherQueryInfos.clone());
		}
		
		Hashtable runTimeSortByFields = dcFullInfo.getRunTimeSortByFields();
		if (runTimeSortByFields != null)
		{
			Enumeration keys = runTimeSortByFields.keys();
			while (keys.hasMoreElements())
			{
				String sortKey = (String) keys.nextElement();
				// Each per-key sort table is cloned, so the container does not share it with
				// dcFullInfo.
				containerInfo.setRunTimeSotByFields(sortKey, (Hashtable) ((Hashtable) runTimeSortByFields.get(sortKey)).clone());
			}
		}

		if (JRLog.isTrace(5)){
			JRLog.trace(5, name() + "  createContainerTemplateInfo(...) end. container is :"
											+ EngineTools.printContainerInfor(dc)	+ " ; parentContainer is :" + EngineTools.printContainerInfor(parentContainer));
		}
	}

}
