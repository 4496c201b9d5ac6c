package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Types;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.cs.jacl.SecurityData;
import jet.datastream.RecordLocation;
import jet.exception.EngingPreinitException;
import jet.icontrols.QueryInfo;
import jet.ie.CLSInfo;
import jet.ireport.IDataContainer;
import jet.log.JRLoggingUtil;
import jet.report.JetRptArea;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemVariable;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.OnScreenFilterValue;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.RuntimeColMapPool;
import jet.rptservice.api.ReportEngineEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SortInfo;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.dsdriver.UDSDriverManager;
import jet.util.IntVector;

import timer.Clocker;
import chart.ChartDefinition;
import java.util.Date;
import jet.formula.ParamDesc;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptParameterField;
import jet.report.JetRptSection;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.util.ResourceLocator;
import jet.udos.JHyperLinkTmpl;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.TreeIterater;
import jet.dataengine.api.expression.ConditionException;
import jet.exception.UserException;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSubLink;
import jet.report.chart.JetChartGroupInfo;
import jet.rptservice.util.GroupStructionInfo;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;
import jet.controls.ColumnableMapping;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.formula.JetRptFormula;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParamForm;
import jet.report.JetRptParamLink;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.byobject.JetRptColorByObject;
import jet.report.byobject.JetRptSettingByObject;
import jet.report.byobject.JetRptShapeByObject;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartShValExpCtrlItem;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.Linkable;
import jet.report.link.MasterDetailLinkValue;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToContentValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.URLPattern;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptTableHeader;
import jet.report.tabular.JetRptTabularCell;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.EngineConstantDef;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.util.IntKeyHashtable;
import java.io.IOException;
import jet.exception.FormulaSyntaxErrorException;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.lc.JetRptConfig;
import java.security.acl.NotOwnerException;
import java.text.ParseException;
import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.formula.JavaFormula;
import jet.report.JetRptSort;
import jet.report.onTheFlyFormula.DCScope;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.JSecurityEntryException;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.universe.JetUDatabase;
import jet.universe.exception.SecurityEntryException;
import jet.util.RLSTools;
import jet.util.StringTools;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.rptservice.api.ILinkInfoProvider;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.util.Tools;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.HashVector;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.JetRptQueryFlyFormula;
import jet.rptengine.util.ContainerRuntimeNameMap;
import jet.rptengine.util.FormulaTools;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.reportLogic.objectLogic.OnScreenFilterLogic;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.OSFWithDcManager;
import jet.rptengine.util.OnScreenFilterTool;
import java.util.Set;
import jet.rptservice.pub.CombineDataContainerDirectInfo;
import jet.rptservice.pub.DataConatinerStructureNode;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataContainerParseRunInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.util.DataContainerRunInfoCollectTool;
import jet.rptservice.util.InfoTools;
import java.util.ArrayList;
import jet.report.conditionalFormatting.ConditionalFormatable;

public class JEngineInitializer implements EngineInitializer, RecordLocation
{	
	Hashtable dcUsedBlNames=new Hashtable(); 
	public final static String RuntimeColName_DELIMITER ="@_@";
	
	public final static String RuntimeColName_DELIMITER_FOR_FORMULA_REF_DYNAMIC_SUM ="#_#";
	
	private boolean noRecordCompress;
	private String noRecordTip;
	
	protected JetRptReport rptReport;
	protected Vector vecSubReports = new Vector();
	protected String rptPath;	
	
	protected JetRptSystemVariable sysVariable = new JetRptSystemVariable();
	
	private Vector colSortBy = new Vector();	
	
	protected Hashtable htJavaFormulaClassesInfo = new Hashtable();
	

	public Hashtable getJavaFormulaClassesInfo() {
		return htJavaFormulaClassesInfo;
	}
	
	private boolean fetchSupportInfo = false;
	
	protected Hashtable paramInSubSec = new Hashtable();
	
	protected int id;
	protected long start,startRun,estart;
	
	static SecurityData secData;
	protected SecurityContext secCxt = null;

	public final static String IDSeperator = "*";
	
	protected boolean isDHTML;
	

public boolean isDHTML() {
		return isDHTML;
	}

	public void setDHTML(boolean isDHTML) {
		
		this.isDHTML = isDHTML;
	}

	/**
	 * Start time is taken only when level-5 tracing is on.
	 */
	protected JEngineInitializer()
	{
		if(JRLog.isTrace(5))
		{		
			start = System.currentTimeMillis();			
		}				
		
		String sNDC = JRLoggingUtil.getNDC();
		
		if(sNDC == null)
			sNDC = "";
		
		// Only the part before the first "*" is kept, so a context already tagged by an earlier
		// engine has its tag replaced rather than extended. For example, "job*111" becomes
		// "job*222", and a null or empty context becomes "*222".
		int iD_INDEX = sNDC.indexOf(IDSeperator);
		
		String sTempNDC = (iD_INDEX == -1)?sNDC:sNDC.substring(0, iD_INDEX);
		
		String sHashCode = hashCode() + "";

		// tag the logging context with this engine's hash code
		sNDC = sTempNDC + IDSeperator + sHashCode;
				
		JRLoggingUtil.setNDC(sNDC);
	}
	
	/**
	 * this() runs first, so the logging context is tagged before the center, report and
	 * environment are set.
	 */
	protected JEngineInitializer(ReportViewCenter center,JetRptReport report)
	{
		this();
		rptViewCenter = center;
		rptReport = report;
		rptEngineEnv = new ReportEngineEnvImpl(center);
	}
	
	public JetRptReport getReport()
	{
		return rptReport;
	}

	protected ReportViewCenter rptViewCenter;	
	
	public ReportViewCenter getReportViewCenter() {
		return rptViewCenter;
	}
	
	
	protected ReportEngineEnvImpl rptEngineEnv = null;

	public ReportEngineEnv getReportEngineEnv() {
		return rptEngineEnv;
	}

	
	/**
	 * Each accessor in this chain returns null when any link before it is missing.
	 */
	public ReportCenter getReportCenter() 
	{
		if(rptViewCenter != null)
			return rptViewCenter.getRptCenter();
		else
			return null;		
	}
	
	public ReportSetCenter getReportSetCenter() 
	{
		ReportCenter reportCenter = getReportCenter();		
		
		if(reportCenter != null)
			return reportCenter.getRptSetCenter();
		else
			return null;		
	}
	
	public JRptSetEngine getRptSetEngine()
	{
		ReportSetCenter reportSetCenter = getReportSetCenter();		
		
		if(reportSetCenter != null)
			return reportSetCenter.getRptSetEngine();
		else
			return null;
	}

	/**
	 * Returns null when there is no view center, no map or no entry for the name.
	 */
	protected SortInfo getSortInfoByOther(String instName)
	{
		SortInfo sortInfo = null;

		if(rptViewCenter != null)
		{
			Hashtable htSortInfoByOther = rptViewCenter.getSortInfoByOther();
											
			if(htSortInfoByOther != null)
			{
				sortInfo = (SortInfo)htSortInfoByOther.get(instName);
			}		
		}

		return sortInfo;
	}
	
	protected RuntimeColMapPool runtimeColMapPool = new RuntimeColMapPool();

	public RuntimeColMapPool getRuntimeColMapPool()
	{
		return runtimeColMapPool;
	}
	
	protected Hashtable linkMainColNameMap = new Hashtable();
	
	public Hashtable getLinkMainColNameMap()
	{
		return linkMainColNameMap ;
	}
	
	protected Hashtable htLinkObjectLinkInfos = new Hashtable();

	/**
	 * A non-default area whose UseDefault property is true resolves to the link info of its based
	 * area. This assumes the property is present and is a JetBoolean.
	 */
	public LinkInfo getLinkInfo(String instName)
	{
		JetObject obj = rptReport.nameToObject(instName);		
		if(obj instanceof JetRptArea)		
		{
			JetRptArea area = (JetRptArea)obj;						
			if(!area.isDefaultTypeArea() && ((JetBoolean)area.getPropertyByName("UseDefault")).booleanValue())			
				instName = ((JetRptArea)area.getBasedArea()).getInstName();				
		}		
		return (LinkInfo)htLinkObjectLinkInfos.get(instName);
	}
	
	/**
	 * Collects the link infos of other objects that point to the same report set, report and view,
	 * comparing names without regard to case. Two null report-set names count as the same set. The
	 * result is empty when this object has no link info or has parameter links.
	 */
	public List getAssistLinkInfos(String objName, JetRptReportSet rptSet)
	{
		Vector vecAssistLinkInfos = new Vector();

		JetRptObject obj = (JetRptObject)rptReport.nameToObject(objName);
		LinkInfo linkInfo = getLinkInfo(objName);
		if(linkInfo != null)
		{
			int dataSourceType = 0;
			DataSet ds = ReportTools.getDataSet(obj);
			// Only data resource type 2 changes the flag passed to hasParameterLinks to false.
			if(ds != null && ds.getDataResourceType() == 2)
				dataSourceType = 1;
					
			if(EngineTools.hasParameterLinks(linkInfo.getParamLinks(), dataSourceType == 0) == true)
				return vecAssistLinkInfos;
			
			String strRptSetName = linkInfo.getRptSetName();
			String strRptName = linkInfo.getRptName(rptSet);
			String strRptViewName = linkInfo.getViewName(rptSet);

			Enumeration links =  htLinkObjectLinkInfos.keys();
			while(links.hasMoreElements() == true)
			{
				String strTargetContainer = (String)links.nextElement();
				if(objName.equalsIgnoreCase(strTargetContainer) == true)
					continue;
				LinkInfo lnkInfo = (LinkInfo)htLinkObjectLinkInfos.get(strTargetContainer);
				
					boolean sameRptSet = (((strRptSetName == null) && (lnkInfo.getRptSetName() == null)) || 
					                      ((strRptSetName != null) && strRptSetName.equalsIgnoreCase(lnkInfo.getRptSetName())));
					if(sameRptSet == true)
					{
						if(strRptName.equalsIgnoreCase(lnkInfo.getRptName(rptSet)) == true)
						{
							// Candidates are added only when this object's view name is non-null.
							// A null view name adds nothing and only writes a trace.
							if(strRptViewName != null && strRptViewName.equalsIgnoreCase(lnkInfo.getViewName(rptSet)) == true)
								vecAssistLinkInfos.addElement(lnkInfo);		
							else
								if(strRptViewName == null)
									if(JRLog.isTrace(6))
										JRLog.trace(6, name() + " getAssistLinkInfos()... strRptViewName is null, so not add! strRptName = " + strRptName + ", strRptSetName = " + strRptSetName);
							
						}					
					}
			}
		}
		return vecAssistLinkInfos;

	}
	
	
	/**
	 * It is volatile so that a write from any thread is seen by the next isStopping() read.
	 */
	protected volatile boolean isStopping = false; 
	
	public boolean isStopping() 
	{
		return isStopping;
	}

	public ServerInfo getServerInfo() {
		return getRptSetEngine().getServerInfo();
	}

	public void setServerInfo(ServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}

	/**
	 * The field is static, so this setting applies to every initializer.
	 */
	public void setSecurityData(SecurityData secData) {
		JEngineInitializer.secData = secData;
	}

	public void setSecurityContext(SecurityContext cxt) {
		this.secCxt = cxt;
	}

	public SecurityContext getSecurityContext() {
		return this.secCxt;
	}
	
	public boolean getDoCLS()
	{		
		return getDoCLS(rptReport.getRptBody());
	}
	
	public boolean getIsDenyAll()
	{
		return getIsDenyAll(rptReport.getRptBody());
	}	
	
	public Vector getDeniedFlds()
	{
		return getDeniedFlds(rptReport.getRptBody());
	}	
		
	
	private CLSInfo getChildClsInfo(IDataContainer dc){
		JRptSetEngine setEngine = getRptSetEngine();
		if(!setEngine.isRsd()){
			return null;
		}
		
		DataSet ds = ReportTools.getDataSet((JetRptObject)dc);	
		if(ds == null){
			return null;
		}
		// Engines that are not sub-report engines use RSD key 0.
		int rsdKey = setEngine instanceof JSubRptSetEngine ? ((JSubRptSetEngine)setEngine).getRSDKey() : 0;
		return setEngine.getMainRptSetEngine().getRSDInfo().getCLSInfo(rsdKey, ds.getName());
		
	}
	
	private CLSInfo getParentClsInfo(IDataContainer dc){
		JRptSetEngine setEngine = getRptSetEngine();
		if(!setEngine.isBurstingRsd()){
			return null;
		}
		DataSet ds = ReportTools.getDataSet((JetRptObject)dc);	
		if(ds == null){
			return null;
		}
		int rsdKey = setEngine instanceof JSubRptSetEngine ? ((JSubRptSetEngine)setEngine).getRSDKey() : 0;
		return setEngine.getMainRptSetEngine().getBurstingRSDProvidor().getReportSetEnv(rsdKey).getCLSInfo(ds.getName());		
	}
	
	/**
	 * RSD and bursting-RSD engines take the flag from CLSInfo and ignore container info, and a
	 * missing CLSInfo gives false. On other engines a JRScheduleException is logged and false is
	 * returned.
	 */
	public boolean getDoCLS(IDataContainer dc)
	{	
		JRptSetEngine setEngine = getRptSetEngine();
		if(setEngine.isRsd()){
			CLSInfo info = getChildClsInfo(dc);
			return info == null ? false : info.isDoCls();
		}else if(setEngine.isBurstingRsd()){
			CLSInfo info = getParentClsInfo(dc);
			return info == null ? false : info.isDoCls();
		}
		
		boolean retValue = false;
		
		try 
		{
			dc = checkDataContainer(dc);
			ContainerInfo contInfo = rptViewCenter.getContainerInfo(dc.getInstName());		
			
			if(contInfo != null)
				retValue = contInfo.doCLS;
		} 
		catch (JRScheduleException e) 
		{
			if(JRLog.isError(2))
				JRLog.error(2, e);
		}	
		
		return retValue;
	}

	/**
	 * This uses the same lookup order and fallbacks as getDoCLS.
	 */
	public boolean getIsDenyAll(IDataContainer dc) {
		
		JRptSetEngine setEngine = getRptSetEngine();
		if(setEngine.isRsd()){
			CLSInfo info = getChildClsInfo(dc);
			return info == null ? false : info.isDenyAll();
		}else if(setEngine.isBurstingRsd()){
			CLSInfo info = getParentClsInfo(dc);
			return info == null ? false : info.isDenyAll();
		}
		
		boolean retValue = false;

		try {
			dc = checkDataContainer(dc);
			ContainerInfo contInfo = rptViewCenter.getContainerInfo(dc
					.getInstName());

			if (contInfo != null)
				retValue = contInfo.isDenyAll;
		} catch (JRScheduleException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}

		return retValue;
	}
	
	
	/**
	 * The RSD paths return a new Vector built from the denied-field array, or null when there is
	 * no CLSInfo or no array. The container path returns the container's own Vector.
	 */
	public Vector getDeniedFlds(IDataContainer dc) {
		JRptSetEngine setEngine = getRptSetEngine();
		if(setEngine.isRsd()){
			CLSInfo info = getChildClsInfo(dc);
			if(info == null){
				return null;
			}
			String[] flds = info.getDeniedFld();
			return flds == null ? null : new Vector(Arrays.asList(flds)); 
		}else if(setEngine.isBurstingRsd()){
			CLSInfo info = getParentClsInfo(dc);
			if(info == null){
				return null;
			}
			String[] flds = info.getDeniedFld();
			return flds == null ? null : new Vector(Arrays.asList(flds)); 
		}
		
		Vector retValue = null;

		try {
			dc = checkDataContainer(dc);
			ContainerInfo contInfo = rptViewCenter.getContainerInfo(dc
					.getInstName());

			if (contInfo != null)
				retValue = contInfo.deniedFlds;
		} catch (JRScheduleException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}

		return retValue;
	}
	
	
	public Vector getRptSubReports() {
		return vecSubReports;
	}

	private ServerInfo serverInfo;

	@Override
	public boolean preinitEngine() throws EngingPreinitException 
	{
		return preinitEngine(false);
	}
	
