/*
 * Declares the operations that the rest of the program calls on LCObject values. These cover
 * building them from a universe, a report or data containers, and converting them to a
 * JetRptReportSet. They also cover finding the parameters, data sets and query infos an LCObject
 * uses, refreshing parameter controls and refresh objects, listing internal resources, and
 * checking an LCObject against a JetUUniverse. Only the contract is fixed here; results and
 * behaviour come from the implementing class.
 */
package jet.lc.logic;

import com.mirevo.resstore.ResourceStore;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import jet.JRException;
import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.jetc.ReadFailureException;
import jet.lc.LCDataSource;
import jet.lc.LCObject;
import jet.lc.LCRefreshObj;
import jet.report.JRObjectTemplate;
import jet.reportLogic.objectInfo.RefreshDataInfo;
import jet.reportset.JCannotFoundDatasourceException;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;

public interface LCObjectLogic  {	
	
	/**
	 * Resource kind codes, numbered 0 to 10 in declaration order; each value is distinct, so a
	 * code identifies exactly one kind.
	 */
	public static final int LCRES_SUBREPORT		= 0;
	public static final int LCRES_LINKREPORT	= 1;
	public static final int LCRES_DETAILREPORT 	= 2;
	public static final int LCRES_IMAGE 		= 3;
	public static final int LCRES_OLE          	= 4;
	public static final int LCRES_NLS          	= 5;
	public static final int LCRES_FONT      	= 6;
	public static final int LCRES_STYLE      	= 7;
	public static final int LCRES_GMAPGEO		= 8;
	public static final int LCRES_DATAMAPPING	= 9;
	public static final int LCRES_CONTRLLIB		= 10;
	
	public LCObject createBlankLCObject(String language);
	
	public LCObject createEmptyLCObject(String language);

	public JetRptReportSet convertToJetRptReportSet(LCObject lco, ResourceStore res);
	
	public Hashtable getBodyUsedParameters(JetUUniverse aUniverse, LCObject lco, boolean isSubRpt);
	
	public List getBodyCurrentUsedDataSets(LCObject lcObj);
	
	public List getBodyCurrentUsedDataSetsIn(LCDataSource source);

	public boolean isNeedRefreshParamCtrlsInConfiguration(JetUUniverse universe, LCObject lcObj);

	public void refreshParamCtrlsInConfiguration(JetUUniverse universe, LCObject lcObj);

	public Hashtable getUnmatchedChartBindDataContainerList(JetUUniverse aUniverse, LCObject aLCReport);
	
	public boolean isCanInsertToLCBodyDirectly(JRObjectTemplate temp);

	/**
	 * Overloaded: this form builds from selected data containers and a query string, while the
	 * others build from a report and one data container, one of them with an added reload flag.
	 */
	public LCObject createLCObject(JetUUniverse aUniverse, List selectedDataContainers, String queryManageStr);

	/**
	 * Unlike the overload below, reading from a file may fail with the checked
	 * ReadFailureException.
	 */
	public List getInternalResource(File file) throws ReadFailureException;

	public List getInternalResource(LCObject lcObj, File reportFile, File... defaultReportFiles);
	
	public List getCanConvertToLCCDataContainers(JetRptReportSet aRptReportSet, 
			String lanuage, JetUUniverse theUniverse);

	public LCObject createLCObject(JetUUniverse aUniverse, JetRptReport report, IDataContainer dataContainer);
	
	public LCObject createLCObject(JetUUniverse theUniverse, JetRptReport theReportObj, IDataContainer theDataContainerObj, boolean isReloadQuery);
	
	/**
	 * These four members lack the public modifier but, as interface methods, are public anyway.
	 */
	List getRefreshObjectList(LCObject lc);
	LCRefreshObj getRefreshObject(LCObject lc, QueryInfo info);
	RefreshDataInfo getRefreshObjectInfo(LCObject lc, QueryInfo info);
	int editRefreshObject(LCObject lc, QueryInfo info, RefreshDataInfo newInfo);
	public List getUsedQueryInfos(JetObject jetObj);	
	public boolean isContainsQueryInfoUsage(LCObject lc, QueryInfo qq);

	/**
	 * Validation reports failures through four checked exception types rather than a return value,
	 * so callers must handle or declare each one.
	 */
	public void validationCheck(JetUUniverse uni, LCObject lc) 
		throws InvalidEntityException, CannotFindQuery, JCannotFoundDatasourceException, JRException;
}
