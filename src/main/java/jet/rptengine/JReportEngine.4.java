package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataservice.api.JDenyListProvider;
import jet.formula.ExecutableJavaFormula;
import jet.formula.FormulaQueue;
import jet.formula.IGlobalVariableScope;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FormulaTools;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.pub.LinkToReportContext;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.util.HashVector;
import jet.util.ScheduleTools;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer implements
		ReportEngine, Runnable, EngineInfo, tokenChecker {
	
	private List formulaClassList = null;
	private MasterDetailInfo masterDetailInfo = null;	
	private LinkToReportContext linkToReportContext = null;	

	protected Hashtable htRuntimeDSInfo = new Hashtable<>();

	// report level scopes, keyed by data source name
	private Hashtable htDSReportScopes = new Hashtable<>();

	protected void prepareQuery(String containerName,
			boolean includeDescendants) throws JRScheduleException {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, name()
					+ "prepareQuery(containerName) for dc " + containerName
					+ "begin at:" + new Timestamp(System.currentTimeMillis()));
		}
		
		if (containerName == null)
			return;
		if (getReportViewCenter().containDataContainer(containerName)) {

			ContainerInfo info = getReportViewCenter().getContainerInfo(
					containerName);
			if (info != null) {
				IDataContainer dc = info.getContainer();

				JetRptDataSet dataset = ScheduleTools.getRawQueryDataSet(dc);
				boolean bGetQuery = false;
				// setDenyList
				String exportMsg = null;
				if (dataset != null) {
					try {
					String catalog = null;

					JDenyListProvider provider = rptEngineEnv.getDenyListProvider();
					if (provider != null) {
					ISecurityProvider securityProvider = rptEngineEnv.getSecurityProvider();					
					catalog = getRptSetEngine().getCatalogKey();
					QueryInfo queryinfo = dataset.getQueryInfo();
					
						HashSet denyList;
						denyList = EngineTools.getDenyList(provider,catalog,queryinfo,securityProvider);
					info.setDenyList(denyList);
					if(JRLog.isTrace(5)){
				            JRLog.trace(5, name()
									+ ", get deny list for "
									+ EngineTools.printContainerInfor(dc) + ": catalogKey = "
									+ catalog + " ; dataSourceName = "
									+ info.getDataSourceName() + "; queryName = "
									+ info.getQueryName() + "; blName = "
									+ info.getBLName() + "; dataSetType = "
									+ info.getDataSetType()
									+ "; dataResourceType = "
									+ info.getDataResourceType()
									+ "*********** : " + denyList);
				        }				
					}
					}
					catch(DSException e){
						if(JRLog.isError(2)){
							JRLog.error(2,"get DenyListProvider is error ! for "+EngineTools.printContainerInfor(dc),e);
						}
					}
					
					prepareJavaFormula(info);
					if (info.getParseMappingFlds().size() > 0 || info.getAddMappFlds().size()>0){//the java file for this DC has been generated and need the DB fields
						Hashtable htDbFields = info.parseEngine.getHtDbFields();
						
						if ((htDbFields != null && htDbFields.size() >0))
							bGetQuery = true;
						
						if (!bGetQuery ){
							HashVector formulas = null;
							if (info.parseEngine.getFormulaContainer() != null){
								formulas = info.parseEngine.getFormulaContainer().getFormulas();
							}
							//if there existed formula on the DC, and at least one is not a page level formula,
							//the query needs to be built
							if (formulas != null){
								int i, count = formulas.size();
								Vector vPageFormulas = null;
								
								FormulaQueue fq = getFormulaQueue(dc);
								
								if (fq != null )
									vPageFormulas = fq.getPageLevelFormulaNames();
								
								for(i=0; i<count; i++){
									JetRptFormula formula = (JetRptFormula)formulas.get(formulas.elementAt(i));
									
									if (vPageFormulas == null ||
										!vPageFormulas.contains(formula.getName())){
										
										bGetQuery = true;
										break;	
									}
								}
							}
						}
						
						if (!bGetQuery ){
							Vector crossTabFormulas = info.getAllCrosstabFormulas();
							if (crossTabFormulas != null && crossTabFormulas.size() > 0 ){
								bGetQuery = true;								
							}
						}
						
						if (bGetQuery && !(dataset instanceof JetRptHDSDataSet)){						
						  if (
						   hasBindDataSetInfo(dc))
						  {
							bGetQuery = true;							 
						  }else{						  	
						  	bGetQuery = false;
						  	exportMsg = "The binded based dataQuery is null. ";
						  }
						}
					}
				}else{ //dataset == null
					exportMsg = "The dataSet is null. ";
				}
										
				if (JRLog.isTrace(5))	{
					if (!bGetQuery){
						if (exportMsg == null){
							exportMsg = "There is no mappingFlds in the dataContainer, or only pageLeverFormular/parameters in the component.";
						}
						JRLog.trace(5,name() + ", ******* Need not build query for "
							+ EngineTools.printContainerInfor(dc)
							+ " , because : "+ exportMsg);
					}
							
				}
				if (JRLog.isTrace(5))
				{
					JRLog.trace(5,name() + " bGetQuery (containerInfo) for container "
							+ info.getContainer().getInstName() + " : "
							+ bGetQuery);

				}
				info.setGetQuery(bGetQuery);
				
				boolean bCacheGroupParams = true;				
				Vector modifiedDateParams = getModifiedDateParams(info); //date operate parameters
				if (modifiedDateParams != null && modifiedDateParams.size() > 0){ //if has date format param.										
					Vector groupParams = info.getGroupParams();
					if (groupParams != null){
						int i, count = groupParams.size();
						for(i=0; i < count; i++){
						if (modifiedDateParams.contains(((String)groupParams.elementAt(i)).toUpperCase())){
							bCacheGroupParams = false;
							break;
						}
						}
					}					
				}
				info.setCacheGroupP(bCacheGroupParams);
				
				info.setCacheTempl(canBeSharedInTempl(dc));
				
				if (dataset != null && rptEngineEnv.getUniverse()!=null && !"virtual\u0007dataset\u0007name".equals(dataset.getName())){
					String businessViewName = EngineTools.getQueryName(rptEngineEnv.getUniverse(), dataset.getQueryInfo()); //business view name;
					
					Vector vDatF = buildRptFormula(
							dataset.getName(), dataset.getDataSourceName() , businessViewName);					
					if (!vDatF.isEmpty()){
						info.setDataSetP(vDatF);
					}
			
					if (JRLog.isTrace(5))
					{
						JRLog.trace(5,name() + ", runtimeInfo for " + EngineTools.printContainerInfor(dc)
								+ " : dataInherit = "
								+ ReportTools.isRealDataInherit(dc)
								+ ", bGetQuery = " + bGetQuery
								+ ", canBeSharedInTempl = "
								+ info.isCacheTempl() 
								+ ", cacheGroupP = " + info.isCacheGroupP()
								+ ", isCubeAble = " + info.isCubeAble());
					}
					// an org chart inheriting data disables push down for itself and its parent
					if (dc instanceof JetRptChartPlatform && ReportTools.isRealDataInherit(dc)) {
						if (((JetRptChartPlatform) dc).getChartDefinition().isORGChart()) {
							IDataContainer parent = info.getParentContainer();
							if (parent != null) {
								ContainerInfo parentInfo = getContainerInfo(parent.getInstName());
								if (parentInfo != null) {
									parentInfo.setDisablePushDown(true);
								}
							}
							info.setDisablePushDown(true);
						}
					}
					if (!(info.isCubeAble())) {
						int fType = -1;
						ContainerInfo pInfo = null;
						IExpression filterPExpr = null;
						IExpression filterExpr = null;
						IExpression browserFilterExpr = null;
						IExpression linkFilterExpr = null;

						if (ReportTools.isRealDataInherit(dc)) {
							IDataContainer pDC = info.getParentContainer();
							if (pDC != null) {
								pInfo = getContainerInfo(pDC.getInstName());
							}		
						}
							
						if (info.dataSetType != ContainerInfo.DATASET_HDS){
								
							try
							{
								//	Retrieve parent filter - common filter	
								fType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION;
									
								filterPExpr = getIExpressionInFilter(dc, fType, info, pInfo);
							
								info.setFilterInfo(fType, filterPExpr);
								if (JRLog.isTrace(5))
								{
									JRLog.trace(5, name() + ", Get record level filter(TYPE_CONTAINER_FILTER_IEXPRESSION) for "
										+ EngineTools.printContainerInfor(dc) + " : " + filterPExpr);
								}								
								
								//Retrieve filter from drill-to-report, drill-to-browser			
								fType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL;
								filterExpr = getIExpressionInFilter(dc, fType, info, pInfo);
							
								info.setFilterInfo(fType, filterExpr);
								if (JRLog.isTrace(5))
								{
									JRLog.trace(5, name() + ", Get record level filter(TYPE_CONTAINER_FILTER_DRILL) for "
										+ EngineTools.printContainerInfor(dc) + " : " + filterExpr);
								}
								
								filterPExpr = ReportTools.getAndExpression(filterPExpr, (IBooleanExpression)filterExpr);
								
								//Retrieve filter from link to report
								fType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_LINKINFO;
								
								linkFilterExpr = getIExpressionInFilter(dc, fType, info, pInfo);
								
								info.setFilterInfo(fType, linkFilterExpr);
								if (JRLog.isTrace(5))
								{
									JRLog.trace(5,name() + ", Get record level filter(TYPE_CONTAINER_FILTER_LINKINFO) for "
										+ EngineTools.printContainerInfor(dc) + " : " + linkFilterExpr);
								}
								
								filterPExpr = ReportTools.getAndExpression(filterPExpr, (IBooleanExpression)linkFilterExpr);
								
								//Retrieve specific filter
								fType = RptFilterInfoContainer.TYPE_REPORT_FILTER;
								
								filterExpr = getIExpressionInFilter(dc, fType, info, pInfo);
								info.setFilterInfo(fType, filterExpr);
								if (JRLog.isTrace(5))
								{
									JRLog.trace(5, name() + ", Get record level filter(TYPE_REPORT_FILTER) for "
										+ EngineTools.printContainerInfor(dc) + " : " + filterExpr);
								}
								filterExpr = ReportTools.getAndExpression(filterPExpr, (IBooleanExpression)filterExpr);
								
								info.setRecordLevelFilter(filterExpr);
							}catch (ConditionException e)
							{
				                 throw new JRScheduleException(225002, new String[] {" DataContainer [" + containerName + "]"}, e);
							}								
							
						}else{ // HDS data set
								fType = RptFilterInfoContainer.TYPE_REPORT_FILTER;
								// a data inherited crosstab gets an expression filter, other containers get branch filters
								if (dc instanceof JetRptCTCrossTab){
									if(ReportTools.isRealDataInherit(dc) ){
										filterExpr = getIExpressionInFilter(dc, fType, info, null);
										info.setFilterInfo(fType, filterExpr);
										if (JRLog.isTrace(5))
										{
											JRLog.trace(5, name() + ", Get record level filter(TYPE_REPORT_FILTER) for "
												+ EngineTools.printContainerInfor(dc) + " : " + filterExpr);
										}
									
									}else{
										Hashtable bFilterExpr = getBranchToFilter(dc, fType, pInfo);
										info.setFilterInfo(fType, bFilterExpr); 
										if (JRLog.isTrace(5))
										{
											JRLog.trace(5, name() + ", Get record level filter(TYPE_REPORT_FILTER): " + " for "
												+ EngineTools.printContainerInfor(dc)
												+ " : " + bFilterExpr);
										}												
									}
								}else{
								
								Hashtable bFilterExpr = getBranchToFilter(dc, fType, pInfo);
								
								info.setFilterInfo(fType, bFilterExpr);
								if (JRLog.isTrace(5))
								{
									JRLog.trace(5, name() + ", Get record level filter(TYPE_REPORT_FILTER): " + " for "
										+ EngineTools.printContainerInfor(dc)
										+ " : " + bFilterExpr);
								}	
								
							}
						}
							
						boolean applyReportFilter = isApplyBrowserFilter(dc);
						if(applyReportFilter){
							fType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER;
							browserFilterExpr = getIExpressionInFilter(dc, fType, info, pInfo);
							info.setFilterInfo(fType, browserFilterExpr);
							if (JRLog.isTrace(5))
							{
								JRLog.trace(5, name() + ", Get record level filter(TYPE_CONTAINER_FILTER_BROWSER): " + " for "
									+ EngineTools.printContainerInfor(dc) + " : " + browserFilterExpr);
							}
						}	
							
						fType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_RUNTIMEOSF;
						IExpression runtimeOSFExpr = getIExpressionInFilter(dc, fType, info, pInfo);
						info.setFilterInfo(fType, runtimeOSFExpr);
						if (JRLog.isTrace(5))
						{
							JRLog.trace(5, name() + ", Get record level filter(TYPE_CONTAINER_FILTER_RUNTIMEOSF): " + " for "
								+ EngineTools.printContainerInfor(dc) + " : " + runtimeOSFExpr);
						}
					}
				}
				
			}
			
		}

		if (includeDescendants) {
			String[] descendants = getReportViewCenter().getDescendant(
					containerName);
			for (int i = 0; i < descendants.length; i++) {
				prepareQuery(descendants[i], false);
			}
		}
		
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name()
					+ "prepareQuery(containerName) for dc " + containerName
					+ "end at:" + new Timestamp(System.currentTimeMillis()));
		}
		
	}	
	
	// global variable scopes, keyed by data container instance name
	private Hashtable htContainerScopes = null;

	private IGlobalVariableScope getGlobalVariableScope(String containerName){
		String key = containerName;
	
		if (htContainerScopes.containsKey(key)){
			return (IGlobalVariableScope)htContainerScopes.get(key);
		}
		
		IGlobalVariableScope gvs = new IGlobalVariableScopeImpl();
		
		htContainerScopes.put(key, gvs);
		
		return gvs;
	}
	
	
	public JavaFormula buildJavaFormulaContainer(IDataContainer dc) {
		JavaFormula jf = null;
		try {
			IDataContainer checkDC = checkDataContainer(dc);

			ContainerInfo info = getReportViewCenter().getContainerInfo(
					checkDC.getInstName());

			if (info != null) {
			
				Hashtable aggregHt = new Hashtable();
					
				jf = buildJavaFormulaContainer(ScheduleTools.getRawQueryDataSet(checkDC).getQueryInfo(), getGlobalVariableScope(dc.getInstName()),dc, info, aggregHt, true);
				
				if (info.getAggDescs() != null)
					clearEngineResource(info.getAggDescs(), aggregHt);
				
				if (info.getJavaFormulaMapping() != null){
					jf.setNameMapping(info.getJavaFormulaMapping());					
				}
			}		
			
		} catch (JRScheduleException e) {
			if (JRLog.isError(2)){
				JRLog.error(2, e);
			}
		}

		return jf;
	}
	/**
	 * Builds the java formula container based on the queryInfo.
	 */
	protected JavaFormulaContainer buildJavaFormulaContainer(QueryInfo queryInfo, IGlobalVariableScope gvs, IDataContainer dc, ContainerInfo info, Hashtable aggregHt, boolean bRecord) throws JRScheduleException{
		
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, name() + " buildJavaFormulaContainer begin for dc "+dc.getInstName());
		}

		JavaFormulaContainer formulaContainer = new JavaFormulaContainer();

		RptRuntimeDataSourceInfo rdsi =
			(RptRuntimeDataSourceInfo) htJavaFormulaClassesInfo.get(queryInfo
					.getDatasourceName());

		JavaFormula jf = null;
		if (rdsi != null) {

			// catalog java formula
			jf = buildJavaFormula(rdsi.getCatJavaFormulaClass());
			if (aggregHt != null && jf != null){
				Vector[] aggregVector = new Vector[2];
				aggregVector[0] = FormulaTools.getRunTotalAggDescs(jf);
				aggregVector[1] = FormulaTools.getDynamicAggDescs(jf);	
				aggregHt.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_CAT), aggregVector);	
			}			
			formulaContainer.addJavaFormula((ExecutableJavaFormula)jf);
			
			if (JRLog.isTrace(7))
			{
				JRLog.trace(7, name() + " build catalog javaformula for dc "+dc.getInstName());				
			}
			
			// cf formula 
			JavaFormula cfJf = buildJavaFormula(rdsi.getCFJavaFormulaClass());
			if (aggregHt != null && cfJf != null){
				Vector[] aggregVector = new Vector[2];
				aggregVector[0] = FormulaTools.getRunTotalAggDescs(cfJf);
				aggregVector[1] = FormulaTools.getDynamicAggDescs(cfJf);	
				aggregHt.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_CF), aggregVector);				
			}			
			formulaContainer.addJavaFormula((ExecutableJavaFormula)cfJf);	
			
			if (JRLog.isTrace(7))
			{
				JRLog.trace(7, name() + " build conditional javaformula for dc "+dc.getInstName());				
			}
			
			// fly formula
			
			JavaFormula flyJf = buildJavaFormula(rdsi.getFlyJavaFormulaClass(queryInfo));
			if (aggregHt != null && flyJf != null){
				Vector[] aggregVector = new Vector[2];
				aggregVector[0] = FormulaTools.getRunTotalAggDescs(flyJf);
				aggregVector[1] = FormulaTools.getDynamicAggDescs(flyJf);	
				aggregHt.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_ONFLY), aggregVector);				
			}			
			formulaContainer.addJavaFormula((ExecutableJavaFormula)flyJf);
			
			if (JRLog.isTrace(7))
			{
				JRLog.trace(7, name() + " build onTheFly javaformula for dc "+dc.getInstName());				
			}
			
			// business view formula
			JavaFormula bvJf = buildJavaFormula(rdsi.getBVJavaFormulaClass(queryInfo));
			if (aggregHt != null && bvJf != null){
				Vector[] aggregVector = new Vector[2];
				aggregVector[0] = FormulaTools.getRunTotalAggDescs(bvJf);
				aggregVector[1] = FormulaTools.getDynamicAggDescs(bvJf);	
				aggregHt.put(new Integer(FormulaTools.TYPE_JAVAFORMULA_BV), aggregVector);					
			}
			
			if (JRLog.isTrace(7))
			{
				JRLog.trace(7, name() + " build bv javaformula for dc "+dc.getInstName());				
			}
			
			formulaContainer.addJavaFormula((ExecutableJavaFormula)bvJf);
		}
	
		RuntimeDataSourceInfo runtimeDataSourceInfo = (RuntimeDataSourceInfo)htRuntimeDSInfo.get(queryInfo.getDatasourceName());
		if (runtimeDataSourceInfo != null){
			HashMap[] mappingHashes = runtimeDataSourceInfo.getDataMapping(queryInfo);
			if (mappingHashes != null){//FieldDataMapping
				formulaContainer.setFieldDataMapping(mappingHashes[0]);
				formulaContainer.setParamDataMapping(mappingHashes[1]);	
			}
		}
		
		if (info != null){
			List javaFormulaClasses = info.getDataContainerJavaFormulaClass();
			if (javaFormulaClasses !=null){
				Class jfClass = null;
				for(Iterator iter = javaFormulaClasses.iterator(); iter.hasNext();){
					jfClass = (Class)iter.next();
					
					formulaContainer.addJavaFormula((ExecutableJavaFormula)buildJavaFormula(jfClass));				
					
				}
			}
		}
		
		if (dc instanceof JetRptCTCrossTab) {
			formulaContainer.addJavaFormula((ExecutableJavaFormula)ReportTools.loadJavaFormulaForCrosstabFormula(
					rptEngineEnv.getUniverse(),					
					(JetRptCTCrossTab) dc)); 
		}
		
		
		prepareJavaFormula(formulaContainer, queryInfo);
		
		// scopes are set on the catalog formula: 0 = report scope, 1 = page scope
		setFormulaScope(jf,0,
				htDSReportScopes==null?null:(IGlobalVariableScope)htDSReportScopes.get(queryInfo.getDatasourceName()));

		if (gvs == null){
			if (bRecord && dc != null){
				gvs = new IGlobalVariableScopeImpl();
		
				setFormulaScope(jf,1,gvs);
				htContainerScopes.put(dc.getInstName(), gvs);
			}else{
				setFormulaScope(jf,1,new IGlobalVariableScopeImpl());
			}
		}else{
			setFormulaScope(jf,1,gvs);
		}
		
		if (JRLog.isTrace(5))
		{
			JRLog.trace(5, name() + " buildJavaFormulaContainer end for dc "+dc.getInstName());		
		}
		
		return formulaContainer;
	}
	
	private void setFormulaScope(JavaFormula jf,int scope,IGlobalVariableScope gvs){
		if(jf !=null){
			jf.setScope(scope,gvs);
		}
	}
	
	public JavaFormulaContainer buildJavaFormulaContainer(QueryInfo queryInfo) throws JRScheduleException{
	
		return buildJavaFormulaContainer(queryInfo, null, null, null,  null, false);
	}

}
