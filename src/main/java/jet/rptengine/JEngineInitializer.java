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
		Vector vecDrivers = UDSDriverManager.getDriverStringsByScheme(catName);
		return vecDrivers;		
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

}