	public boolean preinitEngine(boolean reParse) throws EngingPreinitException {

		// Block names recorded by a previous run are cleared, so a re-parse starts empty.
		dcUsedBlNames.clear();
						
		long start = 0;
		
		if(JRLog.isTrace(4))		
		{		
			start = System.currentTimeMillis();
			
			String strLogInfo = name();
			String strReportName = (getReportCenter() == null)?"":getReportCenter().getRptName();
			String strRrptSetName = (getReportSetCenter() == null)?"":getReportSetCenter().getRptSetName();
			String strResourcePath = rptEngineEnv.getCatLevelResourcePath();
			String strCatalogName = strResourcePath;
			if(rptEngineEnv.getUniverse() != null)
				strCatalogName = strResourcePath + "\t" +rptEngineEnv.getUniverse().getName();
			
			JRLog.trace(4, strLogInfo + " [CatalogName] = " + strCatalogName + " ; [RptSetName] = " + strRrptSetName + 
					"; [ReportName] = " + strReportName + 
					"; rptReport = " +  EngineTools.printObject(rptReport));
		}
		
		Clocker ct = new Clocker();
		
		ct.reset();

		boolean returnValue = false;

		try 
		{
			if(isStopping())
		 	{
				if(JRLog.isTrace(5))
				{
					JRLog.trace(5, name() + " STOP In JEngineInitializer.preinitEngine().");
				}
				// This is thrown inside the try, so a stop reaches the caller wrapped in
				// EngingPreinitException like any other failure.
				throw new JRStopEngineException(225026, new String[] {"engine is stopped when preinitEngine."}, null);
		 	}
			
			// The no-record settings and dbBufferFast are fixed here, before parsing.
			// canBeSharedInTempl reads dbBufferFast, so it is already valid during this run.
			noRecordCompress = rptReport.bNCompressIfNoRecord;
			noRecordTip = rptReport.sNNoRecordTip;
			
			dbBufferFast = isDbBufferFast();
			
			ParseRunInfo(reParse);

			// Every failure throws, so this method never returns false.
			returnValue = true;
		} 
		catch (Throwable e) 
		{
			if(JRLog.isError(1))
				JRLog.error(1, e);
			
			throw new EngingPreinitException(e);
		} 	
		
		// Channels are closed only after a successful parse, because a failure leaves the method
		// before this point.
		closeAllUnusedDataChannels();
		
		// Filter-control values are seeded from the template only on the first parse and only when
		// no provider is set. Controls with no current selection are left out of the map.
		if(!reParse && rptEngineEnv.getFilterControlInfoProvider() == null)
		{
			HashMap m = new HashMap();
			for(Iterator it = getAllFilterControl().iterator();it.hasNext();)
			{
				JetRptFilterControl fc = (JetRptFilterControl)it.next();
				List sels = fc.getCurrentSelections();
				if(sels != null && sels.size() != 0)
				{
					m.put(fc, new OnScreenFilterValue(false, sels, false));
				}
			}
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "[JEngineInitializer]Initialize FilterControls's values from template: " + m);
			}
			rptViewCenter.initializeFCValue(m);
		}
		

		ct.output("Prepare Initializing Engine");
		
		if(JRLog.isTrace(4))
		{		
			long end = System.currentTimeMillis();
			
			String strLogInfo = name();
			JRLog.trace(4, 5225002
													 , new Object[]{strLogInfo, (new Long((end - start))).toString()});
		}
		
		return returnValue;		
	}
	
	
	@Override
	public Vector getDrivers(String catName)
	{
		return UDSDriverManager.getDriverStringsByScheme(catName);		
	}
	
	public Vector getAvlBooleanFields()
	{
		return getAvlGroupFields(true);
	}
	
	@Override
	public Vector getAvlGroupFields() 
	{
		return getAvlGroupFields(false);
	}
	

	/**
	 * Fields from every container node are appended in node order, and no duplicates are removed.
	 */
	public Vector getAvlGroupFields(boolean blnBooleanOnly) 
	{
		Vector vecGroups = new Vector();
		
		if (rptViewCenter != null) 
		{
			String[] containerNodes = getAllDataContainerNodes();
			
			for (int i = 0, n = containerNodes.length; i < n; i++) 
			{
				ContainerInfo info = rptViewCenter.getContainerInfo(containerNodes[i]);
		
				if(info != null)
				{
					getAvlGroupFields(blnBooleanOnly, vecGroups, new QueryInfoImpl("", info.getDataSourceName(),info.getQueryName(),info.getBLName(),info.getDataResourceType()),info.getParseMappingFlds());
				}
			}
		}
		
		return vecGroups;
	}
	
	/**
	 * Only the report body's container is consulted.
	 */
	public Vector getAvlGroupFields(boolean blnBooleanOnly, String rptDataCont) 
	{
		Vector groups = new Vector();
		
		if (rptViewCenter != null && rptReport != null) 
		{						
			ContainerInfo info = rptViewCenter.getContainerInfo(rptReport.getRptBody().getInstName());
			
			if(info != null)
			{
				getAvlGroupFields(blnBooleanOnly, groups, new QueryInfoImpl("", info.getDataSourceName(),info.getQueryName(),info.getBLName(),info.getDataResourceType()),info.getParseMappingFlds());
			}
		}
		
		return groups;	
	}
	
	/**
	 * With blnBooleanOnly, a column passes only if its SQL type is BIT and its upper-cased name is
	 * in parseFields, so parseFields must be non-null in that mode. DB and query fields are always
	 * added, formulas only if they can be summarized, and other entity types never.
	 */
	private void getAvlGroupFields(boolean blnBooleanOnly, Vector groups, QueryInfo query,Vector parseFields)
	{		
		String dsName = query.getDatasourceName();		
		String queryName = EngineTools.getQueryName(rptEngineEnv.getUniverse(),query);
		Vector columns = rptEngineEnv.getUniverse().getAvailableResourceEntitys(dsName, queryName);			
		int nColumns = columns.size();
	
		for(int i = 0; i < nColumns; i++)
		{
			JetUResourceEntity column = (JetUResourceEntity)columns.elementAt(i);
			
			if ( !blnBooleanOnly || (column.getColDesc().getSqlType() == Types.BIT 
					&& parseFields.contains(column.getResourceName().toUpperCase())))
			{
				if(column instanceof JetUDBField)
					groups.addElement(column.getResourceName());
				else if(column instanceof JetUFmlQueryField)
					groups.addElement(column.getResourceName());
				else if(column instanceof JetUFormula)
				{
					if(((JetUFormula)column).canSummary())
						groups.addElement(column.getResourceName());
				}	
			}
		}
	}
	
	public void setConnection(String url, String userName, String password, String options)
	{
	}

	public void setFetchSupportInfo(boolean fetchSupportInfo) {
		this.fetchSupportInfo = fetchSupportInfo;
	}

	public boolean getFetchSupportInfo() {
		return fetchSupportInfo;
	}
	
	private boolean dbBufferFast = false;
	
	private boolean allowFFP = false;

	public void setAllowFFP(boolean allowFFP) {
		this.allowFFP = allowFFP;
	}

	/**
	 * FFP needs all of the following: it is allowed, the report is both columned and fast-pass,
	 * the environment is multi-threaded, and the output is not DHTML.
	 */
	public boolean isFFP() 
	{
		if(!allowFFP)
		{
			return false;
		}
		
		if(rptReport.columned.get() && rptReport.fastPass.get())
		{
			if(!rptEngineEnv.isSingleThread() && !isDHTML())
				return true;
		}
		
		return false;
	}
	
	/**
	 * The buffer is fast only when FFP holds and the report also avoids temp files.
	 */
	public boolean isDbBufferFast() 
	{
		if(!isFFP())
			return false;
		
		if(rptReport.noTempFile.get())
			return true;
		
		return false;
	}
	
	private IntVector specPahCategories = new IntVector();
	
	public boolean hasSpecPahInTemplate(int category)
	{
		boolean isHasSpecPah = false;
		
		if(specPahCategories != null && specPahCategories.contains(category))
			isHasSpecPah = true;
		
		return isHasSpecPah;		
	}
	
	public boolean isDhtmlPipeLine()
	{
		return  getRptSetEngine().isDhtmlPipeline();
	}
	
	/**
	 * Inherited data sets and container types not listed here default to cached.
	 */
	protected boolean getTempCahcedProp(IDataContainer templDC)
	{
		boolean bCached = true;
		
		if(!templDC.isInheritDataSet())
		{
			if(templDC instanceof JetRptNewTable)
				bCached = ((JetRptNewTable)templDC).cache.get();
			else if(templDC instanceof JetRptCTCrossTab)
				bCached = ((JetRptCTCrossTab)templDC).cache.get();
			else if(templDC instanceof JetRptSectionObject)
				bCached = ((JetRptSectionObject)templDC).cache.get();
			else if(templDC instanceof JetRptChartPlatform)
				bCached = ((JetRptChartPlatform)templDC).cache.get();
		}
		
		return bCached;		
	}
	
	/**
	 * Sharing is never allowed when dbBufferFast is on. Otherwise it is allowed when the data set
	 * is inherited, or when the source is not big, the query definition may be cached and the
	 * container is cached. Without a data set or universe, cacheQueryDef stays true and
	 * isBigDataSource stays false, so only dataInherit and bCached decide.
	 */
	protected boolean canBeSharedInTempl(IDataContainer templDC)
	{
		boolean beShared = false;
		
		long start = 0, end = 0;
		
		if(JRLog.isTrace(5))
			start = System.currentTimeMillis();
		
		boolean bCached = getTempCahcedProp(templDC);
		
		boolean cacheQueryDef = true;
		boolean dataInherit = templDC.isInheritDataSet();
		JetRptDataSet setDataSet = (JetRptDataSet)ReportTools.getDataSet((JetRptObject)templDC);
		boolean isBigDataSource = false;

		if(setDataSet != null && rptEngineEnv.getUniverse() != null)
		{
			// HDS data sets never allow the query definition to be cached.
			if(setDataSet instanceof JetRptHDSDataSet)
			{
				cacheQueryDef = false;
			}else
				cacheQueryDef = cacheQueryDef && ReportTools.canCacheQueryForDefault(rptEngineEnv.getUniverse(),setDataSet.getDataSourceName(), setDataSet.getQueryName());
			
			String querName = EngineTools.getQueryName(rptEngineEnv.getUniverse(),setDataSet.getQueryInfo());
			isBigDataSource = rptEngineEnv.getUniverse().isBigDataSource(setDataSet.getDataSourceName(),querName);
		}
		
		
		if(!dbBufferFast)
		{
			beShared = dataInherit || (!isBigDataSource && cacheQueryDef && bCached);
		}

		if(JRLog.isTrace(5))
		{			
			end = System.currentTimeMillis();
			String strLogInfo = name();
			String sLogMsg = strLogInfo + " In JEngineInitializer.canBeSharedInTempl... for" + EngineTools.printContainerInfor(templDC) +  
			", bFFP = " + dbBufferFast + "; isBigDataSource = "+isBigDataSource+";" +
			" cacheQueryDef = "+cacheQueryDef+"; dataInherit = "+dataInherit+"" +
			", bCached = " + bCached + ";\t*********** canBeShared = " + beShared + "  [ELAPSED]: " + (new Long((end - start))).toString() + " ms";
			JRLog.trace(5, sLogMsg);
		}		
		
		return beShared;
	}

    private boolean validated = false;

    // chart instance name -> group panels whose group info the chart shares
    private Hashtable sharedGroupInfos = new Hashtable();

    /**
     * Only names left after filtering are checked, and the dataset is looked up only when some
     * remain. A missing dataset raises 225018. A missing query or invalid entity is reported as
     * 225003 for the container.
     */
    private void reportValidationCheck(ContainerInfo ci) throws JRScheduleException {
        Vector basedMappingNames, additionalMappingNames;

        IDataContainer dataContainer = ci.container;

        // Beginning of report validation check
        if(JRLog.isTrace(5)){
            String prename = name();
            JRLog.trace(5, prename +
                                         " JEngineInitializer.reportValidationCheck for" +
                                         EngineTools.printContainerInfor(dataContainer) +
                                         "begin...");
        }
        try{
            Scope scope = new Scope(null, rptReport, ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer));
            // The on-the-fly parameters come from a scope built on the container's used dataset,
            // so parameters of other datasets are not filtered out.
            Hashtable OnTheFlyParameterCollection = ReportTools.getOnTheFlyParameterCollection(scope);
            basedMappingNames = filterMappingNames(ci.getParseMappingFlds(),
                                                   ci.getHtDynamicSummary(),
                                                   ci.pNameInParamLink,
                                                   getHtJetRptFlyFormulaCollection(ci),
                                                   ci.rptUFmls,
                                                   ci.getRefDynamicSummaryFormula(),
                                                   OnTheFlyParameterCollection);

            additionalMappingNames = filterMappingNames(ci.getAddMappFlds(),
                                                        ci.getHtDynamicSummary(),
                                                        ci.pNameInParamLink,
                                                        getHtJetRptFlyFormulaCollection(ci),
                                                        ci.rptUFmls,
                                                        ci.getRefDynamicSummaryFormula(),
                                                        OnTheFlyParameterCollection);

            if(basedMappingNames.size() != 0 || additionalMappingNames.size() != 0){

                JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet((JetRptObject)dataContainer);

                if(dataSet == null){
                    throw new JRScheduleException(225018,
                                                  new String[]{dataContainer.getInstName(), "basedMappingNames: " + basedMappingNames.toString() + "; additionalMappingNames: " + ci.getAddMappFlds().toString()},
                                                  null);
                }
                checkMappingFields(dataSet, basedMappingNames);
                checkMappingFields(dataSet, additionalMappingNames);
            }
        }
        catch(CannotFindQuery e){
            throw new JRScheduleException(225003,
                                          new String[]{dataContainer.getInstName()},
                                          e);

        }
        catch(InvalidEntityException e){
            throw new JRScheduleException(225003,
                                          new String[]{dataContainer.getInstName()},
                                          e);
        }
        // End of report validation check
        if(JRLog.isTrace(5)){
            String prename = name();
            JRLog.trace(5, prename + " JEngineInitializer.reportValidationCheck for" +
                                         EngineTools.printContainerInfor(dataContainer) +
                                         "end.");
        }
    }

    /**
     * A null query name skips checking altogether. An empty name raises CannotFindQuery. With no
     * data source name, only the query is used to locate the fields.
     */
    private void checkMappingFields(DataSet dataSet,
                                   Vector mappingFields ) throws CannotFindQuery,
                                                                 InvalidEntityException{
        JetUUniverse universe = rptEngineEnv.getUniverse();
        String dataSourceName = dataSet.getDataSourceName();

        String queryName = EngineTools.getQueryName(universe,dataSet.getQueryInfo());
        if (queryName != null){
            if (queryName.equals(""))
                throw new CannotFindQuery(", for dataSet: " + dataSet + ", universe = " + universe);
            if (mappingFields != null && mappingFields.size() > 0){
                Vector fields = mappingFields;
                if (dataSourceName != null)
                    rptEngineEnv.getUniverse().checkIfMappingFldsValidToQuery(dataSourceName, queryName, fields);
                else
                    rptEngineEnv.getUniverse().checkIfMappingFldsValidToQuery(queryName, fields);
            }
        }
    }

    /**
     * Returns the distinct names, in first-seen order, that still need checking against the query.
     * Names covered by parameter links, on-the-fly parameters, fly formulas or used formulas are
     * dropped.
     */
    private Vector filterMappingNames(Vector names, Hashtable dynamicSummary, Vector parameterLinkName,
                                      Hashtable OnTheFlyFormulaCollection, Hashtable usedFormulas, Hashtable refDynamicSummaryFormula,
                                      Hashtable OnTheFlyParameterCollection) {
        int index1, index2;
        Vector filterMappingNames = new Vector();

        for (int i=0; i<names.size(); i++) {
            String name = (String)names.elementAt(i);

            // A "#_#" marker is handled only when the reference map is present and the marker is
            // not at position 0. For example, "SALES#_#1" with no map entry becomes "SALES". With
            // an entry, it becomes the formula's resource name in upper case.
            if (refDynamicSummaryFormula != null) {
                /**
                 * skip reference formula name
                 **/
                index1 = name.indexOf("#_#");

                if (index1 > 0) {
                    JetUFormula ufml = (JetUFormula)refDynamicSummaryFormula.get(name);

                    if (ufml!=null)
                        name = ufml.getResourceName().toUpperCase();
                    else
                        name = name.substring(0, index1);
                }
            }

            if (dynamicSummary != null) {
                /**
                 * skip dynamic summary formula name
                 **/
                index2 = name.indexOf("@_@");

                // A dynamic summary backed by a business-logic node is skipped entirely. Any other
                // entry keeps only the text before "@_@".
                if (index2 > 0 && dynamicSummary.containsKey(name)){
                    if (dynamicSummary.get(name) instanceof BLNode)
                        continue;
                    else
                        name = name.substring(0, index2);
                }
            }

            // Are parametes defined in parameterLinkName?
            if (parameterLinkName != null && parameterLinkName.contains(name))
                continue;

            // Are parameters defined for this object?
            if (OnTheFlyParameterCollection != null && name != null && OnTheFlyParameterCollection.containsKey(name))
                continue;

            // Are they fly formulas?
            if (OnTheFlyFormulaCollection != null && name != null && OnTheFlyFormulaCollection.containsKey(name))
                continue;

            // Are they used formulas?
            if (usedFormulas != null && name != null) {
                boolean foundDisplay = false;
                Enumeration enumer = usedFormulas.keys();
                while(enumer.hasMoreElements()) {
                    String formula = (String) enumer.nextElement();
                    if(formula.equals(name)){
                        foundDisplay = true;
                        break;
                    }
                    else{
                        // A used-formula key also matches by its part before "#_#". For example,
                        // the key "COST#_#2" covers the name "COST".
                        index1 = formula.indexOf("#_#");
                        if(index1 != -1) {
                            if(name.equals(formula.subSequence(0, index1))){
                                foundDisplay = true;
                                break;
                            }
                        }
                    }
                }
                if(foundDisplay == true)
                    continue;
            }
            if(name != null && !filterMappingNames.contains(name))
                filterMappingNames.addElement(name);
        }
        return filterMappingNames;
    }

    /**
     * Collects the upper-case mapping names bound by the objects under the container, plus chart
     * mapping names and crosstab aggregate fields.
     */
    protected Vector getDeniedFieldNames(IDataContainer dataContainer) {
        Vector deniedFieldNames = new Vector();
        JetObject obj;
        String mappingName = null;
        TreeIterater iter = new TreeIterater(dataContainer, false);

        while ((obj = (JetObject) iter.next()) != null) {
            if (obj instanceof JetRptParameterField)
                mappingName = ((JetRptParameterField)obj).sNParameter;
            else if (obj instanceof JetRptDBField)
                mappingName = ((JetRptDBField)obj).sNColumnName;
            else if (obj instanceof JetRptArea) {
                JetRptArea area = ((JetRptArea)obj);

                // Each area property driven by another object adds that object's name. The last
                // one found is also added again at the end of the iteration.
                if (area.name.isChangeByOther()) {
                    mappingName = area.name.getChangeByObjectName();
                    ReportTools.addMappingNames(deniedFieldNames, mappingName);
                }

                if(area.boundaryColor.isChangeByOther()) {
                    mappingName = area.boundaryColor.getChangeByObjectName();
                    ReportTools.addMappingNames(deniedFieldNames, mappingName);
                }

                if(area.fillColor.isChangeByOther()) {
                    mappingName = area.fillColor.getChangeByObjectName();
                    ReportTools.addMappingNames(deniedFieldNames, mappingName);
                }
            } else if (obj instanceof JHyperLinkTmpl) {
                JHyperLinkTmpl template = (JHyperLinkTmpl)obj;

                // A blank driving name, after trimming, leaves the hyperlink without a mapping
                // name.
                if (template.displayValue.isChangeByOther()) {
                    String changedMappingName = template.displayValue.getChangeByObjectName().toUpperCase().trim();

                    if (changedMappingName.length()>0)
                        mappingName = changedMappingName;
                }
            } else if (obj instanceof JetRptGroupPanel)
                mappingName = ((JetRptGroupPanel)obj).sNGroupBy.toUpperCase();

            ReportTools.addMappingNames(deniedFieldNames, mappingName);
            // Reset so the next object adds nothing unless it sets its own name.
            mappingName = null;
        }

        if (dataContainer instanceof JetRptChartPlatform) {
            String[] mappingNames = ((JetRptChartPlatform)dataContainer).getMappingNames();

            if (mappingNames != null) {
                for (int i=0; i<mappingNames.length; i++)
                    ReportTools.addMappingNames(deniedFieldNames, mappingNames[i].toUpperCase());
            }
        } else if (dataContainer instanceof JetRptCTCrossTab) {
            JetRptCTCrossTab crosstab = (JetRptCTCrossTab)dataContainer;
            Vector children = crosstab.getChildren();

            for (int i=0; i<children.size(); i++) {
                JetObject child = (JetObject)children.elementAt(i);

                if (child instanceof JetRptCTAggField) {
                    JetRptCTAggField cTAggField = (JetRptCTAggField)child;

                    // Use type 2 resolves the name through the crosstab formula with the given
                    // display name. Use type 0 takes the column name directly.
                    if (cTAggField.getUseTypeValue() == 2){
                        mappingName = new ResourceLocator(rptEngineEnv.getUniverse(), crosstab).getRptCTFormulaByDisplayName(cTAggField.getUsedCTFName()).getMappingName();
                    } else if (cTAggField.getUseTypeValue() == 0){
                        mappingName = cTAggField.columnName.get();
                    }
                }
                ReportTools.addMappingNames(deniedFieldNames, mappingName);
            }
        }

        return deniedFieldNames;
    }

    public String getSqlStatement() throws JRStopEngineException {
        return "";
    }

    /**
     * Parameters are keyed in upper case, so lookup is case-insensitive. A null name or a missing
     * parameter table gives null.
     */
    public ParamDesc getParameter(String name) {
        Hashtable parmColl = rptEngineEnv.getParameters();

        if (parmColl != null && name != null) {
            name = name.toUpperCase();

            return (ParamDesc)parmColl.get(name);
        }
        return null;
    }

    public JetRptSystemVariable getSystemVariable() {
        return sysVariable;
    }

    public void setUserName(String s) {
        sysVariable.setUserName(s);
    }

    public String getUserName() {
        return getRptSetEngine().getUserName();
    }

    public Date getModifiedDate() {
        return getRptSetEngine().getModifyDate();
    }

    public Hashtable getSubRptParams() {
        return rptViewCenter.getSubRptParamInfo().getSubRptParams();
    }

    public List getSubRptLinkParams() {
        return rptViewCenter.getSubRptParamInfo().getSubRptLinkParams();
    }

    public List getSubRptReturnValues() {
        return rptViewCenter.getSubRptParamInfo().getSubRptReturnValues();
    }

    public Hashtable getSubRptAvlGrp() {
        return rptViewCenter.getSubRptParamInfo().getSubRptAvlGrp();
    }

    public Hashtable getParamToSubRpt() {
        return rptViewCenter.getSubRptParamInfo().getParamToSubRpt();
    }

    public Hashtable getSubRptImpParmVal() {
        return rptViewCenter.getSubRptParamInfo().getSubRptImpParmVal();
    }

    private Hashtable getSubRptParmLAuto() {
        return rptViewCenter.getSubRptParamInfo().getSubRptParmLAuto();
    }

    public Vector getGroupParams() {
        return rptViewCenter.getGroupParams();
    }

    public void setStart(long start) { estart = start; }

    public void setID(int rptid) {
        id = rptid;
    }

    public int getID() {
        return id;
    }

    @Override
    public String toString() {
        // Identity string plus the report id, so initializers of different reports can be told
        // apart in logs.
        return super.toString() + '@' + id;
    }

    public String getRptPath() {
        return getReportSetCenter().getRptSet().getPath();
    }

    public void setRptPath(String rptPath) {
        this.rptPath = rptPath;
    }

    public boolean canGetQueryForSelf(IDataContainer container) {
        return rptViewCenter.containDataContainer(container.getInstName());
    }

    /**
     * Returns true when the container does not really inherit data, or when it is a bound
     * container that cannot merge into its parent. A null container gives false.
     */
    boolean checkDataContainerNode(IDataContainer dataContainer, boolean showHidden, boolean hiddenReportObjects) {
        boolean qAccureated = false;

        if (dataContainer != null) {
            if (!ReportTools.isRealDataInherit(dataContainer))
                qAccureated = true;
            else if (ObjectLogicFactory.getDataContainerLogic().isBindDataContainer((JetObject)dataContainer))
                qAccureated = !canMergeInfoIntoParent(dataContainer, showHidden, hiddenReportObjects, true);
        }
        return qAccureated;
    }

    /**
     * Decides whether a bound container's data can be merged into its parent's. When
     * checkRandomGetData is false, or the container is of any type not listed, the result is
     * false. The trace output labels showHidden as "bAction" and hiddenReportObjects as "bCheck".
     */
    private boolean canMergeInfoIntoParent(IDataContainer dataContainer, boolean showHidden, boolean hiddenReportObjects, boolean checkRandomGetData) {
        long start = 0;
        long end = 0;
        if(JRLog.isTrace(5)){
            start = System.currentTimeMillis();
        }

        boolean canMerge = false;

        if (checkRandomGetData) {
            if (dataContainer instanceof JetRptParagraph || dataContainer instanceof JetRptTabular ) {
                canMerge = true;
            } else if (dataContainer instanceof JetRptMap || dataContainer instanceof JetRptMultiValueContainer) {
                if (hasFilterInfo(dataContainer) || hasActionFilterInfo(dataContainer, showHidden))
                    canMerge = false;
                else if (dataContainer instanceof JetRptMap ) {
                    if (canShareGroupInfo((JetRptMap)dataContainer))
                        canMerge = true;
                    else
                        canMerge = false;
                } else
                    canMerge = true;
            } else if (dataContainer instanceof JetRptChartPlatform) {
                JetRptChartPlatform chart = (JetRptChartPlatform)dataContainer;
                Vector sharedGroupInfo = new Vector();

                // && binds tighter than ||, so the on-demand condition blocks merging only
                // together with hasRunningTotal(chart).
                if (chart.getDefinition().isORGChart() || chart.getDefinition().isHeatMapChart() || rptEngineEnv.isOnDemandReport() && hasRunningTotal(chart) || !chart.overallSeries.get())  {
                    canMerge = false;
                } else if (!canShareGroupInfo(chart, sharedGroupInfo)) {
                    if (sharedGroupInfo.size()>0 && !hiddenReportObjects)
                        sharedGroupInfos.put(chart.getInstName(), sharedGroupInfo);
                    canMerge = false;
                } else if (chart.getDefinition().isMotionChart() || hasFilterInfo(dataContainer) || hasActionFilterInfo(dataContainer, showHidden)) {
                    if (sharedGroupInfo.size()>0 && !hiddenReportObjects)
                        sharedGroupInfos.put(chart.getInstName(), sharedGroupInfo);
                    canMerge = false;
                } else
                    canMerge = true;
            }
        }
        if(JRLog.isTrace(5)){
            long end1 = System.currentTimeMillis();
            String prename = name();
            JRLog.trace(5, prename + " JEngineInitializer.canMergeInfoIntoParent is " + canMerge + ", ( " + EngineTools.printContainerInfor(dataContainer) + ", bAction = " + showHidden + ", bCheck = " + hiddenReportObjects + " ),  [ELAPSED]: " + new Long(end1-start).toString() + " ms");
        }
        return canMerge;
    }

    private boolean canShareGroupInfo(JetRptChartPlatform chart, Vector sharedGroupInfo) {
        if(JRLog.isTrace(5)){
            String prename = name();
            JRLog.trace(5, prename + " JEngineInitializer.canShareGroupInfo begin... ( chart = " + EngineTools.printContainerInfor(chart) + ")");
        }

        JetUUniverse universe = rptEngineEnv.getUniverse();

        boolean canShared = false;
        JetObject chartContainer = (JetObject)chart.getParent();
        boolean isBaseView = chart.isBVData.get();
        ChartDefinition chartDefinition = chart.getChartDefinition();

        String series = chartDefinition.getSeries();
        String group = chartDefinition.getCategory();

        // For base-view charts, series and category are turned into the referenced mapping names
        // of their business-logic nodes. Group panels are compared by those names. If no dataset
        // or node is found, the names are kept as they are.
        if (isBaseView ) {
            JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet(chart);

            if (dataSet != null) {
                if (series != null) {
                    BLNode node = ReportTools.getBLNode(rptReport, universe, dataSet.getDataSourceName(),
                                                        dataSet.getQueryName(), dataSet.getBlName(),
                                                        dataSet.getDataResourceType(), series);
                    if (node != null)
                        series = ((DataElementInfo)node).getRefMappingName();
                }

                if (group != null) {
                    BLNode node = ReportTools.getBLNode(rptReport, universe, dataSet.getDataSourceName(), dataSet.getQueryName(),
                                                        dataSet.getBlName(), dataSet.getDataResourceType(), group);
                    if (node != null)
                        group = ((DataElementInfo)node).getRefMappingName();
                }
            }
        }

        boolean exist = false;
        int groupsSize;
        Vector groupWithGroupInfo = new Vector();

        // A summary chart gets a list that starts with "", followed by series then category when a
        // category exists. A detail chart leaves the list empty, so groupsSize is 0.
        if (!chartDefinition.isDetail()) {
            groupWithGroupInfo.addElement("");

            if (group != null) {
                if (series != null) {
                    groupWithGroupInfo.addElement(series);
                    groupWithGroupInfo.addElement(group);
                } else
                    groupWithGroupInfo.addElement(group);
            }
        } else if (!chart.categoryGroupInfo.hasGroupInfo() && chart.getCategorySpecialFunction() == null)
            return true;

        String groupName = "";
        groupsSize = groupWithGroupInfo.size();

        // A chart in a table cell is judged by the cell's parent, which must be a section for any
        // sharing to be found.
        if (chartContainer instanceof JetRptTableCell)
            chartContainer = (JetObject)chartContainer.getParent();

        if (chartContainer != null && chartContainer instanceof JetRptSection) {
            JetObject container = (JetObject)chartContainer.getParent();

            if (container != null) {
                JetObject fromDataContainer = null;
                JetRptDataSet fromDataSet;

                // Sections and objects that are not data containers are replaced by the data
                // container that holds them. Group-by names are then resolved against that
                // container's dataset.
                if (container instanceof JetRptSection || !(container instanceof IDataContainer))
                    fromDataContainer = (JetObject)ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject)container, true);
                else
                    fromDataContainer = container;

                fromDataSet = (JetRptDataSet)ReportTools.getDataSet((JetRptObject)fromDataContainer);

                // for a table the first group is taken as the next break container directly
                JetRptBreakContainer nextBCotainer = null;
                JetRptBreakContainer fromBCotainer = null;

                if (container instanceof JetRptBreakContainer)
                    fromBCotainer = (JetRptBreakContainer)container;
                else if (container instanceof JetRptSectionObject)
                    fromBCotainer = ((JetRptSectionObject)container).getPage();
                else if (container instanceof JetRptNewTable) {
                    Vector groups = ((JetRptNewTable)container).getGroups();

                    if (groups != null && groups.size()>0)
                        nextBCotainer = (JetRptBreakContainer)groups.firstElement();
                }

                JetRptGroupPanel groupPanel = null;

                if (fromBCotainer instanceof JetRptGroupPanel) {
                    // groupsSize 2 means a summary chart with a category but no series. It shares
                    // when the enclosing group panel already groups by that category and the
                    // category has no extra group info or special function.
                    if (groupsSize == 2 && JGroupInitializer.getBasedGroupByInfofromGroupPanel((JetRptGroupPanel)fromBCotainer, universe, fromDataSet.getDataSourceName(), fromDataSet.getQueryName(),
                                                                  fromDataSet.getBlName())[0].equalsIgnoreCase((String)groupWithGroupInfo.elementAt(1)) && !chart.categoryGroupInfo.hasGroupInfo() && chart.getCategorySpecialFunction() == null)
                        return true;
                    else if (chartDefinition.isDetail()) {
                        groupPanel = (JetRptGroupPanel)fromBCotainer;
                        sharedGroupInfo.addElement(groupPanel);
                        return false;
                    }
                } else if (groupsSize == 1 && ((String)groupWithGroupInfo.elementAt(0)).equals("")) {
                    return true;
                }

                if (fromBCotainer != null) {
                    nextBCotainer = fromBCotainer.nextBreakContainer();
                }

                if(nextBCotainer!=null && nextBCotainer instanceof JetRptGroupPanel) {
                    // A summary chart with no category over a further group panel cannot share.
                    if (groupsSize == 1 && ((String) groupWithGroupInfo.elementAt(0)).equals(""))
                        return false;

                    groupPanel = (JetRptGroupPanel)nextBCotainer;
                    groupName = JGroupInitializer.getBasedGroupByInfofromGroupPanel(groupPanel, universe, fromDataSet.getDataSourceName(), fromDataSet.getQueryName(), fromDataSet.getBlName())[0];

                    // Walks the break containers below the chart's container in step with the list
                    // from index 1. For example, series REGION and category CITY give ["",
                    // "REGION", "CITY"]: the next group panel must group by REGION and the one
                    // after it by CITY, compared case-insensitively. Each matching panel is
                    // appended to sharedGroupInfo.
                    for (int i = 1; i < groupWithGroupInfo.size(); i++) {
                        if (groupName.equalsIgnoreCase((String)groupWithGroupInfo.elementAt(i))) {
                            exist = true;
                            sharedGroupInfo.addElement(groupPanel);

                            // Stops without advancing once the last name has matched, so a deeper
                            // group panel does not need to match anything.
                            if (i==groupWithGroupInfo.size()-1)
                                break;
                        } else {
                            exist = false;
                            break;
                        }

                        nextBCotainer = groupPanel.nextBreakContainer();
                        if (nextBCotainer!=null && nextBCotainer instanceof JetRptGroupPanel) {
                            groupPanel = (JetRptGroupPanel)nextBCotainer;
                            groupName = JGroupInitializer.getBasedGroupByInfofromGroupPanel(groupPanel, universe,
                                                                                                      fromDataSet.getDataSourceName(), fromDataSet.getQueryName(),
                                                                                                      fromDataSet.getBlName())[0];
                        } else {
                            exist = false;
                            break;
                        }
                    }

                    // Even when every name matches, sharing is allowed only if neither category
                    // nor series carries its own group info or special function. If sharing is
                    // refused here, the matched panels stay in sharedGroupInfo and
                    // canMergeInfoIntoParent records them for the chart.
                    if (exist) {
                        if (!chart.categoryGroupInfo.hasGroupInfo() && !chart.seriesGroupInfo.hasGroupInfo() && chart.getCategorySpecialFunction() == null && chart.getSeriesSpecialFunction() == null)
                            canShared = true;
                        else
                            canShared = false;
                    } else {
                        // A mismatch, or running out of group panels, discards any panels matched
                        // so far, so the caller records nothing.
                        canShared = false;
                        sharedGroupInfo.clear();
                    }
                }
            }
        }
        return canShared;
    }

	private String logPrefix = "JEngineInitializer: ";

	private List entryList = null;

	// judge whether the inherit map can share the same group with its parent section
	private boolean canShareGroupInfo(JetRptMap map)
	{
		if (JRLog.isTrace(5))
		{
			String prefix = name();

			JRLog.trace(5, prefix + " JEngineInitializer.canShareGroupInfo begin... ( map = " + EngineTools.printContainerInfor(map) + ")");
		}

		JetObject parentObj = (JetObject) map.getParent();
		JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet(map);

		//physical group field
		String groupField = "";

		boolean shareGroup = false;
		JetUUniverse theUniverse = rptEngineEnv.getUniverse();
		if (ds != null)
			groupField = JGroupInitializer.getBasedGroupByInfofromMap(map,theUniverse,ds.getDataSourceName(), ds.getQueryName(), ds.getBlName())[0];

		if (groupField != null && groupField.length() != 0 )
		{
			shareGroup = true;

			//if the container is a JetRptTableCell,skip to the container the cell in
			if (parentObj instanceof JetRptTableCell)
			{
				parentObj = (JetObject) parentObj.getParent();
			}

			//check only when the map in a section
			if (parentObj != null && parentObj instanceof JetRptSection)
			{
				JetObject ancestorObj = (JetObject) parentObj.getParent();

				if (ancestorObj != null)
				{
					JetRptDataSet dsOfParent = null;
					// A non-section data container supplies its own data set. A section, or an
					// object that is not a data container, defers to the nearest enclosing data
					// container.
					if(ancestorObj instanceof JetRptSection == false && ancestorObj instanceof IDataContainer)
					{
						dsOfParent = (JetRptDataSet) ReportTools.getDataSet((JetRptObject)ancestorObj);
					}
					else
					{
						IDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject)ancestorObj, true);
						dsOfParent = (JetRptDataSet) ReportTools.getDataSet((JetRptObject)dc);
					}


					JetRptBreakContainer breakPanel = null;
					
					JetRptBreakContainer bc = null;
					//first break panel
					if(ancestorObj instanceof JetRptBreakContainer)
					{
						bc = (JetRptBreakContainer)ancestorObj;
					}
					else if(ancestorObj instanceof JetRptSectionObject)
					{
						bc = (JetRptBreakContainer)((JetRptSectionObject)ancestorObj).getPage();
					}
					else if(ancestorObj instanceof JetRptNewTable )
					{
						JetRptNewTable table = (JetRptNewTable)ancestorObj;
						Vector guiGroups = table.getGroups();
						if(guiGroups!=null && guiGroups.size()>0)
							breakPanel = (JetRptBreakContainer)guiGroups.firstElement();
					}

					Hashtable htGrp = null;
					Hashtable htGrpBackup = null;
					if (bc instanceof JetRptGroupPanel)
					{
						//check whether the group fields and the dataSource are all the same
						JetRptGroupPanel gshv = (JetRptGroupPanel) bc;
						String gpGrpFld = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gshv, theUniverse, dsOfParent.getDataSourceName(), dsOfParent.getQueryName(), dsOfParent.getBlName())[0];
						// Both the group field name (case-insensitive) and the group identity must
						// match before the group can be shared.
						if (gpGrpFld.equalsIgnoreCase(groupField))
						{
							//isGroupIdentEquals can judge the two group is same or not
							if (ObjectLogicFactory.getSectionObjectLogic().getGroupInfo(theUniverse, gshv, dsOfParent).isGroupIdentEquals(
								ObjectLogicFactory.getMapLogic().getGroupInfo(theUniverse, map)))
							{
								if (JRLog.isTrace(5))
									JRLog.trace(5, name() + " *** check whether inherit map can share the same group with its parent in report enigne: "
										+ " when runReport is: isGroupIdentEquals(.. ) = true, gpGrpFld = " + gpGrpFld);
								
								return true;
							}
						}
					}
					
					// For a break container, the group directly below it is also tried. For a
					// table, bc stays null, so the table's first group kept in breakPanel is the
					// one tested.
					if(bc!=null)
						breakPanel = bc.nextBreakContainer();

					if (breakPanel != null && breakPanel instanceof JetRptGroupPanel)
					{
						JetRptGroupPanel gshv = (JetRptGroupPanel) breakPanel;
						String gpGrpFld = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gshv, theUniverse, dsOfParent.getDataSourceName(), dsOfParent.getQueryName(), dsOfParent.getBlName())[0];
						if (gpGrpFld.equalsIgnoreCase(groupField))
						{
							//isGroupIdentEquals can judge the two group is same or not
							if (ObjectLogicFactory.getSectionObjectLogic().getGroupInfo(theUniverse, gshv, dsOfParent).isGroupIdentEquals(
								ObjectLogicFactory.getMapLogic().getGroupInfo(theUniverse, map)))
							{
								if (JRLog.isTrace(5))
									JRLog.trace(5, name() + " *** check whether inherit map can share the same group with its parent in report enigne: "
										+ " when runReport is: isGroupIdentEquals(.. ) = true, gpGrpFld = " + gpGrpFld);
								
								return true;
							}
							else
							{
								if (JRLog.isTrace(5))
									JRLog.trace(5, name() + " *** check whether inherit map can share the same group with its parent in report enigne: "
										+ " when runReport is: isGroupIdentEquals(.. ) = false, gpGrpFld = " + gpGrpFld);
							}
						}
					}
				}
			}
			else
				return false;
		}

		// Returns true only when the map has no physical group field. Every path that reaches here
		// with a group field means no matching parent group was found, so it returns false.
		return !shareGroup;
	}

	private boolean hasSortField(JetChartGroupInfo group)
	{
		boolean hasSortField = false;

		if (group == null)
			return hasSortField;

		Vector sortBy = group.sortBy.get();

		if (sortBy != null && sortBy.size() > 0)
		{

			Object obj = sortBy.firstElement();

			String firstElement = (String) obj;

			// Only the first sortBy entry is examined. A null or empty first entry means no sort
			// field, whatever follows it.
			if (firstElement != null && !firstElement.equals(""))
			{
				hasSortField = true;
			}
		}

		return hasSortField;
	}

	private void registerGroupInfo(GroupStructionInfo group, ContainerInfo map, boolean returnVirtualFld, boolean chartInheritMap, JetObject parentObj)
		throws
			UserException
	{
		String key = group.getKeyName();
		key = EngineTools.getGroupInfoKey(group);
		Vector sortBy = group.sortBy.get();
		Vector sortFlds = new Vector();
		Vector sortFldQNs = new Vector();

		for (int idx = 0; idx < sortBy.size(); idx++)
		{
			Object obj = sortBy.elementAt(idx);
			// Sort entries are upper-cased before parsing. The upper-cased form is also what is
			// stored as the qualified name.
			String sbstring = obj.toString().toUpperCase();
			String sb = sbstring;
			Vector checkList = null;

			SourceDesc sd = null;
			// Each sort field gets its own SourceDesc, tagged with this group's info key.
			sd = new SourceDesc(true, chartInheritMap);
			sd.setGroupInfoKey(key);

			String paraStr = addMappingFld(parentObj, sbstring, map, returnVirtualFld, null, sd, map.getParseMappingFlds());
			String keepSrc = null;
			if(returnVirtualFld)
				keepSrc =sbstring;
			// sortFlds and sortFldQNs are filled in step, so index i of each refers to the same
			// sortBy entry.
			sortFlds.add(paraStr);
			sortFldQNs.add(sbstring);
		}

		group.setSortFlds(sortFlds);
		group.setSortFldQNames(sortFldQNs);
	}

	/*
	 * Test whether the data container has filter info.
	 */
	protected boolean hasFilterInfo(IDataContainer dataContainer)
	{
		if (JRLog.isTrace(5))
		{
			String prefix = name();

			JRLog.trace(5, prefix + " JEngineInitializer.hasFilterInfo begin... " + EngineTools.printContainerInfor(dataContainer));
		}

		boolean hasFilterInfo = false;

		try
		{
			if (ReportTools.getDataContainerLogic(dataContainer).getIExpression(dataContainer) != null)
				return true;
		}
		catch (ConditionException e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2, e);
			}
		}

		if (ReportTools.getDataContainerLogic(dataContainer).getDrillIExpression(dataContainer) != null)
		{
			return true;
		}

		// try to find SubLink
		Vector vChildren = dataContainer.getChildren();
		Object rptObj = null;
		for (int i = 0; i < vChildren.size(); i++)
		{
			rptObj = vChildren.elementAt(i);
			if (rptObj instanceof JetRptSubLink)
			{
				return true;
			}
		}

		return hasFilterInfo;
	}

	/*
	 * Test whether the data container has browse filter info.
	 * @param : bAction - true if get the user browse filter info, false if get the predefinded browse filter.
	 */
	protected boolean hasActionFilterInfo(IDataContainer dataContainer, boolean bAction)
	{
		if (JRLog.isTrace(5))
		{
			String prefix = name();

			JRLog.trace(5, prefix + " JEngineInitializer.hasActionFilterInfo begin... (" + EngineTools.printContainerInfor(dataContainer)
				+ ", bAction = " + bAction + ")");
		}

		boolean hasActionFilterInfo = false;

		JetObject jtObjContainer = (JetObject) dataContainer;
		// Containers that do not support browse actions never report browse filter info.
		if (ReportTools.supportBrowseAction(jtObjContainer))
		{
			if (!bAction)
			{
				if (ObjectLogicFactory.getDataContainerLogic().getBrowserIExpression(dataContainer, 4098) != null)
					return true;
			}
			else
			{
				IBooleanExpression filterList = rptEngineEnv.getBrowseFilter( dataContainer.getInstName() );

				// Any filter from the environment counts.
				if (filterList != null)
					return true;
			}
		}

		return hasActionFilterInfo;
	}

	public IDataContainer checkDataContainer(IDataContainer curContainer)
		throws
			JRScheduleException
	{
		// find a predefined opened data container.
		IDataContainer ancDC = getfitDataContainerNode(curContainer, false);
		if (ancDC == null)
		{
			// No predefined opened container was found up the chain, so this fails with the
			// current container's instance name.
			throw new JRScheduleException(225004, new String[] { curContainer.getInstName() }, null);
		}

		return ancDC;
	}

	// to get fit data container for parse mappingFld
	protected IDataContainer getfitDataContainerNode(IDataContainer curDataContainer, boolean checkRealDataContainer)
	{
		IDataContainer ancDC = curDataContainer;

		while (ancDC != null)
		{
			boolean isParsedInherit = false;

			if (canGetQueryForSelf(ancDC))
			{
				isParsedInherit = true;
				// With checkRealDataContainer set, a container that can query for itself is still
				// skipped unless it really holds inherited data. The search then continues upward.
				if (checkRealDataContainer)
				{
					//it should be the one with the data well parsed(not the section which shallow copy from sorc ancDC)
					if (ReportTools.isRealDataInherit(ancDC))
					{
						return ancDC;
					}
					isParsedInherit = false;
				}
			}

			if (isParsedInherit)
			{
				return ancDC;
			}

			ancDC = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) ancDC, true);
		}

		// get the parent page panel for page start/end if it sustain page instead of detail
		if (ancDC == null)
		{
			JetObject pagePanel =
				ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(
					(JetObject) curDataContainer,
					"jet.report.JetRptPagePanel");
			if (pagePanel != null && pagePanel instanceof JetRptPagePanel)
			{
				Vector vSustains = pagePanel.getRefObjects();
				JetObject sustain = null;
				if (vSustains != null && vSustains.size() > 0)
					sustain = (JetObject) vSustains.elementAt(0);
				if (sustain != null && (sustain instanceof JetRptPageStart || sustain instanceof JetRptPageEnd))
				{
					ancDC = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) sustain, true);
				}
			}
		}
		return ancDC;
	}

	//parse initialization expression for field mapping.
	//initialize containers of corresponding mapping fields.
	public IDataContainer prepareMappingFlds(IDataContainer dataContainer) throws JRScheduleException, JRStopEngineException
	{
		//1. find a predefinied opened data container for current data container.
		IDataContainer ancDC = getfitDataContainerNode(dataContainer, false);
		IDataContainer ancAncDC = null;

		String queriedContainerId = dataContainer.getInstName();

		if (ancDC == null)
		{
			IDataContainer node;
			// This loop has an empty body. It only climbs the data container chain until it
			// reaches the report body or runs out of parents.
			for (node = dataContainer;
				node != null && !(node instanceof JetRptReportBody);
				node = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) node, true));

			if (node == null)
			{
				// No report body was found above the container, so the queried container's
				// instance name is reported.
				throw new JRScheduleException(225005, new String[] { queriedContainerId }, null);
			}
			else
			{
				ancDC = node; //report body.
			}
		}
		else
		{
			//find the most ancestor node, which has been opened.
			for (ancAncDC = getfitDataContainerNode(ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) ancDC, true), false);
				ancAncDC != null && !rptViewCenter.containDataContainer(ancAncDC.getInstName());
				ancAncDC = getfitDataContainerNode(ancAncDC, false))
			{
				ancDC = ancAncDC;
			}
		}

		// Do parse.
		parseContainer(ancAncDC, ancDC, true);

		return ancDC;
	}

	/**
	 * @return  true, if the component is editable; false, if it is not.
	 */
	public boolean isEditable()
	{
		return getReport().isEditable();
	}

	Hashtable htFldSummaryInfo = new Hashtable();

	/**
	 * The live table is returned, so callers and this initializer share the same entries.
	 */
	public Hashtable getFldSummaryInfo()
	{
		return htFldSummaryInfo;
	}

	Hashtable htChartSummaryInfo = new Hashtable();

	public Hashtable getChartSummaryInfo()
	{
		return htChartSummaryInfo;
	}

    private final String OSF_LOG_TAG		= "[OnScreenFilter]";

    /**
     * Parses the components under o for the given data container.
     * @param o Object to process
     * @param container Current container
     * @throws JRScheduleException
     * @throws JRStopEngineException
     */
    private void parseComponent(IDataContainer parentContainer, ContainerInfo parentInfo, IDataContainer container,
            ContainerInfo containerInfo, JetObject o, boolean by360Browse) throws JRScheduleException,
    JRStopEngineException
    {

        // This walks the tree under o for one data container and resolves field, formula, link,
        // sort, group and chart names to runtime mapping names in containerInfo. parentContainer
        // and parentInfo may be null at the top level.
        if (JRLog.isTrace(5))
        {
            JRLog.trace(5, name() + " JEngineInitializer.parseComponent" + "...begin*************."
                    + " (For component = " + EngineTools.printObject(o) + ", container = "
                    + EngineTools.printContainerInfor(container) + ", parentContainer = "
                    + EngineTools.printContainerInfor(parentContainer) + ")");
        }

        // When they are not passed in, the container infos are looked up by instance name, so the
        // container must already be registered in the view center.
        if (containerInfo == null)
        {
            containerInfo = rptViewCenter.getContainerInfo(container.getInstName());
        }
        if (parentInfo == null)
        {
            parentInfo = parentContainer == null ? null : rptViewCenter.getContainerInfo(parentContainer.getInstName());
        }

        JetRptDataSet rptDataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);

        Stack detailPanelStack = new Stack(); // nested data containers, parsed after this tree

        // itr.skipBranch drops the descendants of the current object from the walk; it is used
        // wherever a branch is parsed separately or not at all.
        TreeIterater itr = new TreeIterater(o, false);
        Vector subCols = containerInfo.getSubCols();
        Vector subRptInstNames = containerInfo.getSubRptInstNames();
        JetUUniverse uu = rptEngineEnv.getUniverse();
        // Editability is read once for the whole walk.
        boolean bContainerEditable = isEditable();

        try
        {
            long alp_nameAll = 0;
            long timeAll = 0;

            // Timings are taken only when trace level 5 is on.
            if (JRLog.isTrace(5))
            {
                alp_nameAll = System.currentTimeMillis();
            }

            if (JRLog.isTrace(5))
            {
                String subName = name();
                JRLog.trace(5, subName + " JEngineInitializer.parseComponent when do iterater begin..." + "  root = "
                        + EngineTools.printObject(o));
            }

            // If any detail panel between o and the container is suppressed, every object walked
            // in this call counts as lying under a suppressed panel. The climb is skipped when o
            // is the container or when the container info already carries that state.
            boolean needIgnore = containerInfo.isUnderDetailPanelSupressedTrue();
            JetObject subObj = null;
            if (!needIgnore && o != container)
            {

                JetObject parent = (JetObject) o.getParent();
                while (parent != null && parent != container)
                {
                    if (parent instanceof JetRptDetailPanel)
                    {
                        if (EngineTools.isSuppressTrue((JetRptDetailPanel) parent))
                        {
                            needIgnore = true;
                            break;
                        }
                    }

                    parent = (JetObject) parent.getParent();
                }
            }

            while ((subObj = (JetObject) itr.next()) != null)
            {
                boolean parentIgnore = needIgnore;
                if (!parentIgnore)
                {
                    boolean needIgnoreParentSelf = false;
                    if (subObj instanceof JetRptDetailPanel)
                    {
                        needIgnoreParentSelf = EngineTools.isSuppressTrue((JetRptDetailPanel) subObj);
                    }

                    // A suppressed detail panel below the root is parsed again as its own root,
                    // which marks its whole subtree as ignored, and its branch is skipped here so
                    // it is not walked twice. When the panel is the root itself, only its
                    // descendants are marked ignored; the panel node keeps parentIgnore false.
                    if (needIgnoreParentSelf)
                    {
                        if (subObj != o)
                        {
                            parseComponent(parentContainer, parentInfo, container, containerInfo, subObj, by360Browse);

                            itr.skipBranch();
                            continue;
                        }

                        // Otherwise
                        parentIgnore = false;
                        needIgnore = true;
                    }
                }

                // Inside a VCT container, an auto display type is replaced by the type the VCT
                // calculates for it, when there is one. That object is parsed as a separate root,
                // and the auto type's own branch is skipped. Outside a VCT, the auto type is
                // walked like any other object.
                if (subObj instanceof JetRptVCTDispTypeAuto)
                {
                    if (container instanceof JetRptVCTObject)
                    {
                        JetRptVCTObject vct = (JetRptVCTObject) container;
                        JetRptVCTDispTypeAuto dispTypeAuto = (JetRptVCTDispTypeAuto) subObj;

                        JetRptVCTDisplayType calculatedAutoDispType = vct.getCalculatedAutoDispType(dispTypeAuto);
                        if (calculatedAutoDispType != null)
                        {
                            subObj = calculatedAutoDispType;
                        }

                        parseComponent(parentContainer, parentInfo, container, containerInfo, subObj, by360Browse);
                        itr.skipBranch();

                        continue;
                    }
                }

                // Runtime column names of on-screen filter fields are set here only when there is
                // no filter control info provider, and always for VCT filters. Data resource type
                // 0 uses the field name as it is. Otherwise the name is resolved as a qualified
                // display name in the business logic scope, and its mapping name is used.
                if (subObj instanceof OnScreenFilter
                        && (rptEngineEnv.getFilterControlInfoProvider() == null || subObj instanceof JetRptVCTFilter))
                {
                    OnScreenFilter osf = (OnScreenFilter) subObj;
                    List entries = osf.getFilterEntries();
                    for (Iterator itrEntry = entries.iterator(); itrEntry.hasNext();)
                    {
                        OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) itrEntry.next();
                        List fields = entry.getFieldsList();
                        for (Iterator itrFld = fields.iterator(); itrFld.hasNext();)
                        {
                            OSFField oneFld = (OSFField) itrFld.next();
                            QueryInfo qi = oneFld.getQueryInfo();
                            String displayName4BL = oneFld.getFieldName();
                            if (qi.getDataResoureType() == 0)
                            {
                                oneFld.setRuntimeColumnName(displayName4BL);
                            }
                            else
                            {
                                Scope scope = new Scope(rptReport, rptEngineEnv.getUniverse(), qi);
                                DataElementInfo deInfo = (DataElementInfo) scope.getBLNodeByQualifiedDisplayName(displayName4BL);

                                String mapName = deInfo.getRefMappingName();

                                oneFld.setRuntimeColumnName(mapName);
                            }
                        }
                    }
                }

                if(subObj instanceof JetRptParamForm)
                {
                    rptViewCenter.addParamFormInstName(((JetRptParamForm)subObj).getInstName());
                }

                boolean bInstDataContainer = false;
                boolean isSelfDataContainer = false;
                if (subObj instanceof IDataContainer)
                {
                    bInstDataContainer = true;

                    // Nested data containers that pass the node check are pushed, parsed after
                    // this walk and have their branches skipped here. The exception is a crosstab
                    // bound to an HDS data set that really inherits its data: its children are
                    // walked as part of this container and its name goes into includingDC.
                    // Containers that fail the check, other than sections, are also recorded in
                    // includingDC and walked in place.
                    if (subObj != container)
                    {
                        if (checkDataContainerNode((IDataContainer) subObj, by360Browse, false))
                        {
                            ContainerDesc desc = new ContainerDesc((IDataContainer) subObj);
                            desc.setBUnderDetailPanelSupressedTrue(parentIgnore);
                            detailPanelStack.push(desc);

                            if (subObj instanceof JetRptCTCrossTab)
                            {
                                if (ReportTools.getDataSet((JetRptObject) subObj) instanceof JetRptHDSDataSet)
                                {
                                    if (!ReportTools.isRealDataInherit((IDataContainer) subObj))
                                    {
                                        itr.skipBranch();
                                        continue;
                                    }
                                    else
                                    {
                                        containerInfo.includingDC.addElement(((IDataContainer) subObj).getInstName());
                                    }
                                }
                                else
                                {
                                    itr.skipBranch();
                                    continue;
                                }
                            }
                            else
                            {
                                itr.skipBranch();
                                continue;
                            }
                        }
                        else
                        {
                            if (!(subObj instanceof JetRptSection))
                            {
                                containerInfo.includingDC.addElement(((IDataContainer) subObj).getInstName());
                            }
                        }
                    }
                    else
                    {
                        isSelfDataContainer = true;
                        containerInfo.includingDC.addElement(((IDataContainer) subObj).getInstName());
                    }
                }

                // Change-by formulas are resolved only when the report is not editable. The DB
                // field's column property is picked first: CrosstabFormula for crosstab aggregate
                // fields with use type 2, other than special fields, and ColumnName otherwise.
                if (!bContainerEditable)
                {
                    IntKeyHashtable ikScrpt = subObj.getChangByF();
                    if (ikScrpt != null)
                    {
                        IntVector ivAll = ikScrpt.keys();
                        if (ivAll != null)
                        {
                            int iSize = ivAll.size();
                            Integer propIndex4DBColumnName = null;
                            String usingPrp = null;

                            if (subObj instanceof JetRptDBField)
                            {
                                if (subObj instanceof JetRptCTAggField && !(subObj instanceof JetRptCTAggSpecialField)
                                        && ((JetRptCTAggField) subObj).getUseTypeValue() == 2)
                                {
                                    usingPrp = "CrosstabFormula";
                                    propIndex4DBColumnName = (Integer) ((JetRptDBField) subObj).getPrimProp().get(usingPrp);
                                }
                                else
                                {
                                    usingPrp = "ColumnName";
                                    propIndex4DBColumnName = (Integer) ((JetRptDBField) subObj).getPrimProp().get(usingPrp);
                                }
                            }

                            ContainerInfo aisle = containerInfo;
                            for (int i = 0; i < iSize; i++)
                            {
                                int iProp = ivAll.elementAt(i);
                                String strChange = (String) ikScrpt.get(iProp);
                                aisle = containerInfo;
                                // For the container's own properties whose data control type is 0,
                                // names are resolved against the parent container info instead of
                                // this one.
                                if (bInstDataContainer && ReportTools.getDataContainerLogic((IDataContainer) subObj).getDataControlType(
                                        (JetRptObject) subObj, iProp) == 0 && isSelfDataContainer)
                                {
                                    aisle = parentInfo;
                                }

                                String _propName = null;
                                //Process ColumnName property
                                if (propIndex4DBColumnName != null && propIndex4DBColumnName.intValue() == iProp)
                                {
                                    _propName = usingPrp;
                                }

                                // The crosstab formula is resolved through the crosstab the field
                                // is bound to; every other change is resolved as an ordinary
                                // mapping field. Values are upper-cased before lookup.
                                String changeResult = null;
                                if ("CrosstabFormula".equals(_propName))
                                {
                                    changeResult = addCrossTabMappingFld(subObj, (JetRptCTCrossTab) ObjectLogicFactory.getDataContainerLogic()
                                            .getBindDataContainer(subObj), containerInfo, strChange.toUpperCase(), _propName, new SourceDesc(
                                                    true, parentIgnore), EngineConstantDef.TYPE_DISPLAY);
                                }
                                else
                                {
                                    changeResult = addMappingFld(subObj, strChange.toUpperCase(), aisle, false, _propName, new SourceDesc(true,
                                            parentIgnore), containerInfo.getParseMappingFlds());
                                }

                                // The object is updated only when the resolved name differs from
                                // the original ignoring case, so a change of case alone is not
                                // written back.
                                if (subObj instanceof JetRptObject && !changeResult.equalsIgnoreCase(strChange))
                                {
                                    // Apply the runtime value of the changed property
                                    ((JetRptObject) subObj).setChangeBy(iProp, changeResult);
                                }

                                if (propIndex4DBColumnName != null && propIndex4DBColumnName.intValue() == iProp)
                                {
                                    // Record the runtime mapping name used by this db field
                                    setRuntimeColumnName(subObj, changeResult);
                                }
                            }
                        }
                    }
                }

                // The property table is cloned so that removing entries through the values view
                // below changes only this working copy, not the object's own table. The clone is
                // shallow, so the JetProperty instances are still the object's own.
                Hashtable htProperties = (Hashtable) subObj.getProperties().clone();

                // Return value names are kept upper-cased. The provider is registered on the
                // parent container info when there is one and on this container otherwise.
                if (subObj instanceof JetRptSubReturnValue)
                {
                    String sRV = ((JetRptSubReturnValue) subObj).sNMainColumn.toUpperCase();
                    getSubRptReturnValues().add(sRV);

                    JetRptSubReturnValue returnValue = (JetRptSubReturnValue) subObj;

                    if (parentInfo == null)
                    {
                        containerInfo.addparamsHasDataProvider(sRV);
                    }
                    else
                    {
                        parentInfo.addparamsHasDataProvider(sRV);
                    }
                }

                Collection values = htProperties.values();
                if (subObj instanceof Linkable)
                {
                    Linkable linker = null;

                    if (subObj instanceof JetRptArea)
                    {
                        JetRptArea rptArea = (JetRptArea) subObj;
                        // linker stays null only for an area that is not a default-type area and
                        // whose UseDefault is true; such an area's links are not collected.
                        if (!rptArea.isDefaultTypeArea() && (rptArea.isDefaultTypeArea()
                                || ((JetBoolean) rptArea.nameToProperty("UseDefault")).booleanValue()))
                        {
                            linker = null;
                        }
                        else
                        {
                            linker = rptArea;
                        }

                    }
                    else
                    {
                        linker = (Linkable) subObj;
                    }

                    if (linker != null)
                    {
                        boolean isBLDataSource = false;
                        int iResourType = containerInfo.getDataResourceType();
                        if (iResourType == 2)
                        {
                            isBLDataSource = true;
                        }

                        Vector vResource = new Vector();
                        Hashtable htLinkValues = new Hashtable();

                        // With conditional links enabled, each item with a condition adds the
                        // resources of its condition expression. An item with a link value is
                        // keyed by the item itself. Otherwise the simple link value is keyed by
                        // the object.
                        if (linker.isEnableConditionalLink())
                        {
                            if (linker.getConditionalLinkValue() != null)
                            {
                                JetRptConditionalLinkList rptCLinkList = (JetRptConditionalLinkList) linker.getConditionalLinkValue();
                                List clinkItems = rptCLinkList.getAllConditionalLinkItems();

                                for (Iterator itr_clinks = clinkItems.iterator(); itr_clinks.hasNext();)
                                {
                                    ConditionalLinkValue.CLinkItem ci = (ConditionalLinkValue.CLinkItem) itr_clinks.next();
                                    IExpression exp = ci.getConditionExpression();

                                    if (exp != null)
                                    {
                                        Vector[] resourceList = EngineTools.getResourceListFromIExpression(exp);
                                        Vector vfinal = EngineTools
                                        .buildColNameDataResourceTypeInfo(resourceList, null, "ConditionLink_IExpression");
                                        if (vfinal != null && vfinal.size() > 0)
                                        {
                                            vResource.addAll(vfinal);
                                        }
                                    }

                                    if (ci.getLinkValue() != null)
                                    {
                                        htLinkValues.put((JetRptConditionalLinkItem) ci, ci.getLinkValue());
                                    }
                                }
                            }
                        }
                        else
                        {
                            if (linker.getSimpleLinkValue() != null)
                            {
                                htLinkValues.put((JetRptObject) subObj, linker.getSimpleLinkValue());
                            }
                        }

                        // Keys are either the conditional link items or the object itself. A
                        // Hashtable has no fixed order, so resources are not collected in item
                        // order.
                        for (Enumeration enumKey = htLinkValues.keys(); enumKey.hasMoreElements();)
                        {
                            JetRptObject actionKeyObj = (JetRptObject) enumKey.nextElement();
                            SimpleLinkValue value = (SimpleLinkValue) htLinkValues.get(actionKeyObj);

                            boolean isHyperlinkToReport = false;

                            if (!value.isMasterDetailLinkEmpty())
                            {
                                MasterDetailLinkValue mastedetail = value.getMasterDetailLinkValue();
                                // Every master-detail condition, parameter and join column is
                                // marked so it can be dropped later when it is not a valid mapping
                                // name of this container.
                                boolean canIgnoreValid = true;

                                int itype = 0;

                                List conditions = mastedetail.getConditions();
                                if (conditions != null)
                                {
                                    for (Iterator itrCondition = conditions.iterator(); itrCondition.hasNext();)
                                    {
                                        MasterDetailLinkValue.Condition co = (MasterDetailLinkValue.Condition) itrCondition.next();
                                        ColumnNameDataResourceTypeInfo info = new ColumnNameDataResourceTypeInfo(co.getColumnInMaster(),
                                                rptDataSet.getQueryInfo(), false, "MasterDetailLink_Condition");
                                        info.setCanIgnoreValid(canIgnoreValid);
                                        vResource.add(info);
                                    }

                                }

                                List parameters = mastedetail.getParameters();
                                if (parameters != null)
                                {
                                    for (Iterator itrParameter = parameters.iterator(); itrParameter.hasNext();)
                                    {
                                        MasterDetailLinkValue.Parameter pa = (MasterDetailLinkValue.Parameter) itrParameter.next();
                                        ColumnNameDataResourceTypeInfo info = new ColumnNameDataResourceTypeInfo(pa.getColumnInMaster(),
                                                null, false, "MasterDetailLink_Parameter");
                                        info.setCanIgnoreValid(canIgnoreValid);
                                        vResource.add(info);
                                    }
                                }

                                MasterDetailLinkValue.Join jo = mastedetail.getJoin();
                                ColumnNameDataResourceTypeInfo info = new ColumnNameDataResourceTypeInfo(jo.getColumnInMaster(), null,
                                        false, "MasterDetailLink_Join");
                                info.setCanIgnoreValid(canIgnoreValid);
                                vResource.add(info);
                            }

                            if (!value.isNormalLinkEmpty())
                            {
                                NormalLinkValue normalValue = value.getNormalLinkValue();
                                // Types 0 and 2 are handled as ToReportValue, types 1 and 3 as
                                // ToURLValue, and type 6 as ToContentValue; other types add
                                // nothing. Link infos are stored by instance name, so a later
                                // object with the same name replaces the earlier entry.
                                if (normalValue.getNormalLinkType() == 0
                                        || normalValue.getNormalLinkType() == 2)
                                {
                                    //Save the Container and LinkInfo to global hashtable for input parameter mapping.
                                    htLinkObjectLinkInfos.put(actionKeyObj.getInstName(), new LinkInfo(actionKeyObj));

                                    ToReportValue rValue = (ToReportValue) normalValue;
                                    List reportConditions = rValue.getTargetConditions();
                                    List reportParameters = rValue.getParameterLinks();

                                    if (reportConditions != null)
                                    {
                                        for (int iSize = 0; iSize < reportConditions.size(); iSize++)
                                        {
                                            JetRptSubLinkContainer subContainer = (JetRptSubLinkContainer) reportConditions.get(iSize);
                                            List subLinks = subContainer.getSubLinks();
                                            Vector[] vSubLinks = EngineTools.collectResourceListFromSubLinks(subLinks, iResourType);
                                            Vector sublinkInfos = EngineTools.buildColNameDataResourceTypeInfo(vSubLinks, null,"LinkToReport_subLink");

                                            if (sublinkInfos != null)
                                            {
                                                vResource.addAll(sublinkInfos);
                                            }
                                        }
                                    }

                                    if (reportParameters != null)
                                    {
                                        //Contain JetRptParamLink instances
                                        Vector[] vParamLink = EngineTools.collectResourceListFromSubLinks(reportParameters, iResourType);
                                        Vector paramInfos = EngineTools.buildColNameDataResourceTypeInfo(vParamLink, null, "LinkToReport_paramLink");
                                        if (paramInfos != null)
                                        {
                                            vResource.addAll(paramInfos);
                                        }
                                    }
                                }
                                else if (normalValue.getNormalLinkType() == 1
                                        || normalValue.getNormalLinkType() == 3)
                                {
                                    ToURLValue uValue = (ToURLValue) normalValue;
                                    List urlPatters = uValue.getURLPatterns();

                                    if (urlPatters != null)
                                    {
                                        for (Iterator itr_urls = urlPatters.iterator(); itr_urls.hasNext();)
                                        {
                                            URLPattern up = (URLPattern) itr_urls.next();

                                            if (!up.isEmpty())
                                            {
                                                // Pattern type 2 uses the BL pattern value when the
                                                // container's data resource type is 2 and the plain
                                                // pattern value otherwise. Pattern type 4 always
                                                // uses the plain value. Empty patterns and other
                                                // types add nothing.
                                                if (up.getPatternType() == 2)
                                                {
                                                    if (isBLDataSource)
                                                    {
                                                        ColumnNameDataResourceTypeInfo colinfo = new ColumnNameDataResourceTypeInfo(up
                                                                .getBLPatternValue(), null, true, "LinkToURL_blPattern");
                                                        vResource.add(colinfo);
                                                    }
                                                    else
                                                    {
                                                        ColumnNameDataResourceTypeInfo colinfo = new ColumnNameDataResourceTypeInfo(up
                                                                .getPatternValue(), null, false, "LinkToURL_pattern");
                                                        vResource.add(colinfo);
                                                    }
                                                }
                                                else if (up.getPatternType() == 4)
                                                {
                                                    ColumnNameDataResourceTypeInfo colinfo = new ColumnNameDataResourceTypeInfo(up
                                                            .getPatternValue(), null, false, "LinkToURL_pattern");
                                                    vResource.add(colinfo);
                                                }
                                            }
                                        }
                                    }
                                }
                                else if (normalValue.getNormalLinkType() == 6)
                                {
                                    ToContentValue cValue = (ToContentValue) normalValue;
                                    List contentConditions = cValue.getTargetConditions();
                                    List contentParameters = cValue.getParameterLinks();
                                    QueryInfo contentqInfo = cValue.getTargetQueryInfo();
                                    Vector otherQueryInfos = containerInfo.getOtherQueryInfos();
                                    if (otherQueryInfos == null)
                                    {
                                        otherQueryInfos = new Vector();
                                        containerInfo.setOtherQueryInfos(otherQueryInfos);
                                    }
                                    // The content target's query info is appended each time, with
                                    // no check for duplicates.
                                    otherQueryInfos.addElement(contentqInfo);
                                    if (contentConditions != null)
                                    {
                                        Vector[] contentSubLinkVec = EngineTools.collectResourceListFromSubLinks(contentConditions, iResourType);

                                        Vector contentSubLinkInfos = EngineTools.buildColNameDataResourceTypeInfo(contentSubLinkVec, null,
                                                "LinkToContent_subLink");

                                        if (contentSubLinkInfos != null)
                                        {
                                            vResource.addAll(contentSubLinkInfos);
                                        }
                                    }

                                    if (contentParameters != null)
                                    {
                                        Vector[] paramLinks = EngineTools.collectResourceListFromSubLinks(contentParameters, iResourType);
                                        Vector paramInfos = EngineTools.buildColNameDataResourceTypeInfo(paramLinks, null,
                                                "LinkToContent_paramLink");

                                        if (paramInfos != null)
                                        {
                                            vResource.addAll(paramInfos);
                                        }
                                    }
                                }
                            }

                        }

                        for (Iterator linkInfos = vResource.iterator(); linkInfos.hasNext();)
                        {
                            ColumnNameDataResourceTypeInfo info = (ColumnNameDataResourceTypeInfo) linkInfos.next();
                            String mainColumn = info.getColumnName();
                            boolean usingColName = mainColumn != null && mainColumn.trim().length() > 0;
                            boolean usingBLPorpName = info.isBLColumName();

                            // Only non-blank, non-BL names whose source allows it, namely the
                            // master-detail link columns set above, are checked against the
                            // container's mapping names. A name that fails the check is traced and
                            // left out instead of being added.
                            if (usingColName && info.canIgnoreValid() && !usingBLPorpName)
                            {
                                //Except runtime parameter
                                Vector singleFieldVector = new Vector();
                                singleFieldVector.addElement(mainColumn);

                                usingColName = isValidMappingNames(containerInfo, singleFieldVector);
                            }

                            // For crosstab aggregate and header fields, a name that starts with [,
                            // ends with ] and contains ][ after the first character, such as
                            // [A][B], is not added. Other names are added and are traced as
                            // parameters.
                            if (subObj instanceof JetRptCTAggField || subObj instanceof JetRptCTHdDBField)
                            {
                                if (mainColumn.startsWith("[") && mainColumn.endsWith("]") && mainColumn.indexOf("][") > 0)
                                {
                                    if (JRLog.isTrace(6))
                                    {
                                        JRLog.trace(6, name()
                                                + "[CrosstableLink] skip addMappingFld mainColumn=" + mainColumn);
                                    }
                                    usingColName = false;
                                }
                                else
                                {
                                    if (JRLog.isTrace(6))
                                    {
                                        JRLog.trace(6, name()
                                                + "[CrosstableLink] addMappingFld mainColumn=" + mainColumn + " (should be parameter)");
                                    }
                                }
                            }

                            if (usingColName)
                            {
                                addMappingFld(subObj, mainColumn, containerInfo, usingBLPorpName, info.getPropName(), new SourceDesc(false,
                                        parentIgnore), containerInfo.getParseMappingFlds());
                            }
                            else
                            {

                                if (JRLog.isTrace(6))
                                {
                                    JRLog.trace(6, name() + "[LinkReport] the mainColumn="
                                            + mainColumn + " , " + "need not be added! for o = " + subObj + ", propName = "
                                            + info.getPropName());
                                }
                            }
                        }

                    }
                }

                // Collect the mapping names used by the filters of data containers
                if (subObj instanceof IDataContainer && rptDataSet != null)
                {
                    List vCollAllNames = null;
                    String dataContainerInstName = subObj.getInstName();

					// A filter control info provider, when present, alone supplies the names;
					// otherwise they come from the container itself. Every name is tagged as
					// coming from the on-screen filter and is added with its own query info.
					IFilterControlInfoProvider fcip = rptEngineEnv.getFilterControlInfoProvider();
                    if (fcip != null)
                    {
                        IExpression filterIExp = fcip.getFilterControlExpression(dataContainerInstName);
                        Vector[] resourceList = EngineTools.getColNameResouceInfoByIExpression(filterIExp);

                        vCollAllNames = EngineTools.buildColNameDataResourceTypeInfo(resourceList, null, "IFilterControlInfoProvider_ColumnName");
                    }
                    else
                    {
                        vCollAllNames = getOnScreenFilterColumnNames((IDataContainer) subObj);
                    }

                    if (JRLog.isTrace(6))
                    {
                        JRLog.trace(6, "[OnScreenFilter][For FilterControl]"
                                + " collect mappingNames for dc:" + dataContainerInstName + "\t" + vCollAllNames);
                    }

                    if (vCollAllNames != null)
                    {
                        for (Iterator ituFml = vCollAllNames.iterator(); ituFml.hasNext();)
                        {
                            ColumnNameDataResourceTypeInfo info = (ColumnNameDataResourceTypeInfo) ituFml.next();

                            boolean usingBLPorpName = info.isBLColumName();

                            SourceDesc desc = new SourceDesc(true, parentIgnore);
                            desc.setComeFromOnScreenFilter(true);

                            QueryInfo qi = info.getQueryInfo();
                            addMappingFld(subObj, info.getColumnName(), containerInfo, qi, usingBLPorpName, null, desc, containerInfo.getParseMappingFlds());
                        }
                    }
                }

                for (Enumeration enmtr = htProperties.keys(); enmtr.hasMoreElements();)
                {
                    JetProperty jpDest = (JetProperty) htProperties.get(enmtr.nextElement());
                    // A null here is an entry removed through the values view while column and BL
                    // properties are swapped. Query components take part only when a property is
                    // changed by a formula, a BL item or another object; their static properties
                    // are skipped.
                    if (jpDest == null || (subObj instanceof JetRptQueryComponent && !jpDest.isChangeByOther()
                            && !jpDest.isChangeByBL() && !jpDest.isChagneByFmtt()))
                    {

                        continue;
                    }

                    if (subObj instanceof JetRptCTAggInfo)
                    {
                        continue;
                    }

                    String propertyName = jpDest.getName();
                    // A property governed by UseDefault on an area, area DB text or area text is
                    // skipped while UseDefault is on; for JetRptArea this applies only to areas
                    // that are not default-type areas. Auto values of the current report are
                    // skipped as well.
                    boolean isUseDefault = subObj instanceof JetRptArea ? (!((JetRptArea) subObj).isDefaultTypeArea() && (((JetBoolean) ((JetRptArea) subObj)
                            .nameToProperty("UseDefault")).booleanValue() && JetRptArea
                            .getUseDefaultCtrlPropNames().contains(propertyName)))
                            : subObj instanceof JetRptAreaDBText ? ((JetBoolean) ((JetRptAreaDBText) subObj)
                                    .nameToProperty("UseDefault")).booleanValue()
                                    && JetRptAreaDBText.getUseDefaultCtrlPropNames().contains(propertyName) : subObj instanceof JetRptAreaText
                                            && ((JetBoolean) ((JetRptAreaText) subObj)
                                            .nameToProperty("UseDefault")).booleanValue()
                                            && JetRptAreaText.getUseDefaultCtrlPropNames().contains(propertyName);

                    boolean isCurReportAutoValue = jpDest.isCurrentAutoValue();
                    if (isUseDefault || isCurReportAutoValue)
                    {
                        continue;
                    }

                    String sourceColNames = null;

                    // Dynamic change attribute value
                    if (jpDest.isChangeByOther() || jpDest.isChangeByBL() || jpDest.isChagneByFmtt())
                    {
                        // When more than one source is set, a formula wins over a BL item, and a
                        // BL item wins over another object. The branch always ends with continue,
                        // so a dynamically changed property never reaches the static column
                        // handling below.
                        ContainerInfo containerInfoForControl = containerInfo;
                        // For the container's own properties whose data control type is 0, the
                        // parent container info is used.
                        if (bInstDataContainer && ReportTools.getDataContainerLogic((IDataContainer) subObj).getDataControlType(
                                (JetRptObject) subObj, propertyName) == 0 && isSelfDataContainer)
                        {
                            containerInfoForControl = parentInfo;
                        }

                        String dataValue = null;
                        if (jpDest.isChagneByFmtt())
                        {
                            dataValue = (String) jpDest.getChangeByFmtt();
                            sourceColNames = addMappingFld(subObj, dataValue.toUpperCase(), containerInfoForControl, false, propertyName, new SourceDesc(
                                    true, parentIgnore), containerInfoForControl.getParseMappingFlds());
                            // For crosstab aggregate and header fields, each formula is recorded
                            // once per field in ctFldToFml. If the property is also changed by
                            // another object with type 1 inside a crosstab, that header display
                            // name is mapped too, and the pair of display name and runtime name is
                            // kept.
                            if (subObj instanceof JetRptCTAggField || subObj instanceof JetRptCTHdDBField)
                            {
                                Vector fml_with_ctAgg_ctHd = (Vector) containerInfoForControl.ctFldToFml.get(subObj.getInstName());
                                if (fml_with_ctAgg_ctHd == null)
                                {
                                    fml_with_ctAgg_ctHd = new Vector();
                                    containerInfoForControl.ctFldToFml.put(subObj.getInstName(), fml_with_ctAgg_ctHd);
                                }

                                if (!fml_with_ctAgg_ctHd.contains(jpDest.getChangeByFmtt()))
                                {
                                    fml_with_ctAgg_ctHd.add(jpDest.getChangeByFmtt());
                                }

                                if (jpDest.isChangeByOther() && jpDest.getChangeByOtherType() == 1
                                        && containerInfoForControl.container instanceof JetRptCTCrossTab)
                                {
                                    JetRptCTCrossTab ctab = (JetRptCTCrossTab) containerInfoForControl.container;
                                    String runtimeDisplayHdFld = ((String) jpDest.getChangeByObject()).toUpperCase();

                                    String newMapp = addCrossTabMappingFld(subObj, ctab, containerInfoForControl, runtimeDisplayHdFld,
                                            propertyName, new SourceDesc(true, parentIgnore), EngineConstantDef.TYPE_CONTROL);

                                    // Map the display name to the runtime column name
                                    containerInfoForControl.getCTFMapDisplayNameWithRuntimeColName().put(runtimeDisplayHdFld, newMapp);
                                }
                            }
                        }
                        else if (jpDest.isChangeByBL())
                        {
                            dataValue = (String) jpDest.getChangeByBL();
                            String srcVlue_upper = dataValue.toUpperCase();
                            // BL type 0 is mapped as a BL mapping field. Type 1 goes through the
                            // crosstab when the container is one. Other types leave sourceColNames
                            // null, so no runtime name is set.
                            if (jpDest.getChangeByBLType() == 0)
                            {
                                sourceColNames = addMappingFld(subObj, srcVlue_upper, containerInfoForControl, true, propertyName,
                                        new SourceDesc(true, parentIgnore), containerInfoForControl.getParseMappingFlds());
                            }
                            else if (jpDest.getChangeByBLType() == 1)
                            {

                                if (containerInfoForControl.container instanceof JetRptCTCrossTab)
                                {
                                    sourceColNames = addCrossTabMappingFld(subObj, (JetRptCTCrossTab) containerInfoForControl.container,
                                            containerInfoForControl, srcVlue_upper, propertyName, new SourceDesc(true, parentIgnore),
                                            EngineConstantDef.TYPE_CONTROL);
                                }
                                else
                                {
                                    sourceColNames = addMappingFld(subObj, srcVlue_upper, containerInfoForControl, true, propertyName, new SourceDesc(
                                            true, parentIgnore), containerInfoForControl.getParseMappingFlds());
                                }
                            }
                        }
                        else if (jpDest.isChangeByOther())
                        {
                            dataValue = (String) jpDest.getChangeByObject();
                            String srcVlue_upper = dataValue.toUpperCase();
                            // Type 0 is mapped as a plain mapping field, and type 1 goes through
                            // the crosstab when the container is one. Other types map nothing.
                            if (jpDest.getChangeByOtherType() == 0)
                            {
                                sourceColNames = addMappingFld(subObj, srcVlue_upper, containerInfoForControl, false, propertyName,
                                        new SourceDesc(true, parentIgnore), containerInfoForControl.getParseMappingFlds());
                            }
                            else if (jpDest.getChangeByOtherType() == 1)
                            {
                                if (containerInfoForControl.container instanceof JetRptCTCrossTab)
                                {
                                    sourceColNames = addCrossTabMappingFld(subObj, (JetRptCTCrossTab) containerInfoForControl.container,
                                            containerInfoForControl, srcVlue_upper, propertyName, new SourceDesc(true, parentIgnore),
                                            EngineConstantDef.TYPE_CONTROL);
                                }
                                else
                                {
                                    sourceColNames = addMappingFld(subObj, srcVlue_upper, containerInfoForControl, false, propertyName,
                                            new SourceDesc(true, parentIgnore), containerInfoForControl.getParseMappingFlds());
                                }
                            }
                        }

                        if (sourceColNames != null)
                        {
                            // Set the mappingName to the JetProperty
                            setRuntimeColumnName(jpDest, sourceColNames);
                        }

                        continue;
                    }

                    // Only column and BL column properties go further; everything else is skipped
                    // here.
                    if (!(jpDest instanceof JetColumnable) && !(jpDest instanceof JetBLColumnable))
                    {
                        // A page start also parses its page panel
                        if (jpDest instanceof JetQualifyReference && subObj instanceof JetRptPageStart)
                        {
                            // The page panel is parsed as its own root under the same container,
                            // once for each qualify reference property of the page start.
                            parseComponent(parentContainer, parentInfo, container, containerInfo, ((JetRptPageStart) subObj).getPagePanel(),
                                    by360Browse);
                        }

                        continue;
                    }

                    boolean sublinkParamLink = false;
                    boolean cannotTreatAsMappingName = false;

                    // The Parameter property of a JetRptRefParameterField is skipped
                    if (subObj instanceof JetRptRefParameterField && propertyName.equals("Parameter"))
                    {
                        continue;
                    }

                    boolean isBL = false;
                    JetProperty addPorp = null;

                    if (jpDest instanceof JetColumnable)
                    {
                        // transfer JetColumnable to JetBLColumnable
                        JetProperty jp = ReportTools.getBLPropertyUseColumnName(subObj, jpDest.getName());

                        if (jp != null)
                        {
                            addPorp = jp;
                            isBL = true;
                            jpDest = jp;
                            // Removing the BL property through the values view is allowed here
                            // because the Hashtable key enumeration is not fail-fast. When the
                            // enumeration later reaches that key, get returns null and the null
                            // check at the top of this loop skips it, so the property is handled
                            // only once, under its BL form.
                            values.remove(jpDest);
                            propertyName = jpDest.getName();
                        }
                    }
                    else if (jpDest instanceof JetBLColumnable)
                    {
                        // A BL property that is not in use is skipped before its column
                        // counterpart is removed, so the counterpart is still enumerated.
                        if (ReportTools.useProperty(jpDest) == false)
                        {
                            continue;
                        }

                        isBL = true;

                        // When the BL property is in use, its column counterpart is removed from
                        // the working copy so that only the BL name is mapped.
                        String colPrpName = ColumnableMapping.getColumnNameByBLColumnName(subObj, propertyName);
                        if (colPrpName != null)
                        {
                            JetProperty jp = subObj.nameToProperty(colPrpName);
                            if (jp != null)
                            {
                                values.remove(jp);
                            }
                        }
                    }

                    if ((jpDest instanceof JetColumnName) || (jpDest instanceof JetBLColumnName))
                    {
                        String dataValue = jpDest.toString();
                        boolean notSubLink = true;
                        sourceColNames = dataValue;
                        // An empty value maps nothing; sourceColNames keeps the empty value, which
                        // is still written to a DB field's runtime column name below.
                        if (dataValue != null && dataValue.length() != 0)
                        {
                            JetContainable parent = subObj.getParent();
                            boolean sameNameParamLink = false;

                            if (subObj instanceof JetRptSubLink)
                            {
                                notSubLink = false;
                                // A sub link whose parent is a data container other than a
                                // subreport is resolved against the parent container info, and its
                                // sub column is recorded as a provided parameter of this
                                // container. All other sub links are treated as parameter links to
                                // a subreport.
                                if ((parent instanceof IDataContainer && !(parent instanceof JetRptSubReport)))
                                {
                                    addMappingFld(subObj, dataValue, parentInfo, false, null, new SourceDesc(notSubLink, parentIgnore),
                                            parentInfo.getParseMappingFlds());
                                    cannotTreatAsMappingName = true;

                                    String subColumn = ((JetRptSubLink) subObj).sNSubColumn;
                                    if (subCols == null)
                                    {
                                        subCols = new Vector();
                                        containerInfo.setSubCols(subCols);
                                    }
                                    ReportTools.addMappingNames(subCols, subColumn);

                                    containerInfo.addparamsHasDataProvider(subColumn);
                                }
                                else
                                {
                                    sublinkParamLink = true;

                                    if (parent instanceof JetRptSubReport && subObj instanceof JetRptParamLink)
                                    {
                                        String dataset_sreports = ((JetRptSubReport) parent).reportSet.get();

                                        int mapType = ((JetRptParamLink) subObj).getIsColumn();
                                        String sNameParameterField = ((JetRptParamLink) subObj).sNSubColumn.toUpperCase();

                                        if (mapType > 0)
                                        {
                                            // The first data set recorded for a parameter name
                                            // wins. Links with type 5 never record one.
                                            if (getParamToSubRpt().get(sNameParameterField) == null && mapType != 5)
                                            {
                                                getParamToSubRpt().put(sNameParameterField, dataset_sreports);
                                            }

                                            Map gpFieldMap = ObjectLogicFactory.getSubReportLogic().getSubreportGroupFieldMapping(
                                                    (JetRptSubReport) parent);
                                            // The first parameter link of a data set stores a copy
                                            // of the subreport's group field map, its
                                            // paramListAuto and its import values. Later links for
                                            // the same data set only add group field keys that are
                                            // still missing; existing entries and the first
                                            // subreport's parameter settings are kept.
                                            Object group = getSubRptAvlGrp().get(dataset_sreports);
                                            if (group == null)
                                            {
                                                getSubRptAvlGrp().put(dataset_sreports, new Hashtable(gpFieldMap));

                                                getSubRptParmLAuto().put(dataset_sreports, ((JetRptSubReport) parent).paramListAuto);
                                                getSubRptImpParmVal().put(dataset_sreports, ((JetRptSubReport) parent).importParamValues.get());
                                            }
                                            else
                                            {
                                                // Add the missing group field mappings
                                                Map oldSubGpFieldMap = (Map) group;
                                                Object[] gKeys = gpFieldMap.keySet().toArray(new Object[] {});
                                                for (int gIndex = 0; gIndex < gKeys.length; gIndex++)
                                                {
                                                    if (!oldSubGpFieldMap.containsKey(gKeys[gIndex]))
                                                    {
                                                        oldSubGpFieldMap.put(gKeys[gIndex], gpFieldMap.get(gKeys[gIndex]));
                                                    }
                                                }
                                            }
                                        }

                                        // The list for a data set can hold the same parameter name
                                        // more than once, while getSubRptLinkParams keeps each
                                        // name only once.
                                        Vector oldv = (Vector) getSubRptParams().get(dataset_sreports);
                                        if (oldv == null)
                                        {
                                            oldv = new Vector();
                                            getSubRptParams().put(dataset_sreports, oldv);
                                        }

                                        oldv.addElement(sNameParameterField);

                                        if (!getSubRptLinkParams().contains(sNameParameterField))
                                        {
                                            getSubRptLinkParams().add(sNameParameterField);
                                        }

                                        // This flag lets the value be kept below, even when it is
                                        // not a mapping name, if it names a catalog parameter.
                                        if (sNameParameterField != null && sNameParameterField.equalsIgnoreCase(dataValue))
                                        {
                                            // The sub column equals the mapping name, like: @p=@p
                                            sameNameParamLink = true;
                                        }
                                    }
                                }
                            }
                            else if (subObj instanceof JetRptCTHdDBField)
                            {
                                // Only the Orderby property of a crosstab header is handled here.
                                // It is mapped, stored by depth and then kept out of the generic
                                // mapping step.
                                if (propertyName.equalsIgnoreCase("Orderby"))
                                {
                                    JetRptCTHdDBField ct_hd = (JetRptCTHdDBField) subObj;
                                    String DSName = ((JetRptCTCrossTab) ct_hd.getParent()).getInstName();
                                    String ft_ctp_rtName = null;
                                    String head = "";

                                    Vector actOnVct = null;
                                    if (ct_hd.isXheader.get())
                                    {
                                        String prefix = head + (ft_ctp_rtName = DataContainerDirectInfo.CROSSTAB_COL_SORTBY);

                                        actOnVct = containerInfo.getCrossTablColSortBys();
                                        if (actOnVct == null)
                                        {
                                            actOnVct = new Vector();
                                            containerInfo.setCrossTablColSortBys(actOnVct);
                                        }
                                    }
                                    else
                                    {
                                        String prefix = head + (ft_ctp_rtName = DataContainerDirectInfo.CROSSTAB_ROW_SORTBY);

                                        actOnVct = containerInfo.getCrossTablRowSortBys();
                                        if (actOnVct == null)
                                        {
                                            actOnVct = new Vector();
                                            containerInfo.setCrossTablRowSortBys(actOnVct);
                                        }
                                    }

                                    // Sort-bys are stored by header depth, and the list grows to
                                    // fit. For example, depth 2 with a list of size 1 grows it to
                                    // size 3 and writes slot 2; slot 1 stays null until that depth
                                    // is met.
                                    final int ft_ct_orderby_size = ct_hd.depth.get();
                                    if (ft_ct_orderby_size >= actOnVct.size())
                                    {
                                        actOnVct.setSize(ft_ct_orderby_size + 1);
                                    }

                                    sourceColNames = addMappingFld(subObj, dataValue, containerInfo, isBL, propertyName, new SourceDesc(
                                            notSubLink, parentIgnore), containerInfo.getParseMappingFlds());
                                    actOnVct.setElementAt(sourceColNames, ft_ct_orderby_size);

                                    cannotTreatAsMappingName = true;
                                }
                            }
                            else if (subObj instanceof JetRptCTAggField)
                            {
                                JetRptCTAggField ct_filed_aggfield = (JetRptCTAggField) subObj;

                                // For crosstab aggregate fields with use type 2, the formula is
                                // mapped through the bound crosstab and the column properties are
                                // skipped entirely. With other use types, no formula is mapped
                                // here.
                                if (propertyName.equalsIgnoreCase("CrosstabFormula"))
                                {
                                    if (ct_filed_aggfield.getUseTypeValue() == 2)
                                    {
                                        sourceColNames = addCrossTabMappingFld(subObj, (JetRptCTCrossTab) ObjectLogicFactory
                                                .getDataContainerLogic().getBindDataContainer(ct_filed_aggfield), containerInfo,
                                                dataValue.toUpperCase(), propertyName, new SourceDesc(notSubLink, parentIgnore),
                                                EngineConstantDef.TYPE_DISPLAY);
                                    }
                                    cannotTreatAsMappingName = true;
                                }
                                else if ((propertyName.equalsIgnoreCase("ColumnName") || //
                                        propertyName.equalsIgnoreCase("blColumnName"))
                                        && ct_filed_aggfield.getUseTypeValue() == 2)
                                {
                                    continue;
                                }
                            }

                            // For non-BL parameter links, a value that is not a valid mapping name
                            // is treated as a parameter and not mapped. The exception is a
                            // same-name link whose value is a parameter in the catalog; such names
                            // are kept once each in pNameInParamLink.
                            if (sublinkParamLink && isBL == false)
                            {
                                Vector vResource = new Vector();

                                if (dataValue != null && !dataValue.trim().equals(""))
                                {
                                    vResource.addElement(dataValue);
                                }

                                boolean needValidPN = isValidMappingNames(containerInfo, vResource);

                                if (needValidPN == false)
                                {
                                    if (sameNameParamLink)
                                    {
                                        JetUResourceEntity entity = null;
                                        if (uu != null)
                                        {
                                            entity = uu.getAnyResourceByName(dataValue);
                                        }

                                        if (entity != null && entity instanceof JetUParameter)
                                        {
                                            if (containerInfo.pNameInParamLink == null)
                                            {
                                                containerInfo.pNameInParamLink = new Vector();
                                            }

                                            if (!containerInfo.pNameInParamLink.contains(dataValue))
                                            {
                                                containerInfo.pNameInParamLink.addElement(dataValue);
                                            }

                                            if (JRLog.isTrace(6))
                                            {
                                                JRLog.trace(6, name() + " the mappingName " + dataValue
                                                        + " is parameterLink, like: @p=@p, can find in catalog. "
                                                        + "Add it into mappingName list. " + "DataContainer [" + container.getInstName()
                                                        + "] , Objectject: " + subObj.getInstName() + ", prop: " + propertyName);
                                            }
                                        }
                                        else
                                        {
                                            cannotTreatAsMappingName = true;
                                        }
                                    }
                                    else
                                    {
                                        // Ignoring parameter
                                        cannotTreatAsMappingName = true;
                                    }
                                }
                            }

                            if (!cannotTreatAsMappingName)
                            {
                                sourceColNames = addMappingFld(subObj, dataValue, containerInfo, isBL, propertyName, new SourceDesc(
                                        notSubLink, parentIgnore), containerInfo.getParseMappingFlds());
                            }
                        }

                        // DB fields get a runtime column name even when the value was not mapped;
                        // in that case it is the original value or the crosstab result.
                        if (subObj instanceof JetRptDBField && (propertyName.equals("ColumnName")
                                || propertyName.equals("BLColumnName")))
                        {
                            // Put the mappingName into the runtime column name property
                            setRuntimeColumnName((JetRptDBField) subObj, sourceColNames);
                        }

                        continue;
                    }

                    // Beyond single column names, only vector properties are mapped. The column
                    // properties of filter controls are left out.
                    if (!(jpDest instanceof JetVector)
                            || (subObj instanceof JetRptFilterControl && (propertyName.equalsIgnoreCase("ColumnName") || propertyName
                                    .equalsIgnoreCase("BLColumnName"))))
                    {
                        continue;
                    }

                    Vector v = ((JetVector) jpDest).get();
                    if (subObj instanceof JetRptGroupPanel || subObj instanceof JetRptChartPlatform || subObj instanceof JetRptMap)
                    {
                        // For BL properties, the BL counterpart of SortBy is compared instead.
                        String sortbyName = "SortBy";
                        if (isBL)
                        {
                            sortbyName = ColumnableMapping.getBLColumnNameByColumnName(subObj, sortbyName);
                        }

                        if (propertyName.equals(sortbyName) || propertyName.endsWith(sortbyName))
                        {
                            // The sort-by of group panels, charts and maps is handled separately below
                            cannotTreatAsMappingName = true;
                        }
                    }

                    // In a parameter link, the whole vector is skipped when its names are not
                    // valid mapping names.
                    if (sublinkParamLink && !isValidMappingNames(containerInfo, v))
                    {
                        cannotTreatAsMappingName = true;
                    }

                    if (!cannotTreatAsMappingName)
                    {
                        String blVecPrpName = "Value";
                        String colVecPrpName = "SortBy";
                        boolean sortByPrp = false;
                        if ((subObj instanceof JetRptSectionObject || subObj instanceof JetRptNewTable)
                                && (propertyName.equals(colVecPrpName) || propertyName.endsWith(colVecPrpName)))
                        {
                            sortByPrp = true;
                        }

                        if (isBL)
                        {
                            blVecPrpName = ColumnableMapping.getBLColumnNameByColumnName(subObj, blVecPrpName);
                        }

                        // When a VCT filter has no BL counterpart of Value, BLColumnNameList is
                        // matched instead.
                        if (subObj instanceof JetRptVCTFilter && blVecPrpName == null)
                        {
                            blVecPrpName = "BLColumnNameList";
                        }

                        // Each element is upper-cased. Value and sort-by elements are mapped with
                        // this object as owner; other vector elements are mapped with no owner.
                        for (int idc = 0; idc < v.size(); idc++)
                        {
                            String dataValue = v.elementAt(idc).toString().toUpperCase();
                            if (dataValue != null && dataValue.length() != 0)
                            {
                                if (propertyName.equals(blVecPrpName) || sortByPrp)
                                {
                                    addMappingFld(subObj, dataValue, containerInfo, isBL, propertyName, new SourceDesc(true, parentIgnore),
                                            containerInfo.getParseMappingFlds());
                                }
                                else
                                {
                                    if (isBL && JRLog.isTrace(5))
                                    {
                                        JRLog.trace(5, name()
                                                + " In JEngineInitializer.parseComponent"
                                                + "...parse vector bl property (it is not blSortBy or blValue,"
                                                + "or BLColumnNameList), pls note o is null." + "  for: "
                                                + EngineTools.printContainerInfor(container) + ", bBL = " + isBL + "; cName = " + dataValue
                                                + "; pName = " + propertyName);
                                    }
                                    addMappingFld(null, dataValue, containerInfo, isBL, propertyName, new SourceDesc(true, parentIgnore),
                                            containerInfo.getParseMappingFlds());

                                }
                            }
                        }
                    }

                }

                // A browse sort container is registered only outside 360 browse, and only when its
                // parent supports browse actions and it has at least one child.
                if (!by360Browse && subObj instanceof JetRptSortContainer)
                {
                    long alp_name = 0;
                    long now = 0;
                    if (JRLog.isTrace(5))
                    {
                        alp_name = System.currentTimeMillis();
                    }

                    JetObject parent = (JetObject) subObj.getParent();
                    if (ReportTools.supportBrowseAction(parent))
                    {
                        JetRptSortContainer sortc = (JetRptSortContainer) subObj;
                        Vector sortCollection = sortc.getChildren();

                        JetRptGroupPanel groupPanel = null;
                        Vector sortFields = null;
                        if (sortCollection.size() > 0)
                        {
                            rptEngineEnv.setBrowsSortContainer(parent.getInstName(), sortc);
                        }
                    }

                    if (JRLog.isTrace(5))
                    {
                        now = System.currentTimeMillis();
                        String subName = name();
                        JRLog.trace(5, subName
                                + " JEngineInitializer.parseComponent, special deal for JetRptSortContainer. o = "
                                + EngineTools.printObject(subObj) + ", [ELAPSED]: " + new Long(now - alp_name).toString() + " ms");
                    }
                }

                if (subObj instanceof JetRptDBField)
                {
                    JetUResourceEntity fmlEntry = null;
                    // The runtime column name resolved above is used to find the field's summary
                    // entry. It is also the name stored in the UTF8 list and in the summary info.
                    String prevFmtParamName = ((JetRptDBField) subObj).runtimeColumnName.get();
                    Object resource = getDynamicSummary(containerInfo, prevFmtParamName);
                    if (resource instanceof JetUResourceEntity)
                    {
                        fmlEntry = (JetUResourceEntity) resource;
                    }

                    Vector vUTF8 = containerInfo.getVUTF8Col();
                    if (vUTF8 == null)
                    {
                        vUTF8 = new Vector();
                        containerInfo.setVUTF8Col(vUTF8);
                    }

                    // A format name starting with UTF8, in any case, puts the column in the UTF8
                    // list.
                    if (((JetRptDBField) subObj).sNFormat.toUpperCase().startsWith("UTF8"))
                    {
                        vUTF8.addElement(prevFmtParamName);
                    }

                    // No-cache fields are not saved, except inside a report body, paragraph, text
                    // box, tabular or tabular cell. Otherwise, a formula field is not saved when
                    // it is global, is a sum, uses page variables, uses next or previous, or is
                    // called with no record.
                    if (isNoCacheValue((JetRptDBField) subObj))
                    {
                        if (!(container instanceof JetRptReportBody) && !(container instanceof JetRptParagraph)
                                && !(container instanceof JetRptTextBox)
                                && !(container instanceof JetRptTabular)
                                && !(container instanceof JetRptTabularCell))
                        {
                            ((JetRptDBField) subObj).setSaved(false);
                        }
                    }
                    else if (fmlEntry != null && fmlEntry instanceof JetUFormula)
                    {
                        boolean beSave = false;
                        // A NullPointerException while building the formula is logged as a syntax
                        // error, and the field stays saved.
                        try
                        {
                            JetRptFormula fml = new JetRptFormula();

                            fml.setDataSource(((JetUFormula) fmlEntry).getDatabase());
                            fml.setName(((JetUFormula) fmlEntry).getResourceName());
                            fml.setExpression(((JetUFormula) fmlEntry).getExpression());
                            fml.setFormulaInfo(((JetUFormula) fmlEntry).formulainfo);
                            fml.setColDesc(((JetUFormula) fmlEntry).getColDesc());

                            beSave = (fml.isGlobal() || fml.isSumFormula() || fml.usePageVars() || fml.isNextPrev() || fml
                                    .isNoRecordCalled());
                        }
                        catch (NullPointerException nil)
                        {
                            if (JRLog.isError(3))
                            {
                                JRLog.error(
                                        3,
                                        "The formula [" + prevFmtParamName
                                                + "] has syntax errors when processing setBeSave for formula.");
                            }

                        }

                        if (beSave)
                        {
                            ((JetRptDBField) subObj).setSaved(false);
                        }
                    }
                    else if (fmlEntry != null && fmlEntry instanceof JetUParameter)
                    {
                        // A DB field bound to a parameter fails with user error 225017, which is
                        // rethrown as a JRScheduleException for the container.
                        throw new UserException(225017, new String[] { ((JetUParameter) fmlEntry).getResourceName() }, null);
                    }

                    Hashtable fldSummaryInfo = containerInfo.getFldSummaryInfo();
                    if (fldSummaryInfo == null)
                    {
                        fldSummaryInfo = new Hashtable();
                        containerInfo.setFldSummaryInfo(fldSummaryInfo);
                    }

                    // Summary info is keyed by the field object and holds its runtime column name.
                    fldSummaryInfo.put(subObj, ((JetRptDBField) subObj).runtimeColumnName.get());
                }
                else if (subObj instanceof JetRptParameterField)
                {
                    JetUResourceEntity entity = null;

                    Object o1 = getResourceEntity(containerInfo, null, ((JetRptParameterField) subObj).sNParameter, false);
                    if (o1 instanceof JetUResourceEntity)
                    {
                        entity = (JetUResourceEntity) o1;
                    }

                    // A parameter field bound to a formula fails with the same user error.
                    if (entity != null && entity instanceof JetUFormula)
                    {
                        throw new UserException(225017, new String[] { ((JetUFormula) entity).getResourceName() }, null);
                    }

                    if (JRLog.isTrace(5))
                    {
                        String subName = name();
                        JRLog.trace(5, subName
                                + " JEngineInitializer.parseComponent, special deal for JetRptParameterField. o = "
                                + EngineTools.printObject(subObj));
                    }
                }
                else if (subObj instanceof JetRptGroupFilter)
                {
                    long alp_name = 0;
                    long now = 0;
                    if (JRLog.isTrace(5))
                    {
                        alp_name = System.currentTimeMillis();
                    }

                    // A leading @ or : is dropped, and then one pair of surrounding double quotes.
                    // For example, @"Total" becomes Total and :Total becomes Total; a quoted name
                    // without the prefix is kept as it is.
                    String exp2 = ((JetRptGroupFilter) subObj).exp2.get();
                    if (exp2.startsWith("@") || exp2.startsWith(":"))
                    {
                        exp2 = exp2.substring(1);
                        if (exp2.startsWith("\"") && exp2.endsWith("\""))
                        {
                            exp2 = exp2.substring(1, exp2.length() - 1);
                        }
                    }

                    JetUResourceEntity fmlEntry = null;
                    Object resource = getResourceEntity(containerInfo, null, exp2, false);
                    if (resource instanceof JetUResourceEntity)
                    {
                        fmlEntry = (JetUResourceEntity) resource;
                    }
                    // The filter value is added as a mapping field only when it names a resource
                    // entity.
                    if (fmlEntry != null)
                    {
                        addMappingFld(subObj, exp2, containerInfo, false, null, new SourceDesc(true, parentIgnore), containerInfo.getParseMappingFlds());
                    }

                    if (JRLog.isTrace(5))
                    {
                        now = System.currentTimeMillis();

                        String subName = name();
                        JRLog.trace(5, subName
                                + " JEngineInitializer.parseComponent, special deal for JetRptGroupFilter. o = "
                                + EngineTools.printObject(subObj) + ", [ELAPSED]: " + new Long(now - alp_name).toString() + " ms");
                    }
                }
                else if (subObj instanceof JetRptGroupPanel)
                {
                    long alp_name = 0;
                    long now = 0;
                    if (JRLog.isTrace(5))
                    {
                        alp_name = System.currentTimeMillis();
                    }

                    JetRptGroupPanel rptGQP = (JetRptGroupPanel) subObj;

                    // A sort set from outside for this group panel is mapped only when it is
                    // valid.
                    SortInfo sf = getSortInfoByOther(rptGQP.getInstName());
                    if (sf != null && sf.isValid())
                    {
                        addMappingFld(subObj, sf.getSortBy(), containerInfo, false, null, new SourceDesc(true, parentIgnore), containerInfo
                                .getParseMappingFlds());
                    }

                    // For panels other than the report panel, a group-by that names a catalog
                    // parameter is recorded in groupParams.
                    if (!(rptGQP instanceof JetRptReportPanel))
                    {
                        JetUResourceEntity fmlEntry = null;
                        String propertyValueUpper_sBLGroupBy = JGroupInitializer.getBasedGroupByInfofromGroupPanel(rptGQP, uu,
                                containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName)[0];
                        Object resource = getResourceEntity(containerInfo, null, propertyValueUpper_sBLGroupBy, false);

                        if (resource instanceof JetUResourceEntity)
                        {
                            fmlEntry = (JetUResourceEntity) resource;
                        }

                        if (fmlEntry != null && fmlEntry instanceof JetUParameter)
                        {
                            // Temp remember the group parameter
                            containerInfo.groupParams.addElement(propertyValueUpper_sBLGroupBy);
                        }
                    }

                    // The BL sort-by property is used when the panel has one; otherwise the plain
                    // sortBy values are used.
                    JetProperty jpSortBy = ReportTools.getBLPropertyUseColumnName(rptGQP, "SortBy");
                    Vector sortByColNames = new Vector();
                    boolean bBLSortBy = false;
                    Vector sortByVec = null;

                    if (jpSortBy != null)
                    {
                        sortByVec = ((JetVector) jpSortBy).get();
                        bBLSortBy = true;

                    }
                    else
                    {
                        // Put the normal sortBy Properties
                        sortByVec = rptGQP.sortBy.get();
                    }

                    String dataValue_upper = null;
                    if (sortByVec != null)
                    {
                        sortByColNames.setSize(sortByVec.size());

                        for (int idx = 0; idx < sortByVec.size(); idx++)
                        {
                            dataValue_upper = sortByVec.elementAt(idx).toString().toUpperCase();
                            String mappingName = addMappingFld(rptGQP, dataValue_upper, containerInfo, bBLSortBy,
                                    (bBLSortBy) ? jpSortBy.getName() : "SortBy", new SourceDesc(true, parentIgnore), containerInfo
                                    .getParseMappingFlds());

                            // Each upper-cased sort-by name is recorded with its mapping name for
                            // this panel.
                            containerInfo.setRunTimeSotByFields(rptGQP.getInstName(), dataValue_upper, mappingName);
                        }
                    }

                    if (JRLog.isTrace(5))
                    {
                        now = System.currentTimeMillis();
                        String subName = name();
                        JRLog.trace(5, subName
                                + " JEngineInitializer.parseComponent, special deal for JetRptGroupPanel. o = "
                                + EngineTools.printObject(subObj) + ", [ELAPSED]: " + new Long(now - alp_name).toString() + " ms");
                    }
                }
                else if (subObj instanceof JetRptMap)
                {
                    long alp_name = 0;
                    long now = 0;
                    if (JRLog.isTrace(5))
                    {
                        alp_name = System.currentTimeMillis();
                    }

                    JetRptMap map = (JetRptMap) subObj;
                    JetUResourceEntity fmlEntry = null;
                    String sBLGroupBy = null;
                    String sGroupBy = null;

                    String[] groupInfos = JGroupInitializer.getBasedGroupByInfofromMap(map, uu, containerInfo.dataSourceName,
                            containerInfo.uQueryName, containerInfo.blName);
                    sGroupBy = groupInfos[0];
                    sBLGroupBy = groupInfos[1];

                    // A map with an empty group-by gets no group info node. A group-by that is a
                    // catalog parameter is recorded in groupParams.
                    boolean normalGroupBox = sGroupBy != null && sGroupBy.length() != 0;
                    if (normalGroupBox)
                    {
                        Object resource = getResourceEntity(containerInfo, null, sGroupBy, false);
                        if (resource instanceof JetUResourceEntity)
                        {
                            fmlEntry = (JetUResourceEntity) resource;
                        }
                        if (fmlEntry != null && fmlEntry instanceof JetUParameter)
                        {
                            // Temp remember the group parameter
                            containerInfo.groupParams.addElement(sGroupBy);
                        }
                    }

                    SpecialFunction sc = null;

                    if (map.getSpecialFunction() != null)
                    {
                        sc = map.getSpecialFunction();
                    }
                    // This empty node is the root of the container's group chain, and the map's
                    // group node is created under it. The root becomes the container's group info
                    // only when the map is the container being parsed.
                    GroupStructionInfo next = new GroupStructionInfo("", (String) null, (JetRptMap) null, (SpecialFunction) null, "",
                            (GroupStructionInfo) null);

                    JetRptMap jetMap = null;
                    if (normalGroupBox)
                    {
                        GroupStructionInfo gpInfo = new GroupStructionInfo(sGroupBy, sBLGroupBy, map, sc, map.getInstName()
                                + GroupStructionInfo.KEYNAME_MAP, next);
                        boolean bBL = false;
                        JetProperty jp = ReportTools.getBLPropertyUseColumnName(map, "SortBy");
                        if (jp != null)
                        {
                            bBL = true;
                        }

                        registerGroupInfo(gpInfo, containerInfo, bBL, parentIgnore, subObj);
                    }

                    if (containerInfo.container.getInstName().equals(map.getInstName()))
                    {
                        containerInfo.setGroupInfo(next);
                    }

                    if (JRLog.isTrace(5))
                    {
                        now = System.currentTimeMillis();
                        String subName = name();
                        JRLog.trace(5, subName
                                + " JEngineInitializer.parseComponent, special deal for JetRptMap. o = " + EngineTools.printObject(subObj)
                                + ", [ELAPSED]: " + new Long(now - alp_name).toString() + " ms");
                    }

                }
                else if (subObj instanceof JetRptSettingByObject)
                {
                    JetRptSettingByObject setByObj = (JetRptSettingByObject) subObj;
                    List orgList = setByObj.getBoundFieldNames();
                    List newList = new Vector();
                    // Names are mapped as BL names unless the data resource type is 0. Each object
                    // maps under its own property name, which includes its instance name.
                    boolean bNotTier21 = (containerInfo.getDataResourceType() != 0);
                    for (Iterator itrOrg = orgList.iterator(); itrOrg.hasNext();)
                    {
                        String Orgname = (String) itrOrg.next();
                        String Newname = addMappingFld(subObj, Orgname, containerInfo, bNotTier21, "GeoMap_BoundedFlds" + subObj.getInstName(),
                                new SourceDesc(true, parentIgnore), containerInfo.getParseMappingFlds());

                        newList.add(Newname);
                    }

                    // The runtime names are stored only when they differ from the current ones;
                    // when they are equal, the runtime list is set to null. Color-by and shape-by
                    // objects also add them to the names needed before filtering.
                    if (!newList.equals(setByObj.getRuntimeBoundFieldNames()))
                    {
                        setByObj.setRuntimeBoundFieldNames(newList);
                    }
                    else
                    {
                        setByObj.setRuntimeBoundFieldNames(null);
                    }

                    if (subObj instanceof JetRptColorByObject || subObj instanceof JetRptShapeByObject)
                    {
                        containerInfo.getRuntimeColsNamesBeforeFilter_parse().addAll(newList);
                    }
                }
                else if (subObj instanceof JetRptSubReport)
                {
                    JetRptSubReport subreport = (JetRptSubReport) subObj;
                    if (subRptInstNames == null)
                    {
                        subRptInstNames = new Vector();
                        containerInfo.setSubRptInstNames(subRptInstNames);
                    }
                    subRptInstNames.addElement(subreport.getInstName());
                }
                else if (subObj instanceof JetRptChartPlatform)
                {
                    long alp_name = 0;
                    long now = 0;
                    if (JRLog.isTrace(5))
                    {
                        alp_name = System.currentTimeMillis();
                    }

                    JetRptChartPlatform chart = (JetRptChartPlatform) subObj;

                    // isBVData decides whether every chart field name is mapped as a BL name.
                    boolean bValueBLColumnName = chart.isBVData.get();
                    String dataValue_upper = null;
                    ChartDefinition def = chart.getChartDefinition();

                    if (def.isHeatMapChart())
                    {
                        dataValue_upper = addMappingFld(subObj, chart.hmSizeBySummary.get().toUpperCase(), containerInfo, bValueBLColumnName,
                                "HMChartSizeBySummary", new SourceDesc(true, parentIgnore), containerInfo.getParseMappingFlds());
                        // A null mapping sets the runtime size summary to an empty string, and the
                        // color summary below follows the same rule. Only the color summary is
                        // added to the names needed before filtering.
                        if (dataValue_upper != null)
                        {
                            if (!dataValue_upper.equals(chart.runtimeHMSizeBySummary.get()))
                            {
                                chart.runtimeHMSizeBySummary.set(dataValue_upper);
                            }

                        }
                        else
                        {
                            chart.runtimeHMSizeBySummary.set("");
                        }

                        dataValue_upper = addMappingFld(subObj, chart.hmColorBySummary.get().toUpperCase(), containerInfo, bValueBLColumnName,
                                "HMChartColorBySummary", new SourceDesc(true, parentIgnore), containerInfo
                                .getParseMappingFlds());
                        if (dataValue_upper != null)
                        {
                            if (!dataValue_upper.equals(chart.runtimeHMColorBySummary.get()))
                            {
                                chart.runtimeHMColorBySummary.set(dataValue_upper);
                            }

                            containerInfo.getRuntimeColsNamesBeforeFilter_parse().addElement(dataValue_upper);
                        }
                        else
                        {
                            chart.runtimeHMColorBySummary.set("");
                        }

                        JetRptChartPaper paper = chart.getPaper();
                        Vector cusShowFiles = paper.hmCusShowFields.get();
                        Vector vFinal = new Vector();
                        for (Iterator ituV = cusShowFiles.iterator(); ituV.hasNext();)
                        {
                            dataValue_upper = ((String) ituV.next()).toUpperCase();
                            String runtimeFld = addMappingFld(subObj, dataValue_upper, containerInfo, bValueBLColumnName,
                                    "HMCusShowFields", new SourceDesc(true, parentIgnore), containerInfo.getParseMappingFlds());
                            vFinal.addElement(runtimeFld);
                        }
                        // With no custom show fields, the runtime list is cleared; otherwise it is
                        // replaced only when it differs.
                        if (vFinal.size() > 0)
                        {
                            if (!vFinal.equals(paper.runtimeHMCusShowFields.get()))
                            {
                                paper.runtimeHMCusShowFields.set(vFinal);
                            }

                        }
                        else
                        {
                            paper.runtimeHMCusShowFields.clear();
                        }

                        // Every DB field of the group rectangle except the group-by columns is
                        // mapped, using its BL or plain column name according to isBVData.
                        JetRptChartGroupRect groupRect = paper.getGroupRectangle();
                        if (groupRect != null)
                        {
                            List allFlds = groupRect.getAllDBFieldsExceptGroupByColumns();
                            for (Iterator itrFld = allFlds.iterator(); itrFld.hasNext();)
                            {
                                JetRptDBField fld = (JetRptDBField) itrFld.next();
                                String mapName = null;
                                if (bValueBLColumnName)
                                {
                                    mapName = fld.blColumnName.get();
                                }
                                else
                                {
                                    mapName = fld.columnName.get();
                                }

                                dataValue_upper = mapName.toUpperCase();
                                addMappingFld(subObj, dataValue_upper, containerInfo, bValueBLColumnName, "HMChartAllFields",
                                        new SourceDesc(true, parentIgnore), containerInfo.getParseMappingFlds());
                            }
                        }
                    }
                    else if (def.isORGChart())
                    {
                        JetRptChartPaper paper = chart.getPaper();
                        JetRptChartOrgNode node = paper.getOrgNode();

                        String _parent = addMappingFld(subObj, node.getParentColumn().toUpperCase(), containerInfo, bValueBLColumnName, "ParentCol",
                                new SourceDesc(true, parentIgnore), containerInfo.getParseMappingFlds());
                        String child = addMappingFld(subObj, node.getChildColumn().toUpperCase(), containerInfo, bValueBLColumnName, "ChildCol",
                                new SourceDesc(true, parentIgnore), containerInfo.getParseMappingFlds());

                        // Org charts record the mapped parent and child columns and get an empty
                        // group chain.
                        containerInfo.setOrgChartNodeName(_parent, child);

                        GroupStructionInfo next = new GroupStructionInfo("", (String) null, (JetChartGroupInfo) null,
                                (SpecialFunction) null, "", (GroupStructionInfo) null);
                        if (containerInfo.container.getInstName().equals(chart.getInstName()))
                        {
                            containerInfo.setGroupInfo(next);
                        }
                    }
                    else
                    {
                        String category_upper = null;
                        String series_upper = null;
                        String motionField = null;

                        String _sValue = def.getSeries();
                        String _sCat = def.getCategory();
                        String[] _sFlds = def.getIndexedFieldNames();

                        int chartSeries_size = def.getY1Datasets().size();
                        boolean gpSeries = false;
                        motionField = def.getMotionField();

                        Vector tmpVec = null;

                        // Series, category and motion are each mapped with their own group info
                        // key. A null field clears the matching runtime vector, and a mapped name
                        // that is a catalog parameter is recorded in groupParams.
                        if (_sValue != null)
                        {
                            SourceDesc sDesc = new SourceDesc(true, parentIgnore);
                            sDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_SERIES);
                            series_upper = addMappingFld(subObj, _sValue.toUpperCase(), containerInfo, bValueBLColumnName, null, sDesc, containerInfo
                                    .getParseMappingFlds());

                            tmpVec = new Vector();
                            tmpVec.addElement(series_upper);

                            if (series_upper != null && !series_upper.trim().equals(""))
                            {
                                JetUResourceEntity fmlEntry = null;
                                Object resource = getResourceEntity(containerInfo, null, series_upper, false);
                                if (resource instanceof JetUResourceEntity)
                                {
                                    fmlEntry = (JetUResourceEntity) resource;
                                }
                                if (fmlEntry != null && fmlEntry instanceof JetUParameter)
                                {
                                    // Temp remember the group parameter
                                    containerInfo.groupParams.addElement(series_upper.toUpperCase());

                                    if (gpSeries == false)
                                    {
                                        gpSeries = true;
                                    }
                                }
                            }
                        }

                        if (tmpVec != null)
                        {
                            // The runtime vector is replaced only when it differs from the stored
                            // one.
                            if (!tmpVec.equals(chart.runtimeSeries.get()))
                            {
                                chart.runtimeSeries.set(tmpVec);
                            }

                        }
                        else
                        {
                            chart.runtimeSeries.clear();
                        }

                        tmpVec = null;
                        if (_sCat != null)
                        {
                            SourceDesc sDesc = new SourceDesc(true, parentIgnore);
                            sDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_CATEGORY);
                            category_upper = addMappingFld(subObj, _sCat.toUpperCase(), containerInfo, bValueBLColumnName, null, sDesc, containerInfo
                                    .getParseMappingFlds());

                            tmpVec = new Vector();
                            tmpVec.addElement(category_upper);

                            if (category_upper != null && !category_upper.trim().equals(""))
                            {
                                JetUResourceEntity fmlEntry = null;
                                Object resource = getResourceEntity(containerInfo, null, category_upper, false);
                                if (resource instanceof JetUResourceEntity)
                                {
                                    fmlEntry = (JetUResourceEntity) resource;
                                }
                                if (fmlEntry != null && fmlEntry instanceof JetUParameter)
                                {
                                    // Temp remember the group parameter
                                    containerInfo.groupParams.addElement(category_upper.toUpperCase());

                                    if (gpSeries == false)
                                    {
                                        gpSeries = true;
                                    }
                                }
                            }
                        }

                        if (tmpVec != null)
                        {
                            if (!tmpVec.equals(chart.runtimeCategory.get()))
                            {
                                chart.runtimeCategory.set(tmpVec);
                            }

                        }
                        else
                        {
                            chart.runtimeCategory.clear();
                        }

                        tmpVec = null;
                        String motion_upper = null;
                        if (motionField != null)
                        {
                            SourceDesc sDesc = new SourceDesc(true, parentIgnore);
                            sDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_MOTION);
                            motion_upper = addMappingFld(subObj, motionField.toUpperCase(), containerInfo, bValueBLColumnName, null, sDesc, containerInfo
                                    .getParseMappingFlds());

                            tmpVec = new Vector();
                            tmpVec.addElement(motion_upper);

                            if (motion_upper != null && !motion_upper.trim().equals(""))
                            {
                                JetUResourceEntity fmlEntry = null;
                                Object resource = getResourceEntity(containerInfo, null, motion_upper, false);
                                if (resource instanceof JetUResourceEntity)
                                {
                                    fmlEntry = (JetUResourceEntity) resource;
                                }
                                if (fmlEntry != null && fmlEntry instanceof JetUParameter)
                                {
                                    // Temp remember the group parameter
                                    containerInfo.groupParams.addElement(motion_upper.toUpperCase());

                                    if (gpSeries == false)
                                    {
                                        ;
                                    }
                                }
                            }
                        }

                        if (tmpVec != null)
                        {
                            if (!tmpVec.equals(chart.runtimeMotion.get()))
                            {
                                chart.runtimeMotion.set(tmpVec);
                            }

                        }
                        else
                        {
                            chart.runtimeMotion.clear();
                        }

                        SpecialFunction sCatSC = null;
                        SpecialFunction sValueSC = null;
                        // When the chart inherits its data and is the container being parsed,
                        // special functions come from the group panels recorded for it. With two
                        // or more panels, the first gives the series function and the second the
                        // category function; with one panel, it goes to the category only.
                        if (ReportTools.isRealDataInherit(chart) && containerInfo.container.getInstName().equals(chart.getInstName()))
                        {
                            Vector vSC = null;
                            if (sharedGroupInfos != null)
                            {
                                vSC = (Vector) sharedGroupInfos.get(chart.getInstName());
                                if (vSC != null && vSC.size() > 0)
                                {
                                    if (vSC.size() > 1)
                                    {
                                        sValueSC = ((JetRptGroupPanel) vSC.elementAt(0)).getSpecialFunction();
                                        sCatSC = ((JetRptGroupPanel) vSC.elementAt(1)).getSpecialFunction();
                                    }
                                    else
                                    {
                                        // A single special function goes to the category
                                        sCatSC = ((JetRptGroupPanel) vSC.elementAt(0)).getSpecialFunction();
                                    }
                                }
                            }

                        }

                        // Special functions set on the chart override those from the group panels.
                        // Both are replaced together, so if only one of them is set on the chart,
                        // the other becomes null.
                        if (chart.getSeriesSpecialFunction() != null || chart.getCategorySpecialFunction() != null)
                        {
                            sCatSC = chart.getCategorySpecialFunction();
                            sValueSC = chart.getSeriesSpecialFunction();
                        }

                        SpecialFunction sMotionSC = chart.getMotionFieldSpecialFunction();

                        GroupStructionInfo next = new GroupStructionInfo("", (String) null, (JetChartGroupInfo) null,
                                (SpecialFunction) null, "", (GroupStructionInfo) null);
                        if (category_upper != null)
                        {
                            JetRptChartPaper paper = null;
                            // Grouped charts build a chain from the root: motion when set, then
                            // series when set, then category, each node created with the node
                            // above it. Detail charts replace the root with a node that only
                            // carries the category as its sort field.
                            if (!def.isDetail())
                            {
                                GroupStructionInfo parentGInfo = null;
                                if (motion_upper != null)
                                {
                                    // For BL charts, each node also keeps the original field name;
                                    // for plain charts, that name is null.
                                    GroupStructionInfo gpInfo = new GroupStructionInfo(motion_upper, bValueBLColumnName ? def.getMotionField()
                                            : null, chart.motionGroupInfo, sMotionSC, chart.getInstName()
                                            + GroupStructionInfo.KEYNAME_MOTION, next);
                                    registerGroupInfo(gpInfo, containerInfo, bValueBLColumnName, parentIgnore, subObj);
                                    parentGInfo = gpInfo;
                                }
                                else
                                {
                                    parentGInfo = next;
                                }

                                GroupStructionInfo categoryGInfo = null;
                                GroupStructionInfo valueGInfo = null;

                                if (series_upper != null)
                                {
                                    GroupStructionInfo gpInfo = new GroupStructionInfo(series_upper, bValueBLColumnName ? def.getSeries()
                                            : null, chart.seriesGroupInfo, sValueSC, chart.getInstName()
                                            + GroupStructionInfo.KEYNAME_SERIES, parentGInfo);
                                    registerGroupInfo(gpInfo, containerInfo, bValueBLColumnName, parentIgnore, subObj);
                                    valueGInfo = gpInfo;

                                    gpInfo = new GroupStructionInfo(category_upper, bValueBLColumnName ? def.getCategory() : null,
                                            chart.categoryGroupInfo, sCatSC, chart.getInstName() + GroupStructionInfo.KEYNAME_CATEGORY,
                                            valueGInfo);
                                    registerGroupInfo(gpInfo, containerInfo, bValueBLColumnName, parentIgnore, subObj);
                                    categoryGInfo = gpInfo;
                                }
                                else
                                {
                                    GroupStructionInfo gpInfo = new GroupStructionInfo(category_upper, bValueBLColumnName ? def
                                            .getCategory() : null, chart.categoryGroupInfo, sCatSC, chart.getInstName()
                                            + GroupStructionInfo.KEYNAME_CATEGORY, parentGInfo);
                                    registerGroupInfo(gpInfo, containerInfo, bValueBLColumnName, parentIgnore, subObj);

                                    categoryGInfo = gpInfo;
                                }

                                // Turning off overall series affects only the category node.
                                boolean overallSeries = chart.overallSeries.get();
                                if (overallSeries == false)
                                {
                                    categoryGInfo.setOverallSeries(false);
                                }

                            }
                            else
                            {
                                // Detail
                                next = new GroupStructionInfo("", null, chart.categoryGroupInfo, null, "", null);

                                Vector categoryVec = new Vector();
                                categoryVec.add(category_upper);

                                Vector categoryQName = new Vector();
                                categoryQName.add(bValueBLColumnName ? def.getCategory() : null);

                                next.setSortFlds(categoryVec);
                                next.setSortFldQNames(categoryQName);
                            }
                        }

                        if (containerInfo.container.getInstName().equals(chart.getInstName()))
                        {
                            containerInfo.setGroupInfo(next);
                        }

                        Vector chartValueFields = null;

                        // Value fields are split by position. The first chartSeries_size names go
                        // under key 0, and the rest go under key 1, which exists only when there
                        // are more fields than series. For example, five indexed fields with two
                        // Y1 datasets give key 0 = fields 0 and 1 and key 1 = fields 2 to 4.
                        Hashtable indexKey_ChartValuFld = new Hashtable();
                        Vector vSeries = new Vector();
                        Vector vOther = new Vector();
                        indexKey_ChartValuFld.put(new Integer(0), vSeries);
                        if (_sFlds.length > chartSeries_size)
                        {
                            indexKey_ChartValuFld.put(new Integer(1), vOther);
                        }

                        String groupInfoKey = EngineConstantDef.GROUPINFO_CHART_CATEGORY;
                        for (int idd = 0; idd < _sFlds.length; idd++)
                        {
                            String valueFld;
                            // A null field name is kept as a null entry so later fields keep their
                            // index positions in runtimeValue and in the series split.
                            if (_sFlds[idd] != null)
                            {
                                SourceDesc sDesc = new SourceDesc(true, parentIgnore);
                                sDesc.setGroupInfoKey(groupInfoKey);
                                valueFld = addMappingFld(subObj, _sFlds[idd].toUpperCase(), containerInfo, bValueBLColumnName, null, sDesc,
                                        containerInfo.getParseMappingFlds());
                            }
                            else
                            {
                                valueFld = null;
                            }
                            if (chartValueFields == null)
                            {
                                chartValueFields = new Vector();
                            }

                            chartValueFields.addElement(valueFld);

                            if (idd <= chartSeries_size - 1)
                            {
                                vSeries.addElement(valueFld);
                            }
                            else
                            {
                                vOther.addElement(valueFld);
                            }
                        }

                        // Save Summary Info to me(RptChart)
                        Hashtable chartInfo = containerInfo.getChartSummaryInfo();
                        if (chartInfo == null)
                        {
                            chartInfo = new Hashtable();
                            containerInfo.setChartSummaryInfo(chartInfo);
                        }

                        chartInfo.put(subObj, indexKey_ChartValuFld);

                        if (chartValueFields != null)
                        {
                            if (!chartValueFields.equals(chart.runtimeValue.get()))
                            {
                                chart.runtimeValue.set(chartValueFields);
                            }

                        }
                        else
                        {
                            chart.runtimeValue.clear();
                        }
                    }

                    if (def.getIsRealTimeChart())
                    {
                        Vector uniqueKeys = def.getUniqueKeys();
                        if (uniqueKeys != null)
                        {
                            Vector vk = new Vector();
                            dataValue_upper = null;

                            for (Iterator itr_uniqueKey = uniqueKeys.iterator(); itr_uniqueKey.hasNext();)
                            {
                                String key = (String) itr_uniqueKey.next();
                                dataValue_upper = null;
                                if (key != null)
                                {
                                    dataValue_upper = addMappingFld(subObj, key.toUpperCase(), containerInfo, bValueBLColumnName, null, new SourceDesc(
                                            true, parentIgnore), containerInfo.getParseMappingFlds());
                                }
                                // Null keys are kept as null entries so positions in
                                // runtimeUniqueKeys match those in uniqueKeys.
                                vk.addElement(dataValue_upper);
                            }
                            if (!vk.equals(chart.runtimeUniqueKeys.get()))
                            {
                                chart.runtimeUniqueKeys.set(vk);
                            }

                        }
                    }

                    // This is a breadth-first walk over the chart's descendants. Range control
                    // items with calculation type 5 or 6 have their based-on field mapped. The
                    // children of a range control item are not queued.
                    LinkedList linked_list = new LinkedList<Object>(chart.getChildren());

                    for (; linked_list.isEmpty() == false;)
                    {
                        JetObject temp_obj = (JetObject) linked_list.removeFirst();

                        if (temp_obj instanceof JetRptChartShValRangeCtrlItems)
                        {
                            JetRptChartShValRangeCtrlItems ctrlItems = (JetRptChartShValRangeCtrlItems) temp_obj;
                            int calculteBasedOnType = ctrlItems.getCalculteBasedOnType();

                            if (calculteBasedOnType == 6
                                    || calculteBasedOnType == 5)
                            {
                                String basedOnSpecifiedFld = ctrlItems.getCalculateBasedOnSpecified();

                                String groupinginfo = EngineConstantDef.GROUPINFO_CHART_CATEGORY;
                                SourceDesc sDesc = new SourceDesc(true, parentIgnore);
                                sDesc.setGroupInfoKey(groupinginfo);

                                dataValue_upper = addMappingFld(subObj, basedOnSpecifiedFld.toUpperCase(), containerInfo, bValueBLColumnName, null, sDesc,
                                        containerInfo.getParseMappingFlds());
                                if (dataValue_upper != null)
                                {
                                    if (!dataValue_upper.equals(ctrlItems.getRuntimeBasedOnSpecified()))
                                    {
                                        ctrlItems.setRuntimeBasedOnSpecified(dataValue_upper);
                                    }
                                }
                            }
                        }
                        else
                        {
                            if (temp_obj instanceof JetContainable)
                            {
                                JetContainable c = (JetContainable) temp_obj;
                                linked_list.addAll(c.getChildren());
                            }
                        }
                    }

                    if (JRLog.isTrace(5))
                    {
                        now = System.currentTimeMillis();
                        String subName = name();
                        JRLog.trace(5, subName
                                + " JEngineInitializer.parseComponent, special deal for chart. o = " + EngineTools.printObject(subObj)
                                + ", [ELAPSED]: " + new Long(now - alp_name).toString() + " ms");
                    }
                }
                else if (subObj instanceof JetRptSystemField)
                {
                    JetRptSystemField sysField = (JetRptSystemField) subObj;
                    int fType = sysField.fieldType.intValue();
                    // Types 22 to 25 are collected once each for the report; types 17 and 18 only
                    // flag the container.
                    switch (fType) {
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                        {
                            if (specPahCategories.contains(fType) == false)
                            {
                                specPahCategories.addElement(fType);
                            }
                            break;
                        }

                        case 17:
                        case 18:
                        {
                            if (containerInfo.hasSpecFldsForTotal() == false)
                            {
                                containerInfo.setHasSpecFldsForTotal(true);
                            }
                            break;
                        }

                    }
                }
                else if (subObj instanceof JetRptChartShValExpCtrlItem)
                {
                    JetFilterExpression jFilterExpression = ((JetRptChartShValExpCtrlItem) subObj).getJFilterExpression();
                    if (jFilterExpression != null)
                    {
                        List varList = JetFilterExpressionToolKit.getAllVariableExpressions(jFilterExpression);
                        List[] paramFilterResource = JetFilterExpressionToolKit.getFilterGroupedResourceListDetail(jFilterExpression);
                        // Only the resources in the REF_DBFIELD_QUALIFED group are mapped as
                        // qualified names; the rest are mapped as plain names.
                        for (int _idc = 0; _idc < paramFilterResource.length; _idc++)
                        {
                            List sublists = paramFilterResource[_idc];

                            boolean isRefQualifed = false;

                            if (_idc == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED)
                            {
                                isRefQualifed = true;
                            }

                            for (int i = 0; i < sublists.size(); i++)
                            {
                                String fldstr = (String) sublists.get(i);
                                String dataValue_upper = fldstr.toUpperCase();
                                addMappingFld(subObj, dataValue_upper, containerInfo, isRefQualifed, null, new SourceDesc(true, parentIgnore),
                                        containerInfo.getParseMappingFlds());
                            }
                        }

                        String uV_upper = null;

                        QueryInfoImpl qiFmlImpl = null;
                        Object uFormula = null;
                        String uQueryName = null;
                        List vPInfo = null;
                        String[] queryParams = null;

                        if (varList != null)
                        {
                            for (int idv = 0; idv < varList.size(); idv++)
                            {
                                JetVariableExpression varExp = (JetVariableExpression) varList.get(idv);
                                // Type 32896 is handled as a formula expression and type 32800 as
                                // a reference expression; other variables add nothing. The
                                // parameters of the formula and of its query are added as names
                                // that are not field sources.
                                if (varExp.getType() == 32896)
                                {
                                    JetFormulaExpression fmlExp = (JetFormulaExpression) varExp;
                                    uV_upper = fmlExp.getFormulaName();
                                    jet.universe.tools.QueryInfo qiT21 = fmlExp.getQueryInfoProperty().convertToQueryInfo();

                                    // Query type 5 gives resource type 2; any other query type
                                    // gives 0.
                                    qiFmlImpl = new QueryInfoImpl("", qiT21.getDSName(), qiT21.getQueryName(), qiT21.getUBVName(),
                                            qiT21.getQueryType() == 5 ? 2 : 0);
                                    uFormula = ReportTools.getResourceObject(uu, rptReport, qiFmlImpl, uV_upper, false,
                                            containerInfo.includingDC, null);

                                    if (uFormula instanceof JetUFormulaInterface)
                                    {
                                        vPInfo = ReportTools.getParamNameList(uu, qiT21.getDSName(), (JetUFormulaInterface) uFormula);
                                        for (int idU = 0; idU < vPInfo.size(); idU++)
                                        {
                                            addMappingFld(subObj, (String) vPInfo.get(idU), containerInfo, false, null, new SourceDesc(false,
                                                    parentIgnore), containerInfo.getParseMappingFlds());
                                        }
                                    }

                                    String querySQL = null;
                                    querySQL = EngineTools.getQueryName(rptEngineEnv.getUniverse(), qiFmlImpl);

                                    uQueryName = querySQL;
                                    // Query parameters come from the report set center's cache; a
                                    // null array adds nothing.
                                    queryParams = getReportSetCenter().getQueryParamsWithCache(rptEngineEnv.getUniverse(), qiT21.getDSName(), uQueryName);
                                    for (int idP = 0; queryParams != null && idP < queryParams.length; idP++)
                                    {
                                        addMappingFld(subObj, queryParams[idP], containerInfo, false, null, new SourceDesc(false, parentIgnore),
                                                containerInfo.getParseMappingFlds());
                                    }

                                }
                                else if (varExp.getType() == 32800)
                                {
                                    JetReferenceExpression rfExp = (JetReferenceExpression) varExp;
                                    uV_upper = rfExp.getAtrributeName();

                                    jet.universe.tools.QueryInfo qi = rfExp.getQueryInfoProperty().convertToQueryInfo();
                                    qiFmlImpl = new QueryInfoImpl("", qi.getDSName(), qi.getQueryName(), qi.getUBVName(), qi.getQueryType() == 5 ? 2
                                            : 0);

                                    String querySQL = null;
                                    querySQL = EngineTools.getQueryName(rptEngineEnv.getUniverse(), qiFmlImpl);

                                    uQueryName = querySQL;
                                    queryParams = getReportSetCenter().getQueryParamsWithCache(rptEngineEnv.getUniverse(), qi.getDSName(), uQueryName);
                                    for (int idP = 0; queryParams != null && idP < queryParams.length; idP++)
                                    {
                                        addMappingFld(subObj, queryParams[idP], containerInfo, false, null, new SourceDesc(false, parentIgnore),
                                                containerInfo.getParseMappingFlds());
                                    }
                                }

                            }

                        }
                    }
                }

                if (subObj instanceof JetRptSectionObject || subObj instanceof JetRptNewTable)
                {
                    // For sections and tables, sort-by names that are catalog parameters go into
                    // groupParams. Formula names get a Java formula class registered against the
                    // first section or table header child, and nothing is registered when there is
                    // no header.
                    Vector sortByCollection = ((JetVector) subObj.nameToProperty("SortBy")).get();
                    JetRptSection sectionHdr = null;
                    Vector childCollection = subObj.getChildren();
                    for (int i = 0; i < childCollection.size(); i++)
                    {
                        Object child = childCollection.elementAt(i);
                        if (child instanceof JetRptSectionHeader)
                        {
                            sectionHdr = (JetRptSectionHeader) child;
                            break;
                        }
                        else if (child instanceof JetRptTableHeader)
                        {
                            sectionHdr = (JetRptTableHeader) child;
                            break;
                        }
                    }

                    if (sortByCollection != null)
                    {
                        for (int isection = 0; isection < sortByCollection.size(); isection++)
                        {
                            String groupExpression = sortByCollection.elementAt(isection).toString();
                            String upperName = groupExpression.toUpperCase();

                            JetUResourceEntity fmlEntry = null;
                            Object resource = getResourceEntity(containerInfo, null, upperName, false);
                            if (resource instanceof JetUResourceEntity)
                            {
                                fmlEntry = (JetUResourceEntity) resource;
                            }
                            if (fmlEntry != null && fmlEntry instanceof JetUParameter)
                            {
                                // Temp remember the group parameter
                                containerInfo.groupParams.addElement(upperName);
                            }
                            else
                            {
                                // Java formula
                                if (fmlEntry != null && fmlEntry instanceof JetUFormulaInterface)
                                {
                                    if (sectionHdr != null)
                                    {
                                        addFormulaSection(upperName, sectionHdr, containerInfo);
                                    }
                                }
                            }
                        }
                    }
                }

                //Set Parallell group panel
                if (subObj instanceof JetRptParallelDetailPanel || subObj instanceof JetRptParallelGroupPanel)
                {
                    // A parallel detail or group panel anywhere in the tree flags the whole
                    // container as parallel.
                    containerInfo.bParallel = true;
                }

            }

            if (JRLog.isTrace(5))
            {
                long alp_name2 = System.currentTimeMillis();
                String subName = name();
                JRLog.trace(5, subName + " JEngineInitializer.parseComponent when do iterater end..." + "  root = "
                        + EngineTools.printObject(o) + ",  [ELAPSED]: " + new Long(alp_name2 - alp_nameAll).toString() + " ms");
            }

        }
        catch (UserException ue)
        {
            // User, condition and data source errors are rethrown as a JRScheduleException with
            // codes 225006, 225002 and 225001 respectively, naming the container.
            throw new JRScheduleException(225006, new String[] { " DataContainer [" + container.getInstName() + "]" }, ue);
        }
        catch (ConditionException ce)
        {
            throw new JRScheduleException(225002, new String[] { " DataContainer [" + container.getInstName() + "]" }, ce);
        }
        catch (DSException ce)
        {
            throw new JRScheduleException(225001, new String[] { " DataContainer [" + container.getInstName() + "]" }, ce);
        }

        // Only the call made for the container itself runs this finishing work. Recursive calls
        // for suppressed detail panels, page panels and VCT display types share containerInfo but
        // skip it. Group binding, the browse filter and the filter mapping names are therefore
        // done once, after the whole tree has been walked.
        if (o == container)
        {
            // Bind each runtime name to its group info
            Hashtable runtimeNameToGroupInfoKey = containerInfo.getRuntimeNameToGroupInfoKey();
            for (Enumeration enMatch = runtimeNameToGroupInfoKey.keys(); enMatch.hasMoreElements();)
            {
                String runtimName = (String) enMatch.nextElement();
                String groupKeyName = (String) runtimeNameToGroupInfoKey.get(runtimName);

                // The group chain is walked from its root through getChild. The first node whose
                // key matches wins. If none matches, _groupFields ends as the last node of the
                // chain, so the runtime name is bound to the innermost group. For example, with
                // root, series and category nodes and no matching key, the name is bound to the
                // category node.
                GroupStructionInfo next = containerInfo.getGroupInfo();
                GroupStructionInfo _groupFields = null;
                while (next != null)
                {
                    String keyName = EngineTools.getGroupInfoKey(next);
                    if (groupKeyName != null && groupKeyName.equalsIgnoreCase(keyName))
                    {
                        _groupFields = next;
                        break;
                    }
                    else
                    {
                        _groupFields = next;
                    }

                    next = next.getChild();
                }

                // The map is created only once there is at least one runtime name to bind.
                if (containerInfo.fmlWithoutSec == null)
                {
                    containerInfo.fmlWithoutSec = new Hashtable();
                }

                if (_groupFields != null)
                {
                    containerInfo.fmlWithoutSec.put(runtimName, _groupFields);
                }

            }

            // The initial browse filter is set only outside 360 browse, only when the container
            // supports browse actions and only when it yields an expression.
            if (by360Browse == false && ReportTools.supportBrowseAction((JetObject) container))
            {
                IBooleanExpression expInit = null;
                expInit = (IBooleanExpression) ObjectLogicFactory.getDataContainerLogic().getBrowserIExpression(container,
                        4098);
                if (expInit != null)
                {
                    rptEngineEnv.setBrowseFilter(container.getInstName(), expInit);
                }
            }

            if (JRLog.isTrace(5))
            {
                String subName = name();
                JRLog.trace(
                        5,
                        subName
                        + " JEngineInitializer.parseComponent: deal with all of the mappingNames in all kinds of filter(in template) begin... container = "
                        + EngineTools.printContainerInfor(container));
            }
            // The four filter kinds are scanned after the walk and the group binding, once per
            // container.
            collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION);
            collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL);
            collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
            collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_REPORT_FILTER);

            if (JRLog.isTrace(5))
            {
                String subName = name();
                JRLog.trace(5, subName
                        + " JEngineInitializer.parseComponent: deal with all of the mappingNames in all kinds of filter(in template) end. "
                        + " container = " + EngineTools.printContainerInfor(container));
            }

        }

        // Containers are popped last in, first out, so nested containers are parsed in the reverse
        // of the order they were met. Each carries the ignore state recorded in its ContainerDesc
        // when it was pushed.
        while (!detailPanelStack.empty())
        {
            ContainerDesc desc = (ContainerDesc) detailPanelStack.pop();
            IDataContainer inner = desc.getDataContainer();
            // Parse the nested data containers
            if (inner != container)
            {
                parseContainerNode(container, containerInfo, inner, desc, by360Browse);
            }
        }
    }

	/**
	 * Parses the given container under its parent; when the container is the report body,
	 * the report configuration is parsed as well, under the report body.
	 *
	 * @param parentContainer is null if no "parent" container.
	 * @param container is current container being parsed.
	 */
	void parseContainer(IDataContainer parentContainer, IDataContainer container, boolean shareDataSourceConnection)
		throws JRScheduleException, JRStopEngineException {

		// The report body is parsed with no parent, so it hangs under the view center's root node.
		parseContainerNode(parentContainer, null, container, null, shareDataSourceConnection);

		if (container instanceof JetRptReportBody) {
			JetRptConfig config = rptReport.getConfiguration();
			if (config != null) {
				ContainerInfo configContainerInfo = rptViewCenter.getContainerInfo(rptReport.getRptBody().getInstName());
				// The configuration hangs under the report body and gets the body's container info
				// as its parent info, so the body must already be registered.
				parseContainerNode(rptReport.getRptBody(), configContainerInfo, config, null, shareDataSourceConnection);
			}
		}
	}

	private void parseContainerNode(IDataContainer parentContainer, ContainerInfo parentContainerInfo, IDataContainer container, ContainerDesc containerDesc, boolean sharedConn)
		throws JRScheduleException, JRStopEngineException {
		long start = 0;
		if (JRLog.isTrace(5))
			start = System.currentTimeMillis();
		if (JRLog.isTrace(5)) {
			String prefix = name();
			int infoCode = 5225004;
			JRLog.trace(
				5,
				infoCode,
				new Object[] {
					prefix,
					EngineTools.printContainerInfor(container),
					EngineTools.printContainerInfor(parentContainer)});
		}
		// Checked on entry to every container, so a stop ends parsing before the next container is
		// registered.
		if (isStopping()) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " STOP In JEngineInitializer.parseContainer for" + EngineTools.printContainerInfor(container) + ".");
			}
			String msg = "engine is stopped when parseContainer for" + EngineTools.printContainerInfor(container) + ".";
			throw new JRStopEngineException(225026, new String[] { msg }, null);
		}

		JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);

		// An existing node with the same instance name is dropped first, so re-parsing a container
		// replaces it instead of adding a second node.
		if (rptViewCenter.containDataContainer(container.getInstName()))
			rptViewCenter.removeDataContainer(container.getInstName());

		rptViewCenter.addDataContainerNode((parentContainer == null) ? rptViewCenter.getRootDataContainerName() : parentContainer.getInstName(), container.getInstName()).setDataSet(dataSet);

		ContainerInfo containerInfo = new ContainerInfo(container);
		boolean underSuppressed = false;
		// A supplied descriptor decides the suppression flag; only without one is it derived from
		// the container object.
		if (containerDesc != null)
			underSuppressed = containerDesc.isUnderDetailPanelSupressedTrue();
		else
			underSuppressed = EngineTools.isUnderDetailPSuppressTrue((JetObject) container);
		containerInfo.setBUnderDetailPanelSupressedTrue(underSuppressed);

		if (JRLog.isTrace(5)) {
			String prefix = name();
			String suffix = " JEngineInitializer.parseContainer: setContainerInfo into rptViewCenter... for" + EngineTools.printContainerInfor(container);
			JRLog.trace(5, prefix + suffix);
		}

		// The info is registered before its data source fields are filled; the view center holds
		// this same object, so the later writes reach it.
		rptViewCenter.setContainerInfo(container.getInstName(), containerInfo);

		if (dataSet != null) {
			containerInfo.dataSourceName = dataSet.getDataSourceName();
			containerInfo.uQueryName = dataSet.getQueryName();
			containerInfo.blName = dataSet.getBlName();
			int type = dataSet.getDatasetType();
			containerInfo.setDataSetType(type);
			int resource = dataSet.getDataResourceType();
			containerInfo.setDataResourceType(resource);
			// Data source info is prepared only when a data source name is set.
			if (containerInfo.dataSourceName != null)
				{
				loadDataSourceFormulaClasses(containerInfo);

				// For resource type 2 the query info is fetched before the on-the-fly formulas are
				// compiled.
				if (containerInfo.getDataResourceType() == 2) {
					dataSet.getQueryInfo();
					ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().compileOnTheFlyFormulas(getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo), false, rptEngineEnv.getResourceStore());
				}
			}
		} else
			containerInfo.setDataSetType(ContainerInfo.DATASET_UNKNOWN);

		// Set before the child objects are parsed, which receive this info.
		containerInfo.parentContainer = parentContainer;

		// A container without a data set has already been marked DATASET_UNKNOWN at this point.
		parseComponent(parentContainer, parentContainerInfo, container, containerInfo, (JetObject) container, sharedConn);

		if (JRLog.isTrace(5)) {
			long end = System.currentTimeMillis();
			String prefix = name();
			Hashtable allDcObjectsMap = getOnFlyFmlsMapDisplayNameRelation(containerInfo);
			String allDcObjectsTips = name() + "[OnTheFlyFormula]***** all of relation map between mappingName to displayName: for " + EngineTools.printContainerInfor(container) + " is: *** " + allDcObjectsMap;
			JRLog.trace(5, allDcObjectsTips);

			JRLog.trace(5, 5225016, new Object[] { prefix, EngineTools.printContainerInfor(container), new Long(end - start).toString() });

			containerInfo.printInfo();
		}
	}

	private void ParseRunInfo(boolean sharedConn) throws JRScheduleException, JRStopEngineException {
		long lEnd = 0, lStart = 0;
		if (JRLog.isTrace(5))
			lStart = System.currentTimeMillis();

		// A missing report fails with code 225014 before any state is cleared.
		if (this.rptReport == null)
			throw new JRScheduleException(225014);

		// All per-run state is emptied so a repeated run keeps nothing from the previous one.
		this.htJavaFormulaClassesInfo.clear();
		this.colSortBy.clear();
		this.rptViewCenter.clear();
		this.paramInSubSec.clear();
		this.vecSubReports.clear();

		sharedGroupInfos.clear();

		htChartSummaryInfo.clear();
		htFldSummaryInfo.clear();

		this.runtimeColMapPool.clear();
		this.htLinkObjectLinkInfos.clear();

		clearhtDcToOnScreenFilters();

		specPahCategories.removeAllElements();

		try {
			ConditionalFormattingManager ftm = rptReport.getConditionalFormattingManager();
			long start = 0, end = 0;
			if (JRLog.isTrace(5)) {
				start = System.currentTimeMillis();
				String prefix = name();
				String suffix = ", try to Compile Conditional Format Formula. current universe = " + rptEngineEnv.getUniverse();
				JRLog.trace(5, prefix + suffix);
			}
			ftm.compileCfFormula(rptEngineEnv.getUniverse(), rptEngineEnv.getResourceStore());

			// Compile errors are only logged; the run continues.
			if (ftm.hasErrorDuringCompile()) {
				Vector errors = ftm.getCompileError();
				for (int i = 0; i < errors.size(); i++) {
					if (JRLog.isError(2))
						JRLog.error(2, (FormulaSyntaxErrorException) errors.get(i));
				}
			}
			if (JRLog.isTrace(5)) {
				end = System.currentTimeMillis();
				String prefix = name();
				String suffix = ", try to Compile Conditional Format Formula. [ELAPSED]: " + new Long(end - start).toString() + " ms";
				JRLog.trace(5, prefix + suffix);
			}
		} catch (IOException e) {
			// An IOException from compiling is rethrown wrapped as a schedule exception.
			throw new JRScheduleException(e);
		}

		// With no full report info, mapping fields and parameters are set up before the containers
		// are parsed.
		if (rptEngineEnv.getReportFullInfo() == null) {
			buildOnScreenFilterMap();

			Hashtable allParams = EngineTools.getAllParamsForValueChange(rptReport, rptEngineEnv.getUniverse());
			rptViewCenter.setReportParameters(allParams);

			//Parse all the container.
			parseContainer(null, rptReport.getRptBody(), sharedConn);
		} else {
			// With full report info, the template info is built from it and the container tree is
			// not parsed.
			createRptTemplateInfo(rptEngineEnv.getReportFullInfo());
		}

		String[] containersName = getReportViewCenter().getAllDataContainerNames();
		for (int i = 0; i < containersName.length; i++) {
			String dataConName = containersName[i];
			ContainerInfo contInfo = getReportViewCenter().getContainerInfo(dataConName);
			JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) contInfo.getContainer());
			// The query's business view formula class is loaded before its on-the-fly one, and only
			// for resource type 2.
			if (dataSet != null && contInfo.getDataResourceType() == 2) {
				QueryInfo queryInfo = dataSet.getQueryInfo();
				prepareRuntimeDataSourceFormula(queryInfo);
				loadOnTheFlyFormulaClass(queryInfo);
			}

			// Per container, the order is the outer environment's filters, the linked queries,
			// the container's own fields, then its data containers' formula classes.
			parseContainerWithOuterEnv(contInfo);
			loadOtherQueryFormulaClasses(contInfo);
			initDataContainer(contInfo);
			loadDataContainerFormulaClasses(contInfo);
		}

		// Runs only after every container has been finished individually.
		loadParameterChangeFormulaClasses();

		if (isStopping()) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " STOP In JEngineInitializer.prepareMappingFlds.");
			}
			String msg = "engine is stopped when prepareMappingFlds.";
			throw new JRStopEngineException(225026, new String[] { msg }, null);
		}

		// The work list is emptied again after a successful run.
		colSortBy.clear();

		if (JRLog.isTrace(5)) {
			lEnd = System.currentTimeMillis();
			String prefix = name();
			JRLog.trace(5, 5225003, new Object[] { prefix, new Long(lEnd - lStart).toString() });

			String[] dcNodesNames = getAllDataContainerNodes();
			JRLog.trace(5, 5225015, new Object[] { prefix, ContainerInfo.printArray(dcNodesNames)});
		}

	}

    /**
     * Collects the mapping names the container needs from its outer environment:
     * filters, browse sorts, filter controls, column level security and the
     * row level security of its sub reports.
     */
    private void parseContainerWithOuterEnv(ContainerInfo info) throws JRScheduleException {
        long startTime = 0;
        IDataContainer container = info.container;
        if (JRLog.isTrace(5)) {
            startTime = System.currentTimeMillis();
            String ts = name();
            JRLog.trace(5, ts + ", parseContainerWithOuterEnv(...) begin. for container: " + EngineTools.printContainerInfor(container));
        }
        JetUUniverse theJetUniverse = rptEngineEnv.getUniverse();
        JetRptDataSet dataset = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);
        String sUserName = getUserName();
        boolean bUnderDetail = info.isUnderDetailPanelSupressedTrue();

        try {
            if (dataset != null && theJetUniverse != null) {
                info.rlsContainer = new JRecordSecurityContainer(theJetUniverse, dataset, getRptSetEngine().getEngineEnv());
            }
        } catch (ParseException e) {
            throw new JRScheduleException(225008,
                    new String[]{container.getInstName()}, e);
        }
        if (JRLog.isTrace(5)) {
            String ts = name();
            JRLog.trace(5,
                    ts + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with all of the mappingNames in all kinds of filter(in outer env) begin... container = " + EngineTools.printContainerInfor(container));
        }
        collectMappingNameInFilter(info, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER);
        if (JRLog.isTrace(5)) {
            String ts = name();
            JRLog.trace(5,
                    ts + " JEngineInitializer.parseContainerWithOuterEnv(...): collect mappingNames in browser filter about rptDataContainer end. container = " + EngineTools.printContainerInfor(container));
        }
        collectMappingNameInFilter(info, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_RUNTIMEOSF);
        if (JRLog.isTrace(5)) {
            String ts = name();
            JRLog.trace(5,
                    ts + " JEngineInitializer.parseContainerWithOuterEnv(...): collect mappingNames in runtime on screen filter about rptDataContainer end. container = " + EngineTools.printContainerInfor(container));
        }
        collectMappingNameInFilter(info, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_LINKINFO);
        if (JRLog.isTrace(5)) {
            String ts = name();
            JRLog.trace(5,
                    ts + " JEngineInitializer.parseContainerWithOuterEnv(...): collect mappingNames in linkInfoProvider about rptDataContainer end. container = " + EngineTools.printContainerInfor(container));
        }

        if (JRLog.isTrace(5)) {
            String ts = name();
            JRLog.trace(5,
                    ts + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with all of the mappingNames in all kinds of filter(in outer env) end. container = " + EngineTools.printContainerInfor(container));
        }

        if (ReportTools.supportBrowseAction((JetObject) container)) {
            //handle browse filter.
            JetRptSortContainer sortContainer = rptEngineEnv.getBrowseSortContainer(container.getInstName());
            if (sortContainer != null) {
                Vector vec = sortContainer.getChildren();
                JetRptSort tmpSort = null;
                BLNode curBLNode = null;
                int size = vec.size();
                JetUResourceEntity tmpEntity = null;
                try {
                    for (int j = 0; j < size; j++) {
                        tmpSort = (JetRptSort) vec.elementAt(j);
                        String tmpSortName = tmpSort.getColumn();
                        if (info.getDataResourceType() != 0) {
                            Scope scope = getScope(rptReport, theJetUniverse, info);
                            curBLNode = scope.getBLNodeByQualifiedDisplayName(tmpSortName);
                            if (curBLNode != null) {
                                if (curBLNode instanceof DataElementInfo) {
                                    addMappingFld(null, ((DataElementInfo) curBLNode).getRefMappingName(), info, false, null,
                                            new SourceDesc(true, bUnderDetail),
                                            info.getParseMappingFlds());
                                }
                            } else {
                                //not BL Node Name,may be reference mapping name, may be mapping name
                                addMappingFld(null, tmpSortName, info, false, null,
                                        new SourceDesc(true, bUnderDetail),
                                        info.getParseMappingFlds());
                            }
                        } else {
                            addMappingFld(null, tmpSortName, info, false, null,
                                    new SourceDesc(true, bUnderDetail),
                                    info.getParseMappingFlds());
                        }
                        Object o = getResourceEntity(info, null, tmpSortName, false);
                        if (o instanceof JetUResourceEntity) {
                            tmpEntity = (JetUResourceEntity) o;
                        }
                        if (tmpEntity != null && tmpEntity instanceof JetUParameter) {
                            // collect parameter used for sorting
                            info.groupParams.addElement(tmpSortName);
                        }
                    }
                } catch (UserException dbe) {
                    throw new JRScheduleException(225022,
                            new String[]{container.getInstName()}, dbe);
                }
            }
            if (JRLog.isTrace(5)) {
                String ts = name();
                JRLog.trace(5,
                        ts + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with mappingNames for browser fitler end. container = " + EngineTools.printContainerInfor(container));
            }
        }

        IFilterControlInfoProvider filterControlInfoProvider = rptEngineEnv.getFilterControlInfoProvider();
        List lstBLNodeNames = (filterControlInfoProvider == null ? null : filterControlInfoProvider.getFilterControlBLQualifyNames(container.getInstName()));
        Iterator iter = null;
        BLNode curBLNode = null;
        if (lstBLNodeNames != null) {
            if (info.getDataResourceType() != 0) {
                try {
                    for (iter = lstBLNodeNames.iterator(); iter.hasNext(); ) {
                        String BLNodeName = (String) iter.next();
                        Scope scope = getScope(rptReport, theJetUniverse, info);
                        curBLNode = scope.getBLNodeByQualifiedDisplayName(BLNodeName);
                        if (curBLNode instanceof DataElementInfo) {
                            addMappingFld(null, ((DataElementInfo) curBLNode).getRefMappingName(),
                                    info, false, null,
                                    new SourceDesc(true, bUnderDetail),
                                    info.getParseMappingFlds());
                        }
                    }
                } catch (UserException ue) {
                    throw new JRScheduleException(225022,
                            new String[]{container.getInstName()}, ue);
                }

            }
            if (JRLog.isTrace(5)) {
                String ts = name();
                JRLog.trace(5,
                        ts + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with mappingNames for filter control end. container = " + EngineTools.printContainerInfor(container));
            }
        }

        //handle container CLS
        Exception pse = null;
        if (info.getParseMappingFlds().size() != 0) {
            try {
                JetAcl acl = null;
                if (dataset != null) {
                    acl = ReportTools.getEffectiveACL(dataset, theJetUniverse, getRptSetEngine().getEngineEnv().getSecurityProvider());
                }
                if (acl != null
                    && acl.isValidCLS()) {
                    if (!StringTools.nullOrAllSpaces(sUserName)
                        && (secCxt == null || !StringTools.nullOrAllSpaces(secCxt.getUserName()))
                            ) {
                        PermissionManager permManager = null;
                        if (secCxt == null) {
                            if (!StringTools.nullOrAllSpaces(sUserName)
                                    && !acl.isAdminUser(sUserName)) {
                                permManager = new PermissionManager(acl, sUserName, secData);
                            }
                        } else {
                            if (!acl.isAdmin(secCxt)) {
                                permManager = new PermissionManager(acl, secCxt);
                            }
                        }
                        if (permManager != null) {
                            info.isDenyAll = permManager.isDenyAllColumns();
                            if (!permManager.isAllowAllColumns() && !info.isDenyAll) {
                                info.deniedFlds = permManager.getDeniedColumns(getDeniedFieldNames(container));
                            }
                            info.doCLS = (info.deniedFlds.size() > 0 || info.isDenyAll)
                                    && !permManager.isAllowAllColumns();
                        }
                    } else {
                        info.doCLS = true;
                        info.isDenyAll = true;
                    }
                }
            } catch (ACLException ce) {
                pse = ce;
            } catch (JPolicyLinkException jple) {
                pse = jple;
            } catch (JSecurityEntryException je) {
                pse = je;
            } catch (NotOwnerException ne) {
                pse = ne;
            } catch (JPermissionLinkException jpe) {
                pse = jpe;
            } finally {
                if (JRLog.isTrace(5)) {
                    String ts = name();
                    JRLog.trace(5,
                            ts + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with CLS end. container = " + EngineTools.printContainerInfor(container));
                }
                if (pse != null) {
                    throw new JRScheduleException(225007,
                            new String[]{container.getInstName()}, pse);
                }
            }
        }

        //deal with security for sub reports
        Vector vecSubRptInstNames = info.getSubRptInstNames();
        if (vecSubRptInstNames != null) {//normal report or subreport have no subreport, then condition is false
            for (int i = 0; i < vecSubRptInstNames.size(); i++) {
                JetRptSubReport subRpt = (JetRptSubReport) rptReport.nameToObject((String) vecSubRptInstNames.elementAt(i));
                vecSubReports.addElement(subRpt);
                if (theJetUniverse != null) {
                    String dbName = subRpt.sourceName.get();//data source name, empty means the default database
                    String queryName = subRpt.queryName.get();
                    String sSecName = subRpt.security.get();
                    String sUName = getUserName();
                    JetUDatabase sUDatabase = null;
                    if (StringTools.nullOrAllSpaces(dbName)) {
                        sUDatabase = theJetUniverse.getDatabase();
                    } else {
                        sUDatabase = theJetUniverse.getDatabase(dbName);
                    }
                    JetPolicy policy = null;
                    PermissionManager permMgr = null;
                    try {
                        if (secCxt == null) {
                            if (!StringTools.nullOrAllSpaces(sUName)
                                    && sSecName != null && sSecName.trim().length() > 0
                                    && sUDatabase != null) {
                                permMgr = new PermissionManager(sUDatabase, sUName, sSecName, secData);
                            }
                        } else {
                            permMgr = new PermissionManager(sUDatabase, sSecName, secCxt);
                        }
                        if (permMgr != null && permMgr.isValidRLS()) {
                            policy = permMgr.getRLSPolicy();
                        }
                    } catch (JPermissionLinkException jle) {
                        if (JRLog.isError(3)) {
                            JRLog.error(3, jle);
                        }
                    } catch (JPolicyLinkException jple) {
                        if (JRLog.isError(3)) {
                            JRLog.error(3, jple);
                        }
                    } catch (NotOwnerException ne) {
                        if (JRLog.isError(3)) {
                            JRLog.error(3, ne);
                        }
                    } catch (SecurityEntryException se) {
                        if (JRLog.isError(3)) {
                            JRLog.error(3, se);
                        }
                    }
                    if (policy != null) {
                        Vector vec = RLSTools.getParamsInPolicy(sUDatabase, queryName, policy);
                        int size = vec.size();
                        for (int j = 0; j < size; j++) {
                            String paraName = (String) vec.elementAt(j);
                            try {
                                addMappingFld(subRpt, paraName, info, false, null,
                                        new SourceDesc(true, bUnderDetail),
                                        info.getParseMappingFlds());
                            } catch (UserException e) {
                                throw new JRScheduleException(225022,
                                        new String[]{container.getInstName()}, e);
                            }

                            if (!paramInSubSec.containsKey(paraName)) {
                                paramInSubSec.put(paraName, dbName);
                            }
                        }
                    }
                }
            }
        }
        if (JRLog.isTrace(5)) {
            String ts = name();
            JRLog.trace(5,
                    ts + " JEngineInitializer.parseContainerWithOuterEnv(...): deal with security for subReport end. container = " + EngineTools.printContainerInfor(container));
        }
        rptViewCenter.getRootDataContainer().findNodeByName(container.getInstName())
                .setSubRptInstNames(vecSubRptInstNames == null ? null : (String[]) vecSubRptInstNames.toArray(new String[0]));

        if (JRLog.isTrace(5)) {
            long endTime = System.currentTimeMillis();
            String ts = name();
            JRLog.trace(5,
                    ts + ", parseContainerWithOuterEnv(...) end. for container: " + EngineTools.printContainerInfor(container) + " [ELAPSED]: " + new Long(endTime - startTime).toString() + " ms.");
        }
    }

    private void initDataContainer(ContainerInfo info) throws JRScheduleException, JRStopEngineException {
        IDataContainer container = info.container;
        rptEngineEnv.getUniverse();
        long clsStartTime = 0, endTime = 0;
        if (JRLog.isTrace(5)) {
            clsStartTime = System.currentTimeMillis();
        }
        if (JRLog.isTrace(5)) {
            String ts = name();
            JRLog.trace(5, ts + " JEngineInitializer.initDataContainer for" + EngineTools.printContainerInfor(container) + "begin...");
        }
        if (isStopping()) {
            if (JRLog.isTrace(5)) {
                String ts = name();
                JRLog.trace(5, ts + " STOP " + "In JEngineInitializer.initDataContainer for" + EngineTools.printContainerInfor(container) + ".");
            }
            throw new JRStopEngineException(225026,
                    new String[]{"engine is stopped when initDataContainer for" + EngineTools.printContainerInfor(container) + "."}, null);
        }

        Vector vecRFColNames = info.getAllColNameTypeInfosInReportFilter();
        if (vecRFColNames != null && vecRFColNames.size() > 0) {
            try {
                ColumnNameDataResourceTypeInfo columnNameTypeInfo = null;
                for (int j = 0; j < vecRFColNames.size(); j++) {
                    columnNameTypeInfo = (ColumnNameDataResourceTypeInfo) vecRFColNames.elementAt(j);
                    boolean bUnderDetail = info.isUnderDetailPanelSupressedTrue();
                    SourceDesc sd = new SourceDesc(true, bUnderDetail);
                    sd.setForceAggPushDownFld(true);
                    addMappingFld((JetObject) container, columnNameTypeInfo.getColumnName(), info,
                            columnNameTypeInfo.isBLColumName(), "Container_Filter", sd, info.getAddMappFlds());
                }
            } catch (UserException ue) {
                throw new JRScheduleException(225022,
                        new String[]{container.getInstName()}, ue);
            }

        }
        Vector vecDCFltColNames = info.getAllColNameTypeInfosInDCFilter();
        if (vecDCFltColNames != null && vecDCFltColNames.size() > 0) {
            try {
                ColumnNameDataResourceTypeInfo columnNameTypeInfo = null;
                for (int j = 0; j < vecDCFltColNames.size(); j++) {
                    columnNameTypeInfo = (ColumnNameDataResourceTypeInfo) vecDCFltColNames.elementAt(j);
                    boolean bUnderDetail = info.isUnderDetailPanelSupressedTrue();
                    SourceDesc sd = new SourceDesc(true, bUnderDetail);
                    addMappingFld((JetObject) container, columnNameTypeInfo.getColumnName(), info,
                            columnNameTypeInfo.isBLColumName(), "Container_Filter", sd, info.getAddMappFlds());
                }
            } catch (UserException ue) {
                throw new JRScheduleException(225022,
                        new String[]{container.getInstName()}, ue);
            }
        }

        if (info.rlsContainer != null) {
            List lstFields = info.rlsContainer.getParamNamesInRLS();
            if (lstFields != null) {
                try {
                    for (int i = 0; i < lstFields.size(); i++) {
                        boolean bUnderDetail = info.isUnderDetailPanelSupressedTrue();
                        SourceDesc sd = new SourceDesc(true, bUnderDetail);
                        addMappingFld((JetObject) container, (String) lstFields.get(i), info, false, null, sd, info.getAddMappFlds());
                    }
                } catch (UserException ue) {
                    throw new JRScheduleException(225022,
                            new String[]{container.getInstName()}, ue);
                }
            }
        }

        if (container instanceof JetRptCTCrossTab) {
            info.setCrosstabInfo(CrosstableInfo.getCrosstableInfo((JetRptCTCrossTab) container));
        }
        // edge info for VCT objects
        if (container instanceof JetRptVCTObject) {
            setVctEdgeInfo((JetRptVCTObject) container, info);
        }

        reportValidationCheck(info);

        if (info.getParseMappingFlds().size() != 0 || info.getAddMappFlds().size() != 0)
            initParseEngine(info);
        if (JRLog.isTrace(5)) {
            endTime = System.currentTimeMillis();
            String ts = name();
            JRLog.trace(5, ts + " JEngineInitializer.initDataContainer for" + EngineTools.printContainerInfor(container) + "end.  [ELAPSED]: "
                    + new Long(endTime - clsStartTime).toString() + " ms");
        }

    }

    // loads the universe and report formula classes of the container's data source once
    private void loadDataSourceFormulaClasses(ContainerInfo info) throws JRScheduleException {
        if (ReportTools.getDataSet((JetRptObject) info.getContainer()) != null) {
            String dsName = info.getDataSourceName();
            if (dsName != null) {
                RptRuntimeDataSourceInfo dsInfo = (RptRuntimeDataSourceInfo) htJavaFormulaClassesInfo.get(dsName);
                if (dsInfo == null) {
                    dsInfo = new RptRuntimeDataSourceInfo(dsName);
                    htJavaFormulaClassesInfo.put(dsName, dsInfo);
                }
                if (rptEngineEnv.getUniverse() != null && dsInfo.getCatJavaFormulaClass() == null) {
                    JavaFormula formula = ReportTools.loadJavaFormula(dsName, rptEngineEnv.getUniverse());
                    if (formula != null) {
                        dsInfo.setCatJavaFormulaClass(formula.getClass());
                    }
                }
                if (dsInfo.getCFJavaFormulaClass() == null) {
                    Class formulaClass = ReportTools.loadRptFormulaClass(dsName, rptReport);
                    if (formulaClass != null) {
                        dsInfo.setCFJavaFormulaClass(formulaClass);
                    }
                }
            }
        }
    }

    private void loadDataContainerFormulaClasses(ContainerInfo info) throws JRScheduleException {
        info.clearDataContainerJavaFormulaClasses();
        String[] instNames = info.getAllDataContainerInstNames();
        if (instNames != null) {
            for (int i = 0; i < instNames.length; i++) {
                IDataContainer obj = (IDataContainer) rptReport.nameToObject(instNames[i]);
                if (obj != null) {
                    info.addDataContainerJavaFormulaClass(ReportTools.loadOnTheFlyJavaFormulaClass(new DCScope(rptEngineEnv.getUniverse(),
                            obj)));
                }
            }
        }
    }

    private void loadOtherQueryFormulaClasses(ContainerInfo info) throws JRScheduleException {
        Vector needQueryInfo = info.getOtherQueryInfos();
        if (needQueryInfo != null && needQueryInfo.size() > 0) {
            for (Iterator iters = needQueryInfo.iterator(); iters.hasNext(); ) {
                QueryInfo qI = (QueryInfo) iters.next();
                loadOnTheFlyFormulaClass(qI);
            }
        }
    }

    private void loadParameterChangeFormulaClasses() throws JRScheduleException {
        //for OnParameterValueChange
        List[] resourceLogicMap = ObjectLogicFactory.getReportLogic().getOnParameterValueChangeResourceMap(rptReport);
        if (resourceLogicMap != null) {
            List list = resourceLogicMap[0];
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    QueryInfo qI = (QueryInfo) list.get(i);
                    loadOnTheFlyFormulaClass(qI);
                }
            }
        }

    }

    private void loadOnTheFlyFormulaClass(QueryInfo qInfo) throws JRScheduleException {
        String kType = qInfo.getDatasourceName();
        String queryName = qInfo.getQueryName();
        String blstr = qInfo.getBLName();
        int type = qInfo.getDataResoureType();
        if (kType == null ||
            type != 2) {
            return;
        }

        RptRuntimeDataSourceInfo info = (RptRuntimeDataSourceInfo) htJavaFormulaClassesInfo.get(kType);
        if (info == null) {
            info = new RptRuntimeDataSourceInfo(kType);
            htJavaFormulaClassesInfo.put(kType, info);
        }
        int containerType = -1;
        switch (type) {
            case 2:
                containerType = 2;
                break;
            default:
                containerType = -1;
        }
        if (info.getFlyJavaFormulaClass(qInfo) == null) {//otherwise, is put already
            info.setFlyJavaFormulaClass(qInfo, ReportTools.loadOnTheFlyJavaFormulaClass(
                    new Scope(rptReport, rptEngineEnv.getUniverse(), kType, queryName, blstr, containerType)));
        }

    }

    /**
     * Only acts on queries with a data source name and resource type 2. Keeps one
     * RptRuntimeDataSourceInfo per data source name and records the class of the query's loaded
     * JavaFormula there.
     */
    private void prepareRuntimeDataSourceFormula(QueryInfo qi) throws JRScheduleException {
        RptRuntimeDataSourceInfo rdsInfo = null;
        String dataSourceName = qi.getDatasourceName();
        String queryName = qi.getQueryName();
        String qryLogicName = qi.getBLName();
        int qryType = qi.getDataResoureType();
        if (dataSourceName == null || qryType != 2) {
            return;
        }
        rdsInfo = (RptRuntimeDataSourceInfo) htJavaFormulaClassesInfo.get(dataSourceName);
        if (rdsInfo == null) {
            rdsInfo = new RptRuntimeDataSourceInfo(dataSourceName);
            htJavaFormulaClassesInfo.put(dataSourceName, rdsInfo);
        }
        // When loading returns null, nothing is recorded, so the load is tried again on the next
        // call for the same query.
        if (rdsInfo.getBVJavaFormulaClass(qi) == null) {
            JavaFormula jf = ReportTools.loadBVJavaFormula(qi, rptEngineEnv.getUniverse());
            if (jf != null) {
                rdsInfo.setBVJavaFormulaClass(qi, jf.getClass());
            }

        }
    }

    /**
     * Initializes the parse engine of the container.
     */
    private void initParseEngine(ContainerInfo ci) throws JRScheduleException {
        // Builds the MappingFldsParseTool for one container, attaches it to ci.parseEngine and
        // moves the resulting summary info into this initializer.
        IDataContainer container = ci.container;
        JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);
        long start = 0, end = 0;

        // Timing is only taken while level-5 tracing is on. Start and end stay 0 otherwise.
        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
        }

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() +
                        " JEngineInitializer.initParseEngine for" +
                        EngineTools.printContainerInfor(container) + "begin...");
        }

        // Only the checked exceptions caught below are recorded here. The finally block rethrows
        // them wrapped in a JRScheduleException carrying the container's instance name. Any other
        // exception passes through unwrapped, because this stays null.
        Object exception = null;
        JetUUniverse unv = rptEngineEnv.getUniverse();

        try {

            MappingFldsParseTool mfpt = new MappingFldsParseTool(unv,
                rptReport,
                ds == null ? null : ds.getQueryInfo(),
                ci.getParseMappingFlds(),
                ci.groupParams, ci.getAddMappFlds(),
                ci.dataSetType,
                ci.rptUFmls);

            if (container instanceof JetRptChartPlatform) {
                Vector used_def_summary = ( (JetRptChartPlatform) container).
                    getUserDefinedSummary();
                if (used_def_summary != null && used_def_summary.size() > 0) {
                    mfpt.setUsedDefinedFormula(used_def_summary);
                }
            }

            mfpt.setAllGroupParams(getGroupParams());

            mfpt.setDynamicSummary(ci.getHtDynamicSummary());
            mfpt.setRefDymSumFormulas(ci.getRefDynamicSummaryFormula());
            mfpt.setAllRefDymSumFormulaRuntimeColumnNames(ci.
                getAllRefDymSumFormulaRuntimeColumnNames());

            mfpt.setEnhanceMeasure(ci.getEnhanceMeasure());

            java.util.Hashtable ht = this.getHtJetRptFlyFormulaCollection(ci);
            mfpt.setHtOnTheFlyFlms(ht);

            Scope scope = new Scope(null, rptReport,
                                    ObjectLogicFactory.getDataContainerLogic().
                                    getUsedDataSet(container));

            mfpt.setOnTheFlyParameter(ReportTools.getOnTheFlyParameterCollection(scope));

            mfpt.setIgnoreParaRefPara(true);

            // The engine is stored before the HDS formula wheres are attached and before
            // initialize() runs. setFormulaWhere has to come before initialize() so the wheres are
            // part of the initialized engine.
            ci.parseEngine = mfpt;
            if (ci.dataSetType == ContainerInfo.DATASET_HDS &&
                (ds instanceof JetRptHDSDataSet)) {
                JetRptHDSDataSet hds_ds = (JetRptHDSDataSet) ds;

                Hashtable fml_where = hds_ds.getFormulaWheres(unv);
                if (fml_where != null && fml_where.size() > 0) {
                    ci.parseEngine.setFormulaWhere(fml_where);
                }

                Hashtable htFldToBranch = hds_ds.getFields();
                if (htFldToBranch != null && htFldToBranch.size() > 0) {
                    ci.fldToBranch = new Hashtable();
                    Enumeration enu = htFldToBranch.keys();
                    while (enu.hasMoreElements()) {
                        String fld = (String) enu.nextElement();
                        Object branch = htFldToBranch.get(fld);
                        // Keys are stored upper-cased, so lookups in fldToBranch must upper-case
                        // the field name too. Two fields that differ only in case end up as one
                        // key, and whichever one is enumerated last wins.
                        ci.fldToBranch.put(fld.toUpperCase(), branch);
                    }
                }
            }

            // Runs after every setter above. The formula container and summary info read below
            // only exist once the engine is initialized.
            ci.parseEngine.initialize();

            // Created once per instance name and registered with the view center, so later lookups
            // return this same object.
            MappingFieldContainer mfc = rptViewCenter.getMappingFieldContainer(container.
                getInstName());
            if (mfc == null) {
                mfc = new MappingFieldContainer();
                rptViewCenter.setMappingFieldContainer(container.getInstName(),
                    mfc);
            }

            if (ci.parseEngine != null) {
                mfc.setParamBuff(ci.parseEngine.paramsBuff);
            }

            // cross field
            prepareCtFldFormulaQueue(ci, ci.parseEngine.getFormulaContainer());

            // Resolves the summary keys held by the container against the engine's summary table
            // and moves the results into this initializer. Keys missing from the table are dropped
            // without notice. Afterwards the container's tables and the engine's table are cleared
            // and set to null, so the move happens only once.
            Hashtable ht_sum = ci.parseEngine.getSummaryInfo();
            if (ht_sum != null) {
                Hashtable fld1;
                String fk;
                JetRptDBField dbField;
                Hashtable dp;

                Hashtable fld_sum_info = ci.getFldSummaryInfo();
                if (fld_sum_info != null) {
                    Enumeration fsi_enu = fld_sum_info.keys();
                    while (fsi_enu.hasMoreElements()) {
                        dbField = (JetRptDBField) fsi_enu.nextElement();
                        fk = (String) fld_sum_info.get(dbField);
                        if (ht_sum.containsKey(fk)) {
                            Object stat = ht_sum.get(fk);
                            Hashtable dp_ht = toSummaryHashtable(stat);
                            htFldSummaryInfo.put(dbField, dp_ht);
                        }
                    }
                    // clear() empties the shared table itself, so anything else still holding it
                    // sees it empty.
                    fld_sum_info.clear();
                    ci.setFldSummaryInfo(null);
                }
                Hashtable chart_sum_info = ci.getChartSummaryInfo();
                if (chart_sum_info != null) {
                    JetRptChartPlatform ctFld;
                    Vector v_sum_for_fld;
                    Object o;
                    Enumeration summaryInfo = chart_sum_info.keys();
                    while (summaryInfo.hasMoreElements()) {
                        ctFld = (JetRptChartPlatform) summaryInfo.nextElement();
                        // Per chart, each field key maps to a Vector of four-entry summary tables.
                        // A field with no resolved summary is left out, and a chart with no
                        // resolved fields is not stored at all.
                        fld1 = (Hashtable) chart_sum_info.get(ctFld);
                        dp = new Hashtable();

                        Enumeration fieldsInSummary = fld1.keys();
                        while (fieldsInSummary.hasMoreElements()) {
                            o = fieldsInSummary.nextElement();
                            v_sum_for_fld = (Vector) fld1.get(o);

                            Vector v_fk_for_summary = new Vector();
                            for (int i = 0; i < v_sum_for_fld.size(); i++) {
                                fk = (String) v_sum_for_fld.elementAt(i);
                                if (ht_sum.containsKey(fk)) {
                                    Object toStore = ht_sum.get(fk);
                                    Hashtable table = toSummaryHashtable(toStore);
                                    v_fk_for_summary.addElement(
                                        table);
                                }
                            }
                            // Empties the caller's vector in place once its keys have been
                            // resolved.
                            v_sum_for_fld.clear();

                            if (v_fk_for_summary.size() > 0) {
                                dp.put(o, v_fk_for_summary);
                            }
                        }
                        fld1.clear();
                        if (dp.size() > 0) {
                            htChartSummaryInfo.put(ctFld, dp);
                        }
                    }
                    chart_sum_info.clear();
                    ci.setChartSummaryInfo(null);
                }

                // Cleared last, after both the field and the chart lookups have used it.
                ht_sum.clear();
                ci.parseEngine.setSummaryInfo(null);
            }
        }
        catch (CannotFindEntity cfe) {
            exception = cfe;
        }
        catch (CannotFindFrmlRefFld cfrf) {
            exception = cfrf;
        }
        catch (FormulaHasGrammarError fhge) {
            exception = fhge;
        }
        catch (CannotUseGlobalVarInFrmlWhere cugv) {
            exception = cugv;
        }
        catch (FormulaRingException fre) {
            exception = fre;
        }
        catch (ParseFormulaFailedException pffe) {
            exception = pffe;
        }
        catch (QueryWhereFormulaGrammarError qwfge) {
            exception = qwfge;
        }
        catch (FldNotFoundInQuery fnfiq) {
            exception = fnfiq;
        }
        catch (SubLinkError se) {
            exception = se;
        }
        catch (FormulaSyntaxErrorException fse) {
            exception = fse;
        }
        catch (DSException de) {
            exception = de;
        }
        finally {
            if (exception != null) {
                // The container's instance name is the message argument, and the recorded
                // exception is the cause.
                throw new JRScheduleException(225011, new String[] {container.getInstName()}, (Exception) exception);
            }
        }

        if (JRLog.isTrace(5)) {
            end = System.currentTimeMillis();
            JRLog.trace(5, name() +
                        "JEngineInitializer.initParseEngine for" +
                        EngineTools.printContainerInfor(container) +
                        "end.  [ELAPSED]: " + (new Long(end - start)).toString() +
                        " ms");
        }
    }

    /**
     * For each cross-field name in ci.ctFldToFml, builds its queue of report formulas, looked up
     * by upper-cased name. ctFldToFml must not be null, because size() is called on it. Names with
     * no formula are left out of that queue, but they still go on the ignore list. The ignore list
     * has no duplicates, while a queue keeps them. Example: names "a", "B", "a" with only "A"
     * defined give the queue [A, A] and the ignore list [A, B].
     */
    private void prepareCtFldFormulaQueue(ContainerInfo ci,
                                          RptFormulaContainer formulaContainer) throws JRScheduleException {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() +
                        " JEngineInitializer." +
                        "prepareFormulaQueueForCTFld begin...");
        }

        Hashtable mappingFormulaNames = ci.ctFldToFml;
        if (mappingFormulaNames.size() > 0) {
            Hashtable ctFldFmlQueue = new Hashtable();
            Enumeration enumFld = mappingFormulaNames.keys();

            final HashVector HV_Report_Formula = formulaContainer.
                getReportFormulas();
            String ctFldName = null;
            Vector v_fml_names = null;

            String fmlName = null;
            JetRptFormula fml = null;
            Vector vFmls = null;
            Vector vIgnoredFmlNames = new Vector();

            while (enumFld.hasMoreElements()) {
                ctFldName = (String) enumFld.nextElement();
                v_fml_names = (Vector) mappingFormulaNames.get(ctFldName);

                vFmls = new Vector();
                for (int i = 0, size = v_fml_names.size(); i < size; i++) {
                    fmlName = (String) v_fml_names.get(i);
                    fmlName = fmlName.toUpperCase();

                    // The lookup always uses the upper-cased name, so a formula stored under a
                    // mixed-case key is not found.
                    fml = (JetRptFormula) HV_Report_Formula.get(fmlName);
                    if (fml != null) {
                        vFmls.add(fml);
                    }
                    if (!vIgnoredFmlNames.contains(fmlName)) {
                        vIgnoredFmlNames.addElement(fmlName);
                    }
                }
                ctFldFmlQueue.put(ctFldName, vFmls);
            }

            if (vIgnoredFmlNames.size() > 0) {
                formulaContainer.setCFFlmsForIgnore(vIgnoredFmlNames);
            }

            ci.setCTFldFmlQueue(ctFldFmlQueue);
        }
    }

    /**
     * Does the same summary move as initParseEngine, but on an already built engine. Nothing
     * happens when the container has no parse engine or the engine holds no summary info.
     */
    private void moveSummaryInfo(ContainerInfo ci) {
        Object o = null;
        Enumeration enu;
        Vector v_sum_for_fld;
        Vector v_fk_for_summary;
        Hashtable dp_ht;
        Hashtable ht_sum = null;

        if (ci.parseEngine != null) {
            ht_sum = ci.parseEngine.getSummaryInfo();
        }

        if (ht_sum != null) {
            Hashtable fld1 = null;
            String fk = null;

            Hashtable fld_sum_info = ci.getFldSummaryInfo();
            if (fld_sum_info != null) {
                JetRptDBField dbField = null;
                Object stat = null;

                enu = fld_sum_info.keys();
                while (enu.hasMoreElements()) {
                    dbField = (JetRptDBField) enu.nextElement();

                    fk = (String) fld_sum_info.get(dbField);

                    if (ht_sum.containsKey(fk)) {
                        stat = ht_sum.get(fk);
                        dp_ht = toSummaryHashtable(stat);
                        htFldSummaryInfo.put(dbField, dp_ht);
                    }
                }
                fld_sum_info.clear();
                ci.setFldSummaryInfo(null);
            }

            Hashtable chart_sum_info = ci.getChartSummaryInfo();
            if (chart_sum_info != null) {
                JetRptChartPlatform ctFld;
                Object o1;

                enu = chart_sum_info.keys();
                while (enu.hasMoreElements()) {
                    ctFld = (JetRptChartPlatform) enu.nextElement();
                    fld1 = (Hashtable) chart_sum_info.get(ctFld);
                    dp_ht = new Hashtable();

                    Enumeration summaryInfo = fld1.keys();
                    while (summaryInfo.hasMoreElements()) {
                        o1 = summaryInfo.nextElement();
                        v_sum_for_fld = (Vector) fld1.get(o1);

                        v_fk_for_summary = new Vector();
                        for (int i = 0; i < v_sum_for_fld.size(); i++) {
                            fk = (String) v_sum_for_fld.elementAt(i);
                            if (ht_sum.containsKey(fk)) {
                                o = ht_sum.get(fk);
                                Hashtable toAdd = toSummaryHashtable(o);
                                v_fk_for_summary.addElement(toAdd);
                            }
                        }
                        v_sum_for_fld.clear();

                        if (v_fk_for_summary.size() > 0) {
                            dp_ht.put(o1, v_fk_for_summary);
                        }
                    }
                    fld1.clear();
                    if (dp_ht.size() > 0) {
                        htChartSummaryInfo.put(ctFld, dp_ht);
                    }
                }
                chart_sum_info.clear();
                ci.setChartSummaryInfo(null);
            }
            ht_sum.clear();
            ci.parseEngine.setSummaryInfo(null);
        }
    }

    // fieldName + function + groupByName + specFuncKey
    private Hashtable toSummaryHashtable(Object stat) {
        String fieldName = "", group_by = "", spec_key = "", function = "";
        if (stat instanceof JetUSummary) {
            JetUSummary us = (JetUSummary) stat;
            fieldName = us.getFieldName();
            function = us.getFunction();
            group_by = us.getGroupByFld();
            spec_key = us.getSpecFuncKey();
        }
        else if (stat instanceof MeasureInfo) {
            MeasureInfo mi = (MeasureInfo) stat;
            fieldName = mi.getRefMappingName();
            function = mi.getAggFunction();
            group_by = mi.getAggFunction();
        }

        Hashtable dp_ht = new Hashtable();
        dp_ht.put( (new Integer(0)), fieldName);
        dp_ht.put( (new Integer(1)), function);
        dp_ht.put( (new Integer(2)), group_by);
        dp_ht.put( (new Integer(3)), spec_key);
        return dp_ht;
    }

    /**
     * Returns null here, so the report filter adds no names unless a subclass supplies them.
     * Elements returned must be ColumnNameDataResourceTypeInfo.
     */
    protected Vector parseRptFilter(IDataContainer container) {
        return null;
    }

    /**
     * Creates the filter container on first use. The filter info for the type is created before
     * its names are set. The names are set to null when nothing was collected.
     */
    protected void collectMappingNameInFilter(ContainerInfo ci, int type_filter) {
        RptFilterInfoContainer fic = ci.getFilterContainer();
        if (fic == null) {
            fic = new RptFilterInfoContainer();
            ci.setFilterContainer(fic);
        }

        // prepare the filterTypeInfo
        fic.createFilterInfo(type_filter);

        // get all mapping names for the container
        Vector v_colNameDsRsrType = getAllMappNamesInFilter(ci, type_filter);

        // set the mapping names for the container
        fic.setColNameTypeInfos(type_filter,
                                v_colNameDsRsrType == null ? null :
                                (
            ColumnNameDataResourceTypeInfo[]) v_colNameDsRsrType.toArray(new
            ColumnNameDataResourceTypeInfo[0]));
    }

    /**
     * Get all mapping names in the given filter type, including the inherited.
     * type_filter can be the following:
     * <br>
     * TYPE_REPORT_FILTER
     * TYPE_CONTAINER_FILTER_BROWSER
     * TYPE_CONTAINER_FILTER_LINKINFO
     * TYPE_CONTAINER_FILTER_RUNTIMEOSF
     * TYPE_CONTAINER_FILTER_IEXPRESSION
     * TYPE_CONTAINER_FILTER_SUBLINK
     * TYPE_CONTAINER_FILTER_DRILL
     */
    private Vector getAllMappNamesInFilter(ContainerInfo ci, int type_filter) {
        // Each filter type has its own source of names. A type that matches no branch collects no
        // names of its own and can only return inherited ones.
        long begin = 0, end = 0;
        if (JRLog.isTrace(5)) {
            begin = System.currentTimeMillis();
        }

        IDataContainer idc = ci.getContainer();
        Vector vMappingNames = null;
        JetUUniverse universe = rptEngineEnv.getUniverse();

        // Sub-report engines never collect report filter names.
        if (type_filter == RptFilterInfoContainer.TYPE_REPORT_FILTER &&
            !(this instanceof JSubReportEngine)) {
            Vector v_str_temp_fields = parseRptFilter(idc);

            if (v_str_temp_fields != null &&
                v_str_temp_fields.size() > 0) {
                vMappingNames = new Vector();
                for (int i = 0, size = v_str_temp_fields.size(); i < size; i++) {
                    vMappingNames.addElement( (ColumnNameDataResourceTypeInfo)
                                             v_str_temp_fields.elementAt(i));
                }
            }
        }

        else if (type_filter ==
                 RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION) {
            List userDefinedExps = ReportTools.getDataContainerLogic(
                idc).getUsedMappingNamesInIExpression(universe, idc);

            if (userDefinedExps != null && userDefinedExps.size() > 0) {
                vMappingNames = new Vector();
                for (int i = 0; i < userDefinedExps.size(); i++) {
                    vMappingNames.addElement(new ColumnNameDataResourceTypeInfo(
                        (String) userDefinedExps.get(i), null, false));
                }
            }
        }

        else if (type_filter ==
                 RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL) {
            List drillUserDefinedExps = ReportTools.getDataContainerLogic(
                idc).getUsedMappingNamesInDrillIExpression(universe, idc);

            if (drillUserDefinedExps != null &&
                drillUserDefinedExps.size() > 0) {
                vMappingNames = new Vector();
                for (int i = 0; i < drillUserDefinedExps.size(); i++) {
                    vMappingNames.addElement(new ColumnNameDataResourceTypeInfo(
                        (String) drillUserDefinedExps.get(i), null, false));
                }
            }
        }

        else if (type_filter ==
                 RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK) {
            Vector subCols = ci.getSubCols();
            if (subCols != null && subCols.size() > 0) {
                vMappingNames = new Vector();
                for (int i = 0; i < subCols.size(); i++) {
                    vMappingNames.addElement(new ColumnNameDataResourceTypeInfo(
                        (String) subCols.elementAt(i), null, false));
                }
            }
        }

        else if (type_filter ==
                 RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER) {
            // Browse filter names are collected only for containers that support the browse
            // action.
            if (ReportTools.supportBrowseAction( (JetObject) idc)) {
                IExpression exp = rptEngineEnv.getBrowseFilter(idc.getInstName());
                Vector v_str_fields = EngineTools.getMappingNameByIExpression(
                    exp, rptReport, rptEngineEnv.getUniverse(),
                    ci.getDataSourceName(), ci.getQueryName(),
                    ci.getDataResourceType(), ci.getBLName());

                if (v_str_fields != null && v_str_fields.size() > 0) {
                    vMappingNames = new Vector();
                    for (int i = 0; i < v_str_fields.size(); i++) {
                        vMappingNames.addElement(new
                            ColumnNameDataResourceTypeInfo( (String)
                            v_str_fields.elementAt(i), null, false));
                    }
                }
            }
        }

        else if (type_filter ==
                 RptFilterInfoContainer.TYPE_CONTAINER_FILTER_LINKINFO) {
            ILinkInfoProvider lip = rptEngineEnv.getLinkInfoProvider();
            // Link filter names are collected only when a link info provider is present.
            if (lip != null) {
                IExpression exp = lip.getLinkExpression(idc.getInstName());

                Vector v_str_fields = EngineTools.getMappingNameByIExpression(
                    exp,
                    rptReport, rptEngineEnv.getUniverse(),
                    ci.getDataSourceName(), ci.getQueryName(),
                    ci.getDataResourceType(), ci.getBLName());
                if (v_str_fields != null && v_str_fields.size() > 0) {
                    vMappingNames = new Vector();
                    for (int i = 0; i < v_str_fields.size(); i++) {
                        vMappingNames.addElement(new
                            ColumnNameDataResourceTypeInfo( (String)
                            v_str_fields.elementAt(i), null, false));
                    }
                }
            }
        }

        else if (type_filter ==
                 RptFilterInfoContainer.TYPE_CONTAINER_FILTER_RUNTIMEOSF) {
            Vector v_str_fields = null;
            IExpression exp = rptEngineEnv.getRuntimeOnScreenFilter(idc.getInstName());

            v_str_fields = EngineTools.getMappingNameByIExpression(exp,
                rptReport, rptEngineEnv.getUniverse(),
                ci.getDataSourceName(), ci.getQueryName(),
                ci.getDataResourceType(), ci.getBLName());

            if (v_str_fields != null && v_str_fields.size() > 0) {
                vMappingNames = new Vector();
                for (int i = 0; i < v_str_fields.size(); i++) {
                    vMappingNames.addElement(new ColumnNameDataResourceTypeInfo( (
                        String) v_str_fields.elementAt(i), null, false));
                }
            }
        }

        ColumnNameDataResourceTypeInfo[] inhertedInfo = null;
        if (ReportTools.isRealDataInherit(idc)) {
            IDataContainer inheritedContainer = ci.getParentContainer();
            if (inheritedContainer != null) {
                // Assumes that any engine whose containers inherit real data is a JReportEngine.
                // Otherwise this cast throws ClassCastException.
                JReportEngine engine = (JReportEngine) this;
                ContainerInfo hci = engine.getContainerInfo(inheritedContainer.
                    getInstName());
                if (hci != null) {
                    // Reads the parent's names already collected for this filter type, so the
                    // parent container has to be collected before its child.
                    inhertedInfo = hci.getColNameTypeInfosInFilter(type_filter);
                }
            }

        }

        Vector ret = null;
        if (vMappingNames != null) {
            ret = vMappingNames;
            if (inhertedInfo != null) {
                // The return value is ignored, so the inherited names must be merged into ret
                // itself. The container's own names come first.
                Tools.merge(ret, Tools.toVector(inhertedInfo));
            }
        }
        else {
            ret = Tools.toVector(inhertedInfo);
        }

        if (JRLog.isTrace(5)) {
            end = System.currentTimeMillis();
            JRLog.trace(5,
                        name() +
                        ", JEngineInitializer.getAllMappNamesInFilter, (" +
                        EngineTools.printContainerInfor(idc) +
                        ", type = " + type_filter + " ), " +
                        "[ELAPSED]: " + (new Long(end - begin)).toString() +
                        " ms.  ret = " + ret);
        }

        return ret;
    }

    /**
     * Passes null for the field info argument of the eight-argument addMappingFld.
     */
    private final String addMappingFld(JetObject rptObj, String uExp,
                                         ContainerInfo ci, boolean onceFld,
                                         String funcks, SourceDesc s,
                                         Vector jetrFormula) throws UserException {
        return addMappingFld(rptObj, uExp, ci, null /* fi */, onceFld, funcks, s, jetrFormula);
    }

	/**
	 * Resolves fldname to its formula, rejects formulas with grammar errors, and registers the
	 * runtime name. When the formula refers to dynamic summaries, the name is also recorded as a
	 * dynamic-summary reference.
	 */
	private final String addMappingFld(final JetObject obj, final String fldname,
			final ContainerInfo containerInfo, QueryInfo definedQuery, final boolean bbl,
			final String propName, final SourceDesc rt,
			Vector vector) throws UserException {
		JetUFormula formula = null;
		Object entity = getResourceEntity(containerInfo, definedQuery, fldname, bbl);
		if(entity instanceof JetUFormula)
			formula = (JetUFormula)entity;
		else if(entity instanceof JetRptQueryFlyFormula)
			formula = ((JetRptQueryFlyFormula)entity).getJetUFormula();
		else if(entity instanceof BLNode) {
			BLNode blNode = (BLNode)entity;
			if(blNode instanceof JetRptFlyFormula)
				formula = ((JetRptFlyFormula)blNode).getJetUFormula();
			else if(blNode.getElementType() == 5) {
				MeasureInfo measureInfo = (MeasureInfo)blNode;
				if(measureInfo.isCustomized())
					formula = measureInfo.getJetUFormula();
			}
		}
		boolean isDynamicSummary = false;
		if (formula != null) {
			// A formula with no parse info or a failed parse is rejected before it is checked for
			// dynamic summary references.
			if (formula.formulainfo == null || !formula.formulainfo.parseOK)
				throw new UserException(new FormulaHasGrammarError( " Formula: " + fldname));
			// A non-null parse result means the formula refers to dynamic summaries.
			Vector vAdhoc = FormulaTools.parseFormula(getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo), formula);
			if (vAdhoc != null) {
				isDynamicSummary = true;
			}
		}
		String runtimeName = addCrosstabFormula(obj, fldname, containerInfo, definedQuery, bbl, propName, isDynamicSummary, rt, vector);
		if (isDynamicSummary) {
			containerInfo.addRefDymSumFormulaRuntimeColumnName(runtimeName);
			// A DB field bound to a dynamic-summary formula is marked unsaved.
			if(obj instanceof JetRptDBField)
				((JetRptDBField)obj).setSaved(false);
		}
		return runtimeName;
	}

	/**
	 * Parse a complex type formula to crosstab formula.
	 * <br> If the formula references dynamic summaries, the referenced fields are added as well
	 * and the formula is registered as referring to a dynamic summary.
	 */
	private String addComplexFormula(final JetRptAbstractFormula formula,
			final JetObject obj, final String fldname,
			final ContainerInfo containerInfo, QueryInfo definedQuery, final boolean bbl,
			final String propName, final SourceDesc rt,
			Vector vector) throws UserException {
		String ret = null;
		Vector vAdhoc = FormulaTools.parseFormula(getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo), formula
				.getJetUFormula());
		if (vAdhoc != null) {

			addAllCrosstabFormulas(vAdhoc, obj, fldname, containerInfo, definedQuery,
					bbl, propName, rt, vector);
			// The referenced fields are registered before the formula itself, and all of them are
			// recorded as referring to dynamic summaries.
			ret = addCrosstabFormula(obj, fldname, containerInfo, definedQuery, bbl, propName, true, rt, vector);
			containerInfo.addRefDymSumFormulaRuntimeColumnName(ret);
		} else {
			ret = addCrosstabFormula(obj, fldname, containerInfo, definedQuery, bbl, propName, false, rt, vector);
		}
		return ret;
	}

	private void addAllCrosstabFormulas (final Vector vAdhoc, final JetObject obj, final String fldname, final ContainerInfo containerInfo,
			final QueryInfo definedQuery, final boolean bbl, final String propName, final SourceDesc rt, final Vector vector) throws UserException {
		// Layout of the parse result: index 0 holds dimension names, index 1 measure names and
		// index 2 summary names.
		Vector dimensionFields = (Vector) vAdhoc.get(0);
		Vector measureFields = (Vector) vAdhoc.get(1);
		Vector summaryFields = (Vector) vAdhoc.get(2);

		String ref = "";
		for (int i = 0; i < dimensionFields.size(); i++) {
			String dimension = (String) dimensionFields.get(i);
			// Each referenced field gets its own clone of rt with directFromTemplate false, so the
			// caller's rt is left unchanged and the field is not treated as template-placed.
			SourceDesc newRt = (SourceDesc) rt.clone();
			newRt.setDirectFromTemplate(false);

			ref = addCrosstabFormula(obj, dimension, containerInfo, definedQuery, 
					false, propName, true, newRt, vector);

			containerInfo.addRefDymSumFormulaRuntimeColumnName(ref);
		}

		for (int i = 0; i < measureFields.size(); i++) {
			String measure = (String) measureFields.get(i);
			// Measure names are turned into their qualified display name and looked up as BL
			// entities. Only element type 5 nodes are handled, as MeasureInfo.
			measure = EngineTools.getQualifyDisNameForMeasureMappingName(measure);
			Object objectRef = getResourceEntity(containerInfo, definedQuery, measure, true);
			if (objectRef instanceof BLNode) {
				BLNode blNode = (BLNode) objectRef;
				if (blNode.getElementType() == 5) {
					SourceDesc newRt = (SourceDesc) rt.clone();
					newRt.setDirectFromTemplate(false);

					ref = addMeasure((MeasureInfo) blNode,
							obj, measure, containerInfo, definedQuery, true, propName,
							newRt, vector);
					containerInfo.addRefDymSumFormulaRuntimeColumnName(ref);
				}
			}
		}

	}

	/**
	 * Registers a measure. A customized measure's dynamic references are added first, while a
	 * plain measure may pull in the formula it maps to.
	 */
	private String addMeasure(final MeasureInfo measure, final JetObject obj, final String fldname, final ContainerInfo containerInfo, final QueryInfo definedQuery, 
			final boolean bl, final String propName, final SourceDesc rt, final Vector vector) throws UserException {
		String runtimeName = fldname;
		boolean isDynamicSummary = false;
		if(measure.isCustomized()){
			Scope scope = getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo);
			Vector vAdhoc = FormulaTools.parseFormula(scope, measure.getJetUFormula());
			if (vAdhoc != null) {
				addAllCrosstabFormulas(vAdhoc, obj, fldname, containerInfo, definedQuery, bl, propName, rt, vector);
					isDynamicSummary = true;
			} else{
				// A customized measure with no dynamic reference is only logged and is then added
				// as a plain, non-dynamic formula.
				if(JRLog.isError(3))
					JRLog.error(3, name() + " processEnhanceMeasure(...) for container[" + containerInfo.getContainer() + "]: " 
							+ "The measuer [" + measure.getQualifyDisplayName() + "] seemly not validate. "
							+ "It should refer one dynamic aggdesc or dynamic formula/summary directly or in-directly as lease. scope = " + scope);
			}
		}
		else{//refer one dynamic aggdesc through dynamic formula.
			// A non-customized measure pulls in its referred formula only when that formula
			// references a summary.
			String refName = measure.getRefMappingName().toUpperCase();
			Object objectRef = getResourceEntity(containerInfo, definedQuery, refName, false);
			if(objectRef instanceof JetUFormula && ReportTools.isSummaryRefernced(((JetUFormula)objectRef).createNewJetRptFmlInstance(), getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo))){
				SourceDesc newRt = (SourceDesc) rt.clone();
				newRt.setDirectFromTemplate(false);
				
				String refRuntimeName = addRuntimeNameMapping(obj, refName, (JetUFormula)objectRef, containerInfo, definedQuery, false, propName, newRt, vector);
				containerInfo.addRefDymSumFormulaRuntimeColumnName(refRuntimeName);
			}
		}
		runtimeName = addCrosstabFormula(obj, runtimeName, containerInfo, definedQuery, bl, propName, isDynamicSummary, rt, vector);
		return runtimeName;
	}

	/**
	 * Deal with FlyFormula and ReportBL scenario in this method.
	 */
	private final String addCrosstabFormula(final JetObject obj,
		      final String fldname, final ContainerInfo containerInfo,
		      QueryInfo definedQuery, final boolean isRptBL,
		      final String propName, boolean isDynamicSummary,
			  final SourceDesc rt, Vector vector) throws UserException {
    String eaddrname = fldname;
	// A null or blank name is returned unchanged and nothing is registered.
	if(eaddrname != null && eaddrname.trim().length() > 0){
		

		// A name that already carries an "@_@" or "#_#" suffix is cut back to its base name before
		// lookup. Because the check is index > 0, a name that starts with the marker is kept
		// whole.
		int index = eaddrname.indexOf("@_@");
		if(index > 0){
			eaddrname = eaddrname.substring(0, index);
		}
		else{
			index = eaddrname.indexOf("#_#");
			if(index > 0){
				eaddrname = eaddrname.substring(0, index);
			}
		}

		JetUResourceEntity objectRef = null;
		if (obj != null && obj instanceof JetRptObject){
			String tplName = "";
			IDataContainer container = EngineTools.getDataContainer(obj);
			boolean bTrue = false;
			Object entity = getResourceEntity(containerInfo,
					definedQuery, eaddrname, isRptBL);
			if (entity == null && JRLog.isTrace(6)) {
				String objName = obj == null? null : obj.getInstName();
				JRLog.trace(6, name()
						+ " addMappingFldIndeed... name = " + eaddrname
						+ " can't find entity in current universe, "
						+ " which comes from object[" + objName + "] " + obj + ", and property is " + propName
						+ ". Other information: container = " + containerInfo.getContainer()
						+ ", dataSourceName = " + containerInfo.getDataSourceName()
						+ ", uQueryName = " + containerInfo.getQueryName()
						+ ", blName = " + containerInfo.getBLName()
						+ ", scopeType = " + containerInfo.getDataResourceType()
						+ ", isBL = " + isRptBL
						+ ", rptReport = " + rptReport
						+ ", dataSetType = " + containerInfo.getDataSetType());
			}

			boolean isCustomizedMeasure = false;
			boolean isFlyFormula = false;
			boolean isEnhanceMeasure = false;
			boolean processAggFuncReport = false;

			// Only the ColumnName or BLColumnName of a crosstab agg field placed directly from the
			// template takes the agg-function path. Referenced fields are added with
			// directFromTemplate cleared, so they never take it.
			if (obj instanceof JetRptCTAggField && propName != null
					&& (propName.equals("ColumnName") || propName.equals("BLColumnName"))
					&& rt.isDirectFromTemplate()){
				processAggFuncReport = true;
			}

			if (entity instanceof BLNode) {
				BLNode blNode = (BLNode) entity;
				int blType = blNode.getElementType();
				// For element types 7 and 4, the referred mapping name is used and looked up as
				// non-BL. A fly formula is swapped for its JetUFormula.
				if( blType == 7
						|| blType == 4 )
				{
					if(entity instanceof JetRptFlyFormula){
						eaddrname = ((JetRptFlyFormula) entity).getMappingName().toUpperCase();
						entity = ((JetRptFlyFormula) entity).getJetUFormula();
						isFlyFormula = true;
					}
					else{
						eaddrname = ((DataElementInfo) blNode).getRefMappingName().toUpperCase();
						entity = getResourceEntity(containerInfo, definedQuery, eaddrname, false);
					}
				}else if(blType == 5)	{
					MeasureInfo mi = (MeasureInfo) blNode;
					eaddrname = mi.getMappingName();
					if (! mi.isCustomized()) {
						if (processAggFuncReport){
							eaddrname = ((MeasureInfo) blNode).getRefMappingName().toUpperCase();
							entity = getResourceEntity(containerInfo,
									definedQuery, eaddrname, false);
							// When a name prefixed "FY_" is not found in the universe, it is
							// resolved as an on-the-fly formula of the container.
							if(entity == null && eaddrname.startsWith("FY_")){
								isFlyFormula = true;
								entity = getOnTheFlyFormulaByMappingName(containerInfo, eaddrname);
								if (entity instanceof JetRptFlyFormula){
									entity = ((JetRptFlyFormula)entity).getJetUFormula();
								}
							}

							JetRptCTAggField source = (JetRptCTAggField) obj;
							String aggFunc = ((MeasureInfo) blNode).getAggFunction();
							// The agg field's function is set to the measure's agg function
							// whenever the two differ.
							if (source.aggFunc.get() == null || (source.aggFunc.get() != null && ! source.aggFunc.get().equals(aggFunc)))
								source.aggFunc.set(aggFunc);
						} else {
							isCustomizedMeasure = true;
							if (entity instanceof JetRptFlyMeasure){
								isFlyFormula = true;
							}
							boolean hasAggDesc = hasDynamicSummary((MeasureInfo)blNode, rptEngineEnv.getUniverse(), containerInfo, definedQuery);
							if(hasAggDesc) {
								isEnhanceMeasure = true;
							}
						}
					} else {
						isCustomizedMeasure = true;
					}
				}
				if (entity == null && JRLog.isTrace(6)) {
					String objName = obj == null? null : obj.getInstName();
					JRLog.trace(6, name()
							+ " addMappingFldIndeed... for BLNode = " + fldname + ", refName = " + eaddrname
							+ " can't find entity in current universe or template."
							+ " which comes from object[" + objName + "] " + obj + ", and property is " + propName
							+ ". Other information: container = " + containerInfo.getContainer()
							+ ", dataSourceName = " + containerInfo.getDataSourceName()
							+ ", uQueryName = " + containerInfo.getQueryName()
							+ ", blName = " + containerInfo.getBLName()
							+ ", scopeType = " + containerInfo.getDataResourceType()
							+ ", isBL = " + false
							+ ", bRptFlyFlm = " + isFlyFormula
							+ ", blType = " + blType
							);
				}
			}


			if (entity instanceof JetUResourceEntity)
				objectRef = (JetUResourceEntity) entity;


			JetRptObject tplGUIObj = EngineTools.getGroupTemplateGUIInfo(obj);
			// Only formula-like entities and customized measures get runtime suffixes and template
			// binding. Other fields keep their plain mapping name.
			if (objectRef instanceof JetUFormula || objectRef instanceof JetUFmlQueryField
					|| isCustomizedMeasure || entity instanceof JetRptQueryFlyFormula) {
				// when this measure refer to dynamic summary, then it should be regarded as dynamic measure, too.
				boolean bMayUseAggField = ReportTools.isUseDynamicSummary((JetUFormulaInterface)objectRef) || isCustomizedMeasure;

				String fstruction;

				// A non-heat-map chart takes its template info from the group info key. Everything
				// else takes it from the group template GUI object.
				if (obj instanceof JetRptChartPlatform && !((JetRptChartPlatform) obj).getDefinition().isHeatMapChart()) {
					fstruction = EngineTools.getTemplateUIInfo((IDataContainer) obj, rt.getGroupInfoKey());
				}
				else{
					fstruction = EngineTools.getTemplateUIInfoWithGroupUI(container, tplGUIObj);
				}

				if (bMayUseAggField){ //dynamic summary formula.
					bTrue = true;
					tplName = fstruction;


					// A dynamic summary gets its own runtime column per template position: the
					// mapping name plus "@_@" plus the template UI info, all upper case. For
					// example, "F1" with template info "sec1" becomes "F1@_@SEC1".
					eaddrname = eaddrname + "@_@" + fstruction;
					eaddrname = eaddrname.toUpperCase();

					Hashtable htDynSum = containerInfo.getHtDynamicSummary();
					if(htDynSum == null){
						htDynSum = new Hashtable();
						containerInfo.setHtDynamicSummary(htDynSum);
					}

					htDynSum.put(eaddrname, entity);

					if(isEnhanceMeasure)
						containerInfo.addEnhanceMeasure(eaddrname);
				}
				else{
					if(isDynamicSummary){ // refer to dynamic summary.
						bTrue = true;
						tplName = fstruction;
						// A formula that only refers to a dynamic summary is marked with "#_#"
						// instead of "@_@", so it stays apart from the dynamic summaries in the
						// runtime name map.
						eaddrname = eaddrname + "#_#" + fstruction;
						eaddrname = eaddrname.toUpperCase();
						containerInfo.addRefDynamicSummaryFormula(eaddrname, (JetUFormula)objectRef);
					}
				}

				IDataContainer dataCont = null;
                if (obj instanceof IDataContainer) {
                    dataCont = (IDataContainer) obj;
                } else {
                    dataCont = ObjectLogicFactory.getDataContainerLogic()
                            .getDataContainer((JetRptObject) obj, true);
                }

				// An area is resolved once more to its enclosing data container.
				if (dataCont instanceof JetRptArea) {
					dataCont = ObjectLogicFactory.getDataContainerLogic()
		                    .getDataContainer((JetRptObject) dataCont, true);
				}

				if (obj instanceof JetRptChartPlatform && !((JetRptChartPlatform) obj).getDefinition().isHeatMapChart()) {
					JetRptChartPlatform chart = (JetRptChartPlatform) obj;

					ChartDefinition cd = chart.getChartDefinition();
					String series = cd.getSeries();
					String category = cd.getCategory();

					// Group level for the chart: a dynamic summary takes its group-by value (0 for
					// other dynamic fields), a level chart takes 0, and a detail chart, a chart
					// with series or a chart without category takes 2. Any other chart takes 1.
					int group = -1;
					if (bMayUseAggField) {
						if (objectRef instanceof JetUSummary) {
							String groupby = ((JetUSummary) objectRef).getGroupByFld();
							try {
								// The group-by must be an integer. A negative value or a
								// non-integer value throws UserException 225029, and values above
								// 2 are capped at 2, so "5" gives 2.
								group = Integer.parseInt(groupby);
								if(group < 0){
									throw new UserException(225029,
											new String[]{eaddrname, "To go up the step of dynamic summary can not be used in chart."}, null);
								}
								group = Math.abs(group);

								if(group > 2)
									group = 2;
							} catch (NumberFormatException e) {
								throw new UserException(225029,
										new String[]{eaddrname, " Group by value error. It is not integer value for dynamic summary."}, null);
							}
						}
						else
							group = 0;
					}
					
					else if (chart.level.get())
						group = 0;
					else if (cd.isDetail() || series != null || category == null)
						group = 2;
					else
						group = 1;
					
					// When the chart is not the container itself, the formula is bound to a
					// template section. Otherwise only its group info key is recorded, which
					// defaults to the chart category.
					if (!containerInfo.container.getInstName().equals(chart.getInstName())){
						JetRptSection tplSec = null;
						
						if (tplGUIObj instanceof JetRptSection) 
							tplSec = (JetRptSection) tplGUIObj;
						
						JetRptBreakContainer bk = null;
						if(group != 0 && tplSec != null && !cd.isDetail()){
							JetObject parent = (JetObject)tplSec.getParent();
							if(parent instanceof JetRptBreakContainer)
								bk = (JetRptBreakContainer)parent;
							else if(parent instanceof JetRptSectionObject)
								bk = ((JetRptSectionObject)parent).getPage();
						}
						
						// Starting from the template section, group 1 moves to the first header of
						// the next break container and group 2 moves down up to two break levels.
						// Parallel group panels stop the walk.
						if(bk != null && !(bk instanceof JetRptParallelGroupPanel)){
							JetRptBreakContainer breakNode = bk.nextBreakContainer();
							if(group == 1){
								if(breakNode != null && !(breakNode instanceof JetRptParallelGroupPanel)){
									Vector vSection = breakNode.getHeaders();
									if(vSection != null && vSection.size() > 0)
										tplSec = (JetRptSection)vSection.elementAt(0);
								}
							}
							else{
								if(breakNode != null && !(breakNode instanceof JetRptParallelGroupPanel)){
									Vector vSection = breakNode.getHeaders();
									if(vSection != null && vSection.size() > 0)
										tplSec = (JetRptSection)vSection.elementAt(0);
									breakNode = breakNode.nextBreakContainer();
								}
								if(breakNode != null && !(breakNode instanceof JetRptParallelGroupPanel)){
									Vector vSection = breakNode.getHeaders();
									if(vSection != null && vSection.size() > 0)
										tplSec = (JetRptSection)vSection.elementAt(0);
								}
							}
						}
						//Chart controlled by parent
						if(tplSec != null){
							addFormulaSection(eaddrname, tplSec, containerInfo);
						}
					}
					else{ 
						String gis = rt.getGroupInfoKey();
						Hashtable ht = containerInfo.getRuntimeNameToGroupInfoKey();
						if(gis == null)
							gis = EngineConstantDef.GROUPINFO_CHART_CATEGORY;
						ht.put(eaddrname, gis);

					}

				} else if (dataCont instanceof JetRptMap){
					if (containerInfo.container.getInstName().equals(
							dataCont.getInstName())){
						// map's summary or dynamic summary formula. container --- map
						GroupStructionInfo gInfo = containerInfo.getGroupInfo();
						if (gInfo != null) {
							// For a map that is its own container, the formula is tied to the
							// deepest group in the chain.
							while (gInfo != null
									&& gInfo.getChild() != null) {
								gInfo= gInfo.getChild();
							}
							if (containerInfo.fmlWithoutSec == null)
								containerInfo.fmlWithoutSec = new Hashtable();
							containerInfo.fmlWithoutSec.put(eaddrname, gInfo);
						}
					} else {
						// map's detail field or dynamic summary formula. container --- section.
						JetRptSection tplSec = null;
						if (tplGUIObj instanceof JetRptSection)
							tplSec = (JetRptSection) tplGUIObj;
						if (tplSec != null)
							addFormulaSection(eaddrname, tplSec, containerInfo);
						else {
							if (containerInfo.fmlWithoutSec == null)
								containerInfo.fmlWithoutSec = new Hashtable();
							containerInfo.fmlWithoutSec.put(eaddrname, containerInfo.getContainer());
						}
					}
				} else if (tplGUIObj instanceof JetRptSection) {
					// section's summary or dynamic summary formula. container --- section.
					addFormulaSection(eaddrname, (JetRptSection) tplGUIObj, containerInfo);
				} else if (tplGUIObj instanceof JetRptBreakContainer) {
					// section's summary or dynamic summary formula. container --- group/page.
					addFormulaBreakContainer(eaddrname, (JetRptBreakContainer) tplGUIObj,
							containerInfo);
				} else {
					if (containerInfo.fmlWithoutSec == null)
						containerInfo.fmlWithoutSec = new Hashtable();
					containerInfo.fmlWithoutSec.put(eaddrname, containerInfo.getContainer());
				}
			}

			// The runtime name map for each container is created on first use. A plain mapping is
			// added only when the runtime name differs from fldname, ignoring case.
			if (container != null) {
				String containerRuntimeName = container.getInstName();
				ContainerRuntimeNameMap crnm = runtimeColMapPool.getContainerMap(containerRuntimeName);
				if (crnm == null) {
					crnm = new ContainerRuntimeNameMap(containerRuntimeName);
					runtimeColMapPool.addContainerRuntimeNameMap(containerRuntimeName, crnm);
				}

				if (bTrue)
					// Come from the dynamic summary agg desc.
					crnm.addDynamicSummary(fldname, eaddrname, tplName);
				else if (!fldname.equalsIgnoreCase(eaddrname))
					crnm.addRuntimeNameMapping(fldname, eaddrname);
			}

		}


		//push mapping name to agg parameters if the entity has a data provider.
		if (needsDataProviderParams(rt, objectRef, containerInfo.getContainer())) {
			containerInfo.addMappingFlds_pushAgg(eaddrname);
		}

		//put it to vector.
		if(!vector.contains(eaddrname.toUpperCase()))
			vector.addElement(eaddrname.toUpperCase());
	}

	return eaddrname;

	}

	/**
	 * Get runtime column name for a formula.
	 * @param fldname - Orginal formula mapping name
	 * @param formulaInterface - the real formula. it may be BL formula or DB formula.
	 * @param templateUIInfo - Template UI information.
	 * @see EngineTools.getTemplateUIInfo
	 */
	protected String getRuntimeColumnName(final String fldname, final JetUFormulaInterface formulaInterface, final String templateUIInfo){
		String runtimeColumnName = fldname;
		// A null formula interface leaves the name unchanged. Otherwise "f" with template info
		// "abc" gives "F@_@ABC".
		boolean bVar = formulaInterface != null && ReportTools.isUseDynamicSummary(formulaInterface);
		if(bVar)
			runtimeColumnName = (runtimeColumnName + "@_@" + templateUIInfo.toUpperCase()).toUpperCase();
		return runtimeColumnName;
	}

	/**
	 * The runtime column name is written only when it differs from colName, ignoring case.
	 */
	protected synchronized void setRuntimeColumnName(final Object objectRef, final String colName) {
		String rcname = "";
		if (objectRef instanceof JetRptDBField) {
			if(!((JetRptDBField) objectRef).runtimeColumnName.get().equalsIgnoreCase(colName)) //only DBField has the runtime column name. 
				((JetRptDBField) objectRef).runtimeColumnName.set(colName);
		}
		else if(objectRef instanceof JetProperty) {
			((JetProperty)objectRef).setRuntimeChangeBy(colName);
		}
	}

	/**
	 * Get the container information of an object.
	 */
	protected IDataContainer getContainerByObject(final JetObject obj) {
		IDataContainer dataPanel = null;
		int prop = 1; //never used.
		JetObject dataParent = obj;
		// walk up to the nearest data container that is not a section
		while(dataParent != null && (!(dataParent instanceof IDataContainer) || dataParent instanceof JetRptSection))
			dataParent = (JetObject) dataParent.getParent();
		if(dataParent != null)
			dataPanel = getfitDataContainerNode((IDataContainer)dataParent, false);
		return dataPanel;
	}

	private final void addFormulaSection(final String fieldName, final JetRptSection tplSec, final ContainerInfo containerInfo) {
		// A formulaToSection value is a single JetRptSection until a second section arrives, and
		// from then on a Vector of sections. Readers must handle both forms. Adding the same
		// section again appends it again.
		Object obj = containerInfo.formulaToSection.get(fieldName);
		if(obj == null)
			containerInfo.formulaToSection.put(fieldName, tplSec);
        else {
        	Vector vFormulaCat = null;
        	if (! (obj instanceof Vector)) {
	        	vFormulaCat = new Vector();
    			containerInfo.formulaToSection.put(fieldName, vFormulaCat);
    			vFormulaCat.addElement(obj);
        	} else {
        		vFormulaCat = (Vector)obj;
        	}
        	vFormulaCat.addElement(tplSec);
        } 
	}

	/** DataContainer名称到作用于它的OnScreenFilter列表的缓存 */
    protected Hashtable htDcToOnScreenFilters = null;

	protected OSFWithDcManager osfWithDcManager =null;

	protected DataChannelManager dataChannelManager = null;

	/**
	 * 记录DataContainer和动态汇总配置的对应关系，例如：
	 * table1Formula(gsum(table1viewXXXXX.NETSALES)),table1viewXXXXX,'NETSALES'
	 * 其对应关系为:(table1Formula，((table1,table1ViewXXXXX,'NETSALES'),(table2,table2ViewXXXXX,'NETSALES'),...))
     * @param formulaName FormulaName
     * @param formBreakContainer FormBreakContainer
     * @param dcInfo DataContainerInfo
     * 由于上面的表达式很可能被别的DataContainer引用，需要添加一个它被引用的层，将其加入缓冲，以便
     * 很快获得其引用的User Object :gsum(table1viewXXXXX.NETSALES)
     */
	private final void addFormulaBreakContainer(String formulaName,
			JetRptBreakContainer formBreakContainer,
			ContainerInfo dcInfo) {
		// Each formula name maps either to a single JetRptBreakContainer or, once a second one
		// arrives, to a Vector of them, so readers of this table must accept both shapes. Adding
		// the same container twice stores it twice.
		Hashtable htFmlToBreakDataContainer = dcInfo.getFormulaToBreakContainer();
		if(htFmlToBreakDataContainer==null){
			 htFmlToBreakDataContainer = new Hashtable();
			dcInfo.setFormulaToBreakContainer(htFmlToBreakDataContainer);
		}
		Object obj = htFmlToBreakDataContainer.get(formulaName);
		Vector vInControl=null;
		if(obj==null){
			htFmlToBreakDataContainer.put(formulaName, formBreakContainer);
		}
		else{
			// On the second registration the stored single value is wrapped: the Vector receives
			// the old container first and the new one after it, keeping arrival order.
			if (!(obj instanceof Vector)) {
				vInControl = new Vector();
				htFmlToBreakDataContainer.put(formulaName, vInControl);
				vInControl.addElement(obj);
			}
			else vInControl =(Vector) obj;
			vInControl.addElement(formBreakContainer);
		}
    }

	/**
     * @param containerInfo
	 * @param queryInfo
	 * @param resourceName
	 * @return Object
	 */
	protected Object getResourceEntity(ContainerInfo containerInfo
			,QueryInfo queryInfo ,String resourceName) {
		return getResourceEntity(containerInfo, queryInfo,resourceName, false);
	}

	/**
     * @param containerInfo
	 * @param queryInfo
	 * @param resourceName
	 * @param isRmvDCFml
	 * @return Object
	 */
	protected Object getResourceEntity(ContainerInfo containerInfo
			,QueryInfo queryInfo ,String resourceName ,boolean isRmvDCFml){
		Object resourceEntity =null;
		JetUUniverse uUniverse = rptEngineEnv.getUniverse();
		// With an unknown data set type nothing is looked up and null is returned. When no
		// QueryInfo is passed, one is built from the container's own data source, query, BL name
		// and resource type.
		if(containerInfo.dataSetType!=ContainerInfo.DATASET_UNKNOWN){
			if (queryInfo ==null) {
				queryInfo = new QueryInfoImpl(
						"", 
						containerInfo.getDataSourceName(), 
						containerInfo.getQueryName(), 
						containerInfo.getBLName(),
						containerInfo.getDataResourceType());
			}
			resourceEntity = ReportTools.getResourceObject(uUniverse,rptReport,
					queryInfo,resourceName,isRmvDCFml,containerInfo.includingDC,containerInfo.rptUFmls);
		}
		return resourceEntity;
	}

	protected JetRptFlyFormula getOnTheFlyFormulaByMappingName(ContainerInfo containerInfo, String mappingName) {
		Scope scope = getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo);
		return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getOnTheFlyFormulaByMappingName(scope, mappingName);
	}

	/**
	 * 取得动态汇总配置，先从资源中查找，找不到时再从containerInfo的动态汇总formula中查找
	 * @param containerInfo
	 * @param refMeasureName
	 * @return Object
	 */
	private  Object getDynamicSummary(ContainerInfo containerInfo,String refMeasureName){
		Object dynamicSummary = null;
 if (containerInfo.dataSetType == ContainerInfo.DATASET_UNKNOWN) {

		} else {
			dynamicSummary = getResourceEntity(containerInfo, null,
					refMeasureName, false);
		}

		// The container's own dynamic summary formulas are consulted only when the resource lookup
		// gives nothing. This includes the unknown-type case, where the lookup is skipped.
		if (dynamicSummary == null
				&& containerInfo.getRefDynamicSummaryFormula() != null)
			dynamicSummary = containerInfo.getRefDynamicSummaryFormula().get(
					refMeasureName);

		return dynamicSummary;
	}

	protected String[] getAllDataContainerNodes() {
		return rptViewCenter.getAllDataContainerNames();
	}

	protected IDataContainer[] getAllDataContainerInCenter() {
		String[] dataContaineName =getAllDataContainerNodes();
		// The array has one slot per name, at the same index. Slots whose container is absent from
		// the view center stay null, so callers must skip nulls. A null name array gives an empty
		// array.
		IDataContainer[] datacontainers = new IDataContainer[dataContaineName == null ? 0
				: dataContaineName.length];
		for (int i = 0; i < datacontainers.length; i++) {
			String name = dataContaineName[i];
			if (rptViewCenter.containDataContainer(name)
					&& rptViewCenter.getContainerInfo(name) != null)
				datacontainers[i] = rptViewCenter.getContainerInfo(name)
						.container;
		}
		return datacontainers;
	}

	public static Scope getScope(JetRptReport rptReport, JetUUniverse uUniverse, ContainerInfo containerInfo) {
		IDataContainer dc = containerInfo.getContainer();
		// Casting a null container is legal, so the data set lookup runs before the null test
		// below.
		DataSet ds = ReportTools.getDataSet((JetRptObject)dc);
		if (dc != null) {
			return new DCScope(uUniverse,rptReport,dc); 
		}
		else if (ds != null) {
			int dataResourceType = ds.getDataResourceType();
			// Both branches build the Scope with resource type 2; the first passes the data set's
			// own type, which equals 2 there. They differ only in the trace. When dc is non-null a
			// DCScope is used whatever the data set is.
			if (dataResourceType == 2) {
				return new Scope(rptReport, uUniverse, containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName, ds.getDataResourceType()); 
			}
			else {
				if (JRLog.isTrace(6))
					JRLog.trace(6, "getScope: dataContainer("+ containerInfo.getContainer() +")'s dataResourceType=" + dataResourceType +" is neithor BL nor BV, use BL to generate Scope");
				return new Scope(rptReport, uUniverse, containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName, 2); 
			}
		}
		else {
			// other cases, use BL
			if (JRLog.isTrace(6))
			JRLog.trace(6, "getScope: dataContainer("+ containerInfo.getContainer() +")'s getDataSet is null, use BL to generate Scope");
			return new Scope(rptReport, uUniverse, containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName , 2);
		} 
	}

	/**
	 * 得到这个DataContainer上的On Fly Formula的formula name/formula object对应的HastTable
	 * @param containerInfo
	 */
	public Hashtable getHtJetRptFlyFormulaCollection(ContainerInfo containerInfo) {

		long startTime = 0;
		// Timing is taken only when trace level 5 is on.
		if (JRLog.isTrace(5))
			startTime = System.currentTimeMillis();

		Hashtable htJetFlyFormulaCollection = null;
		htJetFlyFormulaCollection = new Hashtable();

		List list = containerInfo.getDynamicFormulaList(rptReport);

		JetRptAbstractFormula abstractFormula;
		JetUFormula uFormula;
		for (int i = 0; i < list.size(); i++) {
			abstractFormula = (JetRptAbstractFormula) list.get(i);
			uFormula = abstractFormula.getJetUFormula();
			// Keys are upper-cased mapping names, so names differing only in case collide and the
			// later formula wins. Hashtable rejects null keys and values, so each formula needs a
			// mapping name and a JetUFormula.
			htJetFlyFormulaCollection.put(abstractFormula.getMappingName().toUpperCase(), uFormula);
		}

		if (JRLog.isTrace(5)) {
			long endTime = System.currentTimeMillis();
			String traceName = name();
			JRLog.trace(5, traceName +" JEngineInitializer.getHtJetRptFlyFormulaCollection is " + htJetFlyFormulaCollection + ",  [ELAPSED]: " + new Long(endTime - startTime).toString() + " ms");
		}
		return htJetFlyFormulaCollection;
	}

	public Hashtable getOnFlyFmlsMapDisplayNameRelation(ContainerInfo containerInfo) {

		long startTime = 0;
		if (JRLog.isTrace(5))
			startTime = System.currentTimeMillis();

		Hashtable flyFmlsMapDisplayNameRelation = null;
		flyFmlsMapDisplayNameRelation = new Hashtable();
		List list = containerInfo.getDynamicFormulaList(rptReport);
		
		JetRptAbstractFormula abstractFormula;
		JetUFormula uFormula;
		for (int i = 0; i < list.size(); i++) {
			abstractFormula = (JetRptAbstractFormula) list.get(i);
			uFormula = abstractFormula.getJetUFormula();
			// Display names must be non-null here, for the same Hashtable reason.
			flyFmlsMapDisplayNameRelation.put(abstractFormula.getMappingName().toUpperCase(), abstractFormula.getDisplayName());
		}

		if (JRLog.isTrace(5)) {
			long endTime = System.currentTimeMillis();
			String traceName = name();
			JRLog.trace(5, traceName +" JEngineInitializer.getOnFlyFmlsMapDisplayNameRelation is " + flyFmlsMapDisplayNameRelation + ",  [ELAPSED]: " + new Long(endTime - startTime).toString() + " ms");
		}
		return flyFmlsMapDisplayNameRelation;
	}

	protected void setNameInfo(String nameInfo) {
		// A null name keeps the current trace prefix.
		if (nameInfo != null) {
			logPrefix = nameInfo;
		}
	}

	String name() {
		return logPrefix;
	}

	/**
	 * 收集formula(及其引用的on the fly formula)中的引用Measure和动态汇总描述，
	 * 如果两者都没有则返回null，否则返回(flyFormulaNames, refMeasures, dynamicSummaryDescs)
	 */
	private Vector collectMeasureRefs(ContainerInfo containerInfo, boolean isRmvDCFml, JetRptAbstractFormula formula) {
		Vector vFlyFormulaNames = new Vector();
		Vector vRefMeasures = new Vector();
		Vector vDynamicSummaryDesc = new Vector();
		collectMeasureRefs(containerInfo, isRmvDCFml, formula, vFlyFormulaNames, vRefMeasures, vDynamicSummaryDesc);
		// Fly formula names are only collected when something was found, so this check covers all
		// three lists. The result order is names, measures, descriptors.
		if (vRefMeasures.size() <= 0 && vDynamicSummaryDesc.size() <= 0)
			return null;
		Vector v = new Vector();
		v.add(vFlyFormulaNames);
		v.add(vRefMeasures);
		v.add(vDynamicSummaryDesc);
		return v;
	}

	/**
	 * 递归收集formula中的引用Measure和动态汇总描述，返回是否找到了其中之一
	 */
	private boolean collectMeasureRefs(ContainerInfo containerInfo, boolean isRmvDCFml, JetRptAbstractFormula formula,
			Vector vFlyFormulaNames, Vector vRefMeasures, Vector vDynamicSummaryDesc) {
		boolean found = false;
		Vector allRefMeasures = formula.getJetUFormula().formulainfo.getAllRefMeasures();
		// Measure names are kept once each. Dynamic summary descriptors are not deduplicated and
		// repeat when the same aggregation is reached through several references.
		for (String measureName : (Vector<String>) allRefMeasures) {
			if (!vRefMeasures.contains(measureName))
				vRefMeasures.add(measureName);
		}
		if (allRefMeasures.size() > 0)
			found = true;
		for (Aggregation aggregation : (Vector<Aggregation>) formula.getJetUFormula().formulainfo.refAggregation) {
			AggDesc aggDesc = aggregation.getAggDesc();
			if (aggDesc.isDynamicSummary()) {
				vDynamicSummaryDesc.add(aggDesc);
				if (!found)
					found = true;
			}
		}
		Vector refFormuFld = formula.getJetUFormula().getRefFormuFld();
		for (int i = 0; i < refFormuFld.size(); i++) {
			String refName = (String) refFormuFld.get(i);
			// Each reference is resolved through a freshly built Scope. A name that is not an
			// on-the-fly formula, including a null result, is skipped.
			JetRptFlyFormula refFlyFormula = getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo)
					.getOnTheFlyFormulaByMappingName(refName);
			if (refFlyFormula instanceof JetRptFlyFormula)
				found |= collectMeasureRefs(containerInfo, isRmvDCFml, refFlyFormula, vFlyFormulaNames,
						vRefMeasures, vDynamicSummaryDesc);
		}
		// A fly formula's own name is added only after its references are walked, so referenced
		// formulas precede their users. For A referring to B, with both found, the names read B,
		// A.
		if (found && formula instanceof JetRptFlyFormula
				&& !vFlyFormulaNames.contains(((JetRptFlyFormula) formula).getQualifyDisplayName()))
			vFlyFormulaNames.add(((JetRptFlyFormula) formula).getQualifiedDisplayName());
		return found;
	}

	/**
     * 通过formula找到所有的包含在formula中的计算字段，这些字段包括普通字段也包括动态汇总字段
     * 返回一个Vector，依次包含四个Vector：
     * 1.普通字段
     * 2.引用了动态汇总的复合Formula
     * 3.使用动态汇总的Formula
     * 4.动态汇总字段的描述对象
     * @param mappingName 需要查询的Formula
     * @param containerInfo
     * @param queryInfo
     * @param isRmvDCFml
     * @return 没有动态汇总时返回null
     */
     private Vector getSummaryEnhanceInfo(String mappingName, ContainerInfo containerInfo,
             QueryInfo queryInfo,boolean isRmvDCFml) {
    	 Object obj = getResourceEntity(containerInfo,queryInfo,mappingName,isRmvDCFml);
    	 if(!(obj instanceof JetUFormula))
    		 return null;
    	 JetUFormula rsFml = (JetUFormula) obj;
    	 // When the requested formula itself uses dynamic summary, null is returned at once, the
    	 // same as when nothing is found.
    	 if(ReportTools.isUseDynamicSummary(rsFml))
			 return null;
			//Formula中的普通字段
         Vector enhanceMeasure = new Vector();
         //引用了动态汇总的复合Formula
         Vector dynamicSummary = new Vector();
         //使用动态汇总的Formula，这些Formula必须在计算之前被计算
         Vector enhanceFhancedFormula = new Vector();

         //Formula中的动态汇总字段的描述对象
         Vector v_dynamicSummaryDesc = new Vector();
         //取得这个公式中所有的动态汇总聚合函数
         for (int i = 0; i < rsFml.formulainfo.refAggregation.size(); i++) {
             Aggregation aggregation = (Aggregation) rsFml.formulainfo.
                                       refAggregation.get(i);
             AggDesc aggDesc = aggregation.getAggDesc();
             if (aggDesc.isDynamicSummary()) {
              v_dynamicSummaryDesc.add(aggDesc);
            }
         }
			// 取得的被这个公式引用的公式信息
			Vector refFormuFld = rsFml.getRefFormuFld();
			for (int i = 0; i < refFormuFld.size(); i++) {
				Object formula = getResourceEntity(containerInfo,queryInfo,(String)refFormuFld.get(i),isRmvDCFml);
         		if (formula instanceof JetUFormula) {
             	// 递归地将引用的formula分别添加到适当的列表中
             	collectEnhanceInfo(containerInfo, queryInfo, isRmvDCFml, (JetUFormula) formula, enhanceMeasure,
                                dynamicSummary, enhanceFhancedFormula,v_dynamicSummaryDesc);
         		}
			}
			//如果维护有动态汇总的公式，即使没有其他字段引用也要生成对应的vector
			if(enhanceFhancedFormula.size()>0||v_dynamicSummaryDesc.size()>0){
				Vector v = new Vector();
				v.add(enhanceMeasure);
				v.add(dynamicSummary);
				v.add(enhanceFhancedFormula);
				v.add(v_dynamicSummaryDesc);

				return v;
			}
			return null;
     }

     /**
     * 用来维护这个公式中所有的引用字段，并识别是普通字段还是一个复合字段
     * 如果是普通字段将字段添加到enhanceMeasure中，如果是复合字段再递归调用该方法
     * 比较每次从公式中取得的字段是否是动态汇总字段，如果是动态汇总字段，就用一个标识
     * 作为在递归调用后的返回值
     * @param containerInfo ContainerInfo
     * @param queryInfo QueryInfo
     * @param isRomveFml boolean
     * @param jetUFormula JetUFormula
     * @param enhanceMeasure Vector
     * @param dynamicSummary Vector
     * @param enhanceFhancedFormula Vector
     * @param v_dynamicSummaryDesc Vector
     * @return boolean
     */
     private boolean collectEnhanceInfo(ContainerInfo containerInfo,
    		 					    QueryInfo queryInfo,
    		 					    boolean isRomveFml,
                                    JetUFormula jetUFormula,
                                    Vector enhanceMeasure,
                                    Vector dynamicSummary,
                                    Vector enhanceFhancedFormula,
                                    Vector v_dynamicSummaryDesc
                                    ) {
         //取得公式
  		if(ReportTools.isUseDynamicSummary(jetUFormula)){
  			enhanceFhancedFormula.add(jetUFormula);
  			return true;
  		}
  		
         boolean containsDS = false;
         //取得这个公式中所有的动态汇总聚合函数
         for (int i = 0; i < jetUFormula.formulainfo.refAggregation.size(); i++) {
             Aggregation aggregation = (Aggregation) jetUFormula.formulainfo.
                                       refAggregation.get(i);
             AggDesc aggDesc = aggregation.getAggDesc();
             if (aggDesc.isDynamicSummary()) {
            	 v_dynamicSummaryDesc.add(aggDesc);
            	if (!containsDS) {
                    containsDS = true;
                }
            }
         }
         // 取得的被这个公式引用的公式信息
         Vector refFormuFld = jetUFormula.getRefFormuFld();

         //如果普通字段（字段）个数为0，则这个公式中既不包含动态汇总也没有其他引用，则直接作为一个普通字段
         if (refFormuFld.size() == 0&&!containsDS) { //Measure
             enhanceMeasure.add(jetUFormula);
             return false;
         }

         // dynamicSummary is filled after the recursion, so referenced formulas come before the
         // formulas that use them. A formula whose references carry no dynamic summary adds
         // nothing for itself. Only its leaves land in enhanceMeasure, once for each path that
         // reaches them.
         for (int i = 0; i < refFormuFld.size(); i++) {
             JetUFormula refFml = null;
             Object obje = getResourceEntity(containerInfo, queryInfo, (String)refFormuFld.get(i), isRomveFml);
             if (obje instanceof JetUFormula) {
                 refFml = (JetUFormula)obje;
                 containsDS |= collectEnhanceInfo(containerInfo, queryInfo, isRomveFml, refFml,
                                              enhanceMeasure, dynamicSummary,
                                              enhanceFhancedFormula,v_dynamicSummaryDesc);
             }
         }
         if (containsDS) { //Disposed
             dynamicSummary.add(jetUFormula);
         }

         return containsDS;
     }

	/*
	 * 清除htDcToOnScreenFilters的缓存数据，一般来说，外部的class如果影响到OSF，就需要清除它
	 */
	protected synchronized void clearhtDcToOnScreenFilters() {
		// Both caches are dropped together. The next getOnScreenFilter or getAllOnScreenFilters
		// call rebuilds them from the current report tree.
		htDcToOnScreenFilters = null;
		entryList=null;
		if (JRLog.isTrace(6))
			JRLog.trace(6, "[OnScreenFilter] clearhtDcToOnScreenFilters()");
	}

	/*
	 * 请关闭所有不用的DataChannel的资源
	 */
	protected synchronized void  closeAllUnusedDataChannels(){
		if (osfWithDcManager != null) {
			// Nothing happens until a manager exists. The new manager is built from the current
			// filter map, which may be null right after a clear. It is handed to the channel
			// manager before it replaces the old one.
			OSFWithDcManager newOSFWithDcManager = new OSFWithDcManager(rptEngineEnv.getUniverse(), rptReport, htDcToOnScreenFilters);
			if (dataChannelManager != null) {
				dataChannelManager.closeAllUnusedDataChannels(newOSFWithDcManager);
			}
			osfWithDcManager = newOSFWithDcManager;
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "[OnScreenFilter] closeAllUnusedDataChannels()");
	}

	/**
	 * 将所有的OnScreenFilter的applyTo记录，放置于htDcToOnScreenFilters中，以被后面使用
	 */
	private void buildOnScreenFilterMap(){
		// The map is always rebuilt from scratch. This runs only from the synchronized
		// getOnScreenFilter, under its lock.
		htDcToOnScreenFilters = new Hashtable();
		OnScreenFilterLogic osfLogic = ObjectLogicFactory.getOnScreenFilterLogic();
		List onScreenFilters = getAllOnScreenFilters();
		StringBuilder sb = new StringBuilder();
		/*
		 * 检查所有的OSF的applyTo
		 */
		for (int j=0; j<onScreenFilters.size(); j++) {
			OnScreenFilter onScreenFilter = (OnScreenFilter)onScreenFilters.get(j);
			sb.append(((JetRptObject)onScreenFilter).getInstName() + " : ");
			//查看该filter有哪些DataCotnainer需要应用过来值
			/*
			 * 检查受影响到的每个DataContainer
			 */
			for (IDataContainer dc : (List<IDataContainer>) osfLogic.getOnScreenFilterAppliedTo(rptEngineEnv.getUniverse(), onScreenFilter, rptReport, true)) {
				String dcName = dc.getInstName();
				sb.append(dcName + "; ");
				
				//如果没有该DataContainer的记录表，生成一个
				List ds = (List)htDcToOnScreenFilters.get(dcName);
				if (ds == null) {
					ds = new Vector();// 生成一个新的OnScreenFilter的容器，容纳关系
					htDcToOnScreenFilters.put(dcName, ds);
				}
				ds.add(onScreenFilter);
			}
			sb.append("\r\n");
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "[OnScreenFilter] initOnScreenFilterCacheInfo()\r\n" + sb.toString());
	}

	public synchronized List getOnScreenFilter(String dataContainerName){
		if(htDcToOnScreenFilters==null){
			//缓存全部OSF的配置信息
			buildOnScreenFilterMap();
		}
		// This returns null, not an empty list, for a container no filter applies to. The list
		// returned is the cached one.
		List ds = (List)htDcToOnScreenFilters.get(dataContainerName);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "[OnScreenFilter] getOnScreenFilter(" + dataContainerName + ") = " + ds);
		return ds;
	}

     /**
      * 从当前的ReportObject tree中，找出所有的OnScreenFilter
      * @return List
      */
    public synchronized List getAllOnScreenFilters() {
        // The tree is walked once and cached until clearhtDcToOnScreenFilters. The same list
        // instance is returned every time and is never null, even for a report without filters.
        if (entryList == null) {
            entryList = new Vector(0);
            TreeIterater treeIterater = new TreeIterater(rptReport, false) ;
            JetObject treeNodeObject = null;
            while ((treeNodeObject=(JetObject)treeIterater.next())!=null) {
                if (treeNodeObject instanceof OnScreenFilter) {
                    entryList.add((OnScreenFilter)treeNodeObject);
                }
            }
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "[OnScreenFilter] getAllFilterControl() = " + entryList);
        return entryList;
    }

    public synchronized List getAllFilterControl() {
        /*
         * 获取所有OnScreenFilter
         */
        List keys = getAllOnScreenFilters();
        List vfilterControl = null;
        // keys is never null here, since getAllOnScreenFilters always returns a list. A new Vector
        // is built on each call.
        if(keys!=null) {
        	/*
        	 * 找出所有FilterControl
        	 */
            vfilterControl = new Vector();
            for(OnScreenFilter onScreenFilter : (List<OnScreenFilter>) keys) {
                if(onScreenFilter instanceof JetRptFilterControl) {
                    vfilterControl.add(onScreenFilter);
                }
            }
        }
        return(vfilterControl);
    }

    /*
     * 取得作用于该DataContainer的OnScreenFilter所使用的列名
     */
    private List getOnScreenFilterColumnNames(IDataContainer dc){
    	String dcName = dc.getInstName();
    	Vector vMappingName = new Vector(0);
    	
    	List filters = getOnScreenFilter(dcName);
        // A container with no filters gives an empty list rather than null.
        if(filters==null) return vMappingName;
        
        return OnScreenFilterTool.getColumnNameForOnScreenFilter(
        		rptEngineEnv.getUniverse()
        		, filters
        		, dc);
    }

 	public static SubRptParamInfo mergeSubRptParamInfos(List subRptParamInfoInfos) {
 		// An empty input list gives an empty SubRptParamInfo. Parameter maps use putAll, so for a
 		// shared key the last input wins. Return values and link params are appended with
 		// duplicates kept.
 		SubRptParamInfo subRptParamInfo = new SubRptParamInfo();
 		
 		for (SubRptParamInfo example : (List<SubRptParamInfo>) subRptParamInfoInfos) {
 			subRptParamInfo.getParamToSubRpt().putAll(example.getParamToSubRpt());
 			Enumeration relationKeys = example.getSubRptAvlGrp().keys();
 			while (relationKeys.hasMoreElements()) {
				String key = (String) relationKeys.nextElement();
				Object obj = subRptParamInfo.getSubRptAvlGrp().get(key);
 				// For a group key seen for the first time, its SubRptAvlGrp, SubRptParmLAuto and
 				// SubRptImpParmVal entries are all taken from that same input.
 				if(obj==null) {
 					subRptParamInfo.getSubRptAvlGrp().put(key, example.getSubRptAvlGrp().get(key));
 					subRptParamInfo.getSubRptParmLAuto().put(key, example.getSubRptParmLAuto().get(key));
 					subRptParamInfo.getSubRptImpParmVal().put(key, example.getSubRptImpParmVal().get(key));
 				}
 				else {
 					Map m = (Map)obj;
 					Object[] keys = example.getSubRptAvlGrp().keySet().toArray(new Object[0]);
 					for (int j = 0; j < keys.length; j++) {
 						if (!m.containsKey(keys[j]))
 							m.put(keys[j], example.getSubRptAvlGrp().get(keys[j]));
 					}
 				}
 			}
            subRptParamInfo.getSubRptParams().putAll(example.getSubRptParams());
            subRptParamInfo.getSubRptReturnValues().addAll(example.getSubRptReturnValues());
            subRptParamInfo.getSubRptLinkParams().addAll(example.getSubRptLinkParams());
 		}
 		return subRptParamInfo;
 	}

	public List getDirectlyUsedBlNames(String dcName){
		// Names are computed once per container name and kept for the life of this object.
		// Clearing the filter caches does not reset them.
		if(!dcUsedBlNames.containsKey(dcName)){
			Vector vBLName =new Vector();
			collectBLNames(rptReport.nameToObject(dcName),vBLName);
			dcUsedBlNames.put(dcName, vBLName);
		}
		 return (List)dcUsedBlNames.get(dcName);
	}

		private void addUniqueName(String instName,List vBLName){
			// Null, empty and already present names are dropped, so the list keeps first-seen
			// order without repeats.
			if(instName!=null&&!instName.equals("")&&!vBLName.contains(instName))
				vBLName.add(instName);
		}

	    private void collectBLNames(JetObject rptobj,List vBLName){
	        //add Properties;
	        Hashtable props = rptobj.getProperties();
	        // Hashtable enumeration order is unspecified, so names taken from properties come in
	        // no fixed order.
	        Enumeration keys = props.keys();
	        while(keys.hasMoreElements() ) {
	            Object key = keys.nextElement();
	            JetProperty prop = (JetProperty)props.get(key);
	            // A property bound to a BL contributes the upper-cased BL name. Otherwise a
	            // JetBLColumnable property contributes its string form.
	            if (prop.isChangeByBL()) {
	            	addUniqueName(prop.getChangeByBLName().toUpperCase(),vBLName);
	            }
	            else if(prop instanceof JetBLColumnable) {
	            	addUniqueName(prop.toString(),vBLName);
	            }
	        }
	        
	        /*
	         * 检查Chart Platform上的配置
	         */
	        if (rptobj instanceof JetRptChartPlatform) {
	            JetRptChartPlatform chartPlatform = (JetRptChartPlatform)rptobj;
	            chartPlatform.isBVData.get();

	            /**
	             * get seperate strings from IndexedFields, series, and
	             * category
	             */
	            ChartDefinition cd = chartPlatform.getChartDefinition();
	            String series = cd.getSeries();
	            String category = cd.getCategory();
	            String[] indexedFieldsStr = cd.getIndexedFieldNames();
	            addUniqueName(series,vBLName);
	            addUniqueName(category,vBLName);

	            // getIndexedFieldNames must not return null, or this loop throws.
	            for (String indexFld : indexedFieldsStr) {
	            	addUniqueName(indexFld,vBLName);
	            }
	            addUniqueName(cd.getMotionField(),vBLName);
	        }
	        
	        if(rptobj instanceof JetContainable){
	        	JetContainable container = (JetContainable) rptobj;
	            for (Object child : container.getChildren()) {
	            	ObjectLogicFactory.getDataContainerLogic();
	
	                //如果chlid是JetRptSectionObject对象，忽略。
	                if (child instanceof JetRptSectionObject) 
	                	continue;
	                if (child instanceof JetRptNewTable) 
	                	continue;
	                if (child instanceof JetRptChartPlatform) 
	                	continue;
	                if (child instanceof JetRptTabular)
	                	continue;
					if (child instanceof JetRptReportBody)
						continue;	
					if (child instanceof JetRptCTCrossTab)
	                	continue;
					if (child instanceof JetRptMap)
						continue;
	                if (child instanceof JetRptMultiValueContainer) 
	                	continue;
	        		
	                if (child instanceof JetObject)
	                	collectBLNames((JetObject) child,vBLName);
	            }
	        }
	    }

	private boolean hasDynamicSummary(MeasureInfo info,JetUUniverse uUniverse,
	            ContainerInfo containerInfo,
	            QueryInfo queryInfo){
    		// The mapping name is upper-cased before lookup. Anything other than a JetUFormula,
    		// including null, gives false.
    		Object resourceEntity = getResourceEntity(containerInfo, queryInfo, info.
                                                      getRefMappingName().toUpperCase());
	    	if (!(resourceEntity instanceof JetUFormula))
	    		return false;
	    	 JetUFormula jetFml = (JetUFormula)resourceEntity;
	                
	   		 return ReportTools.isSummaryRefernced(jetFml.createNewJetRptFmlInstance(),
	   				 getScope(rptReport,rptEngineEnv.getUniverse(),containerInfo));
	    }

	public Hashtable getParamInSubSec() {
		return paramInSubSec;
	}

	public boolean isCompressNoRecord() {
		return noRecordCompress;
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
		Vector sumEnhanceInfo = getSummaryEnhanceInfo(formulaName, containerInfo, queryInfo,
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
					String tempRuntimeNameMap = addComplexFormula(resourceEntity,
							jo, resourceEntity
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
								.addMeasure(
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
	private boolean needsDataProviderParams(SourceDesc currSD, JetUResourceEntity resourceEntity, IDataContainer instObject) {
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
		createContainerTemplateInfos(null, dcStructure,reportFullInfo);
		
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
			specPahCategories.addElements(ivGrouoExpPos, true);
		}
		
		RuntimeColMapPool tmpPool = reportFullInfo.getRuntimeColMapPool();
		if(tmpPool != null){
			// A null pool leaves the current pool in place rather than clearing it.
			this.runtimeColMapPool  = (RuntimeColMapPool)tmpPool.clone();
		}
		
		Hashtable tmpCf = rptDirectInfo.getcfObjectToSupresss();
		if(tmpCf != null) applyConditionalFormatNames(tmpCf);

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
	private void createContainerTemplateInfos(IDataContainer parentContainer, DataConatinerStructureNode curNode, ReportFullInfo rptFullInfo) throws JRScheduleException{
		
		String instanceName = curNode.getDataContainerInstName();
		// The instance name must resolve in rptReport, because createContainerTemplateInfo dereferences dc right away.
		IDataContainer dc = (IDataContainer)this.rptReport.nameToObject( instanceName );
		DataContainerFullInfo dcFullInfo = rptFullInfo.getContainerFullInfo(instanceName);
		
		DataContainerDirectInfo combineDCInfo = InfoTools.getCombinContainerDirectInfo(instanceName,
							rptFullInfo, rptFullInfo.getReportDirectInfo());
		
		createContainerTemplateInfo(parentContainer, dc, combineDCInfo,dcFullInfo);
		
		DataConatinerStructureNode[] childNodes = curNode.getChildren();
		for (int i = 0; i < childNodes.length; i++) {
			createContainerTemplateInfos(dc, childNodes[i], rptFullInfo);
		}
	}

	/**
	 *  为每一个数据容器创建 template info
	 * @param parentContainer dc的父节点 数据容器
	 * @param dc dc 数据容器
	 */
	private void createContainerTemplateInfo(IDataContainer parentContainer, IDataContainer dc, 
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

			this.loadDataSourceFormulaClasses(containerInfo);
			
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

	/**
	* Checks whether the field's value must not be cached.
	*
	* @param field the database field to check
	*/
	protected boolean isNoCacheValue(JetRptDBField field)
	{
		boolean retResult = false;
		boolean recycled = false;

		if (field.cacheValue.get())
		{
			// Caching is judged per detail panel only for fields whose cacheValue is set; fields
			// in any other parent skip the recycle check.
			if (field.getParent() instanceof JetRptDetailPanel && field.getParent() != null)
			{
				if (field.getParent() instanceof JetRptDetailPanel)
				{
					JetRptDetailPanel dtpanel = (JetRptDetailPanel)field.getParent();
					// The recycle status is computed once per panel. Later fields in the same
					// panel reuse it until the panel's refreshed flag is cleared.
					if (!dtpanel.isRefreshed())
					{
						DSObjectRecycler.setRecycleStatus(dtpanel);
						dtpanel.setRefreshed(true);
					}
					recycled = dtpanel.canBeRecycled();
				}
			}
		}

		// A field is not cached when its panel can be recycled, or when its own properties rule
		// caching out.
		if (recycled || isNoCacheValueFromProperty(field))
		{
			retResult = true;
		}
		return retResult;
	}

	protected boolean isNoCacheValueFromProperty(JetRptDBField field)
	{
		boolean retResult = false;
		// A field with cacheValue off or with bFFormat set is never cached.
		if (!field.cacheValue.get() || field.bFFormat)
		{
			retResult = true;
		}
		return retResult;
	}

	/**
	* Check if a chart platform has a running total field. Will search through the indexed fields of the chart definition.
	* 
	* @param cp the chart platform to check
	*/
	private boolean hasRunningTotal(JetRptChartPlatform cp)
	{
		boolean bvdata = cp.isBVData.get();
		ChartDefinition cd = cp.getChartDefinition();
		cd.getSeries();
		cd.getCategory();
		String[] indexedFields = cd.getIndexedFieldNames();
		JetRptDataSet rds = (JetRptDataSet)ReportTools.getDataSet(cp);
		List usedObjectInstNames = new ArrayList();
		// The list starts with the chart's own instance name and is shared by the checks on every
		// indexed field.
		usedObjectInstNames.add(cp.getInstName());
		// Returns true at the first running-total field; with no indexed fields the result is
		// false.
		for (String field : indexedFields)
			if (EngineTools.isRunningTotal(rptEngineEnv.getUniverse(), rds.getQueryInfo(), field, bvdata, this.rptReport, usedObjectInstNames))
			{
				return true;
			}
		return false;
	}

	private void setVctEdgeInfo(JetRptVCTObject vctobj, ContainerInfo ci)
	{
		ci.setVCTInfo(EngineTools.createVCTEdgeInfo(vctobj, getScope(this.rptReport, this.rptEngineEnv.getUniverse(), ci)));
	}

	/**
	* Registers a crosstab formula, the crosstab formulas it references and the fields it uses
	* on the container info, and returns the formula's name.
	*/
	private String addCrossTabMappingFld(JetObject jobj, JetRptCTCrossTab rptCT, ContainerInfo containerInfo, String objInstName, String funcName,
			SourceDesc srcDesc, int nodeType) throws UserException
	{
		JetUUniverse jujclass = rptEngineEnv.getUniverse();
		ResourceLocator locator = new ResourceLocator(jujclass, rptCT);
		// The formula is looked up and registered under the upper-cased name, so names differing
		// only in case resolve to the same formula.
		String upperInstName = objInstName.toUpperCase();
		JetRptAbstractFormula abfml = locator.getRptCTFormulaByDisplayName(upperInstName);
		if (abfml == null)
		{
			throw new UserException(new Exception("Crosstab Formula " + objInstName + " not found."));
		}
		JetUFormula jetfml = abfml.getJetUFormula();
		if (!jetfml.formulainfo.parseOK)
		{
			throw new UserException(new FormulaHasGrammarError("Crosstab Formula " + objInstName + " "));
		}
		Vector vfmlList = locator.parseCrosstabFormula(abfml);
		Vector fmlList = (Vector)vfmlList.get(0);
		Vector formulaNames = (Vector)vfmlList.get(1);
		Vector fmldict = (Vector)vfmlList.get(2);
		// Referenced crosstab formulas are registered first, by recursion, with Type_OTHER. Only
		// the formula passed in keeps the caller's nodeType.
		for (int idx = 0; idx < fmlList.size(); idx++)
		{
			String mapName = (String)fmlList.get(idx);
			addCrossTabMappingFld(jobj, rptCT, containerInfo, locator.getRptCTFormulaByMappingName(mapName).getDisplayName(), funcName, srcDesc, EngineConstantDef.Type_OTHER);
		}
		for (int idx = 0; idx < fmldict.size(); idx++)
		{
			String temp = (String)fmldict.elementAt(idx);
			// Fields used by the formula are resolved with the first SourceDesc flag false, while
			// the detail-panel suppression flag is carried over.
			addMappingFld(jobj, temp, containerInfo, false, funcName, new SourceDesc(false, srcDesc.isUnderDetailPanelSupressedTrue()), containerInfo.getParseMappingFlds());
		}
		containerInfo.addCrosstabFormula(jobj.getInstName(), upperInstName, nodeType);
		containerInfo.addAllCrosstabFormulas(upperInstName);
		return jetfml.name.get();
	}

	// Checks the mapping names against the data set of the container; returns false if they are not valid.
	private boolean isValidMappingNames(ContainerInfo ci, Vector mappingNames)
	{
		boolean ret = true;

		// A null or empty list leaves the data set untouched and counts as success.
		if (mappingNames != null && mappingNames.size() > 0)
		{
			Exception e = null;
			try
			{
				JetRptDataSet dataset = (JetRptDataSet)ReportTools.getDataSet((JetRptObject)ci.container);
				if (dataset == null)
				{
					// A missing data set is thrown here so that it is logged and returns false
					// like the other failures below.
					throw new JRScheduleException(225018,
					new String[]{ci.container.getInstName(), "mappingNames: " + mappingNames}, null);
				}
				checkMappingFields(dataset, mappingNames);
			}
			catch (CannotFindQuery cfe)
			{
				e = cfe;
			}
			catch (InvalidEntityException ie)
			{
				e = ie;
			} 
			catch (JRScheduleException jre)
			{
				e = jre;
			}
			
			// Only these three exception types are turned into a false result. Any other exception
			// propagates.
			if (e != null)
			{
				ret = false;
				if (JRLog.isError(3))
					JRLog.error(3, this.name() + " Deal with mappingName information on DataContainer ["
						+ ci.container.getInstName() + "] error ! " + mappingNames + " Error: " + e.getMessage());
			}
		}
		return ret;
	}

	private void applyConditionalFormatNames(Hashtable cfNames) throws JRScheduleException
	{
		Enumeration objInstNamePro = cfNames.keys();
		while (objInstNamePro.hasMoreElements())
		{
			String key = (String)objInstNamePro.nextElement();
			// Each value must be a non-null Boolean, since it is unboxed here.
			boolean dataGrouped = (Boolean)cfNames.get(key);
			ConditionalFormatable cdObj = (ConditionalFormatable)rptReport.nameToObject(key);
			IDataContainer idc = null;
			ContainerInfo ci = null;
			IDataContainer runtimeieContainer = null;
			ContainerInfo runtimeCi;

			if (cdObj instanceof IDataContainer)
			{
				idc = (IDataContainer)cdObj;
			}
			else
			{
				idc = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject)cdObj, true);
			}

			// Objects with no data container, or with no fitting runtime node, are skipped without
			// error.
			if (idc == null)
			{
				continue;
			}

			runtimeieContainer = getfitDataContainerNode(idc, false);
			if (runtimeieContainer == null)
			{
				continue;
			}
			ci = getReportViewCenter().getContainerInfo(runtimeieContainer.getInstName());
			runtimeCi = null;
			Iterator ite = cdObj.getIndecialMapForCF().entrySet().iterator();

			while (ite.hasNext())
			{
				try
				{
					Map.Entry obj = (Map.Entry)ite.next();
					String prpNd = (String)obj.getKey();
					JetProperty prp = cdObj.getPropertyByCFControlName(prpNd);

					// runtimeCi falls back to ci for each property. A data container whose control
					// type for this property is 0 uses the info of its own runtime container
					// instead. The column name is still resolved against ci.
					runtimeCi = ci;
					if (cdObj instanceof IDataContainer && ReportTools.getDataContainerLogic((IDataContainer)cdObj).getDataControlType((JetRptObject)cdObj, prpNd) == 0)
					{
						runtimeieContainer = getfitDataContainerNode(ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject)cdObj, true), false);
						if (runtimeieContainer != null)
						{
							runtimeCi = getReportViewCenter().getContainerInfo(runtimeieContainer.getInstName());
						}
					}

					if (prp.isChagneByFmtt())
					{
						String fmttName = (String)prp.getChangeByFmtt();
						SourceDesc srcDesc = new SourceDesc(true, dataGrouped);
						String colName = addMappingFld((JetObject)cdObj, fmttName, ci, ci.getDataResourceType() == 2, prp.getName(), srcDesc, ci.getParseMappingFlds());

						// When no column name is resolved, the property's runtime column name is
						// left as it is.
						if (colName != null)
						{
							setRuntimeColumnName(prp, colName);
						}

						if ((cdObj instanceof JetRptCTAggField) || (cdObj instanceof JetRptCTHdDBField))
						{
							// Crosstab fields are listed per instance name. The list is created on
							// first use, and each formatting formula name is added once.
							Vector fmlList = (Vector)runtimeCi.ctFldToFml.get(((JetObject)cdObj).getInstName());
							if (fmlList == null)
							{
								fmlList = new Vector();
								runtimeCi.ctFldToFml.put(((JetObject)cdObj).getInstName(), fmlList);
							}
							if (!fmlList.contains((String)prp.getChangeByFmtt()))
							{
								fmlList.add((String)prp.getChangeByFmtt());
							}
						}
					}
				}
				catch (UserException e)
				{
					// Any UserException on one property aborts the whole pass, reported with the
					// container's name.
					throw new JRScheduleException(225006, new String[]{" DataContainer [" + idc.getInstName() + "]"}, e);
				}
			}
		}
	}

	/**
	* Returns the objects the on-screen filter is applied to.
	*
	* @param onScreenObj of type OnScreenFilter
	*
	* @return List
	*/
	public List getOnScreenFilterAppliedTo(OnScreenFilter onScreenObj)
	{
		return ObjectLogicFactory.getOnScreenFilterLogic().
			getOnScreenFilterAppliedTo(this.rptEngineEnv.getUniverse(), onScreenObj, this.rptReport, true);
	}
}
