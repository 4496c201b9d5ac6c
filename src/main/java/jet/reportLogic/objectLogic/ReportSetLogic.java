package jet.reportLogic.objectLogic;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.ResourceStore;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRException;
import jet.controls.JetObject;
import jet.reportset.JCannotFoundDatasourceException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.image.ImageProvider;

/**
 * 与报表集相关的功能定义
 *
 */
public interface ReportSetLogic {
    /**
     * Return a Report default reportset
     * @return reportset
     */
    public JetRptReportSet createReportSet();
	
	/**
	 * Create and return a Report reportset
	 * with the universe description of the input universe if exists
	 * @return reportset
	 */
	public JetRptReportSet createSelfContainReportSet(JetUUniverse universe);

    /**
     * Return a Report default report
     * @return report
     */
    public JetRptReport createReport();

    /**
     * Add a rpt to a specified ReportSet. if register the new report to resource
     * store can keep resource sharing works correctly and update lc node to support main config.
     * Input rs -- the specified report set
     * Input rpt -- the rpt to be added.
     * Precondition : none
     * @return  rpt -- the rpt added
     */
    public JetRptReport addReport(JetRptReportSet rptSet, JetRptReport rpt, ResourceStore store);

    /**
     * Remove a rpt from a ReportSet. 
     * Should remove resource store node manually.
     * Pre-condition: none
     * Post-condition : none
     * Input rs -- the specified report set
     * Input rpt -- the rpt to be removed.
     * @return rpt -- the rpt removed, else null is returned
     */
    public JetRptReport removeReport(JetRptReportSet rptSet, JetRptReport rpt);
    
    /**
     * Remove a rpt from a ReportSet. 
     * Should remove resource store node manually.
     * Pre-condition: none
     * Post-condition : none
     * Input rs -- the specified report set
     * Input rpt -- the rpt to be removed.
     * @return rpt -- the rpt removed, else null is returned
     */
    public JetRptReportSet removeReportSet(JetRptReportSet rptSet);
    
    /**
     * Create a query dataset.
     * Input -- dsName String
     * Input -- universeName String
     * @return JetRptDataSet -- the data set created, null if creation failed
     */
    public JetRptDataSet createQueryDataSet(String dsName, String universeName,
            String query, String parentPath, int mode);

    /**
     * Add a data set & the parameter should be a reportset object.
     * Input rs -- the report set
     * Input ds -- the ds to be added
     * @return JetRptDataSet -- the data set is added
     */
    public JetRptDataSet addDataSet(JetRptReportSet rs, JetRptDataSet ds);
    
    /**
     * Remove a data set
     * Input Object obj -- the dateSet object to be removed
     * @return JetRptDataSet -- the object removed
     */
    public JetRptDataSet removeDataSet(JetRptDataSet obj);
    
    /**
     * Unlike createQueryDataSet, this takes no query text or mode.
     */
    public JetRptDataSet createHDSDataSet(String dsName, String universeName,String parentPath);
    
    /**
     * 创建on demand dataset
     * @return
     */
    public JetRptDataSet createOnDemandDataSet(String name, String queryName,
            String queryPath, String compilerClassName, int timeout);
    
    /*
     * given orginal names,return mapping names
     * */
    public List getMappingNames(List orignalNames);
    
    /*
     * Return a Report's all datacontainers
     * Input rpt -- the rpt which all the data containers contained
     * @return list -- a vector which contains all the objects inhered from IDataContainer Interface
     * **/
    public Vector getDataContainers(JetRptReport rpt);
    
    /*
     * Return a Report's used datacontainers
     * Input rpt -- the rpt which all the used data containers contained
     * @return list -- a vector which contains all the used objects inhered from IDataContainer Interface
     * **/
    public Vector getDataContainers(JetRptReport rpt, boolean allLevel);
    
    /*
     * Return a Report's used datacontainers
     * Input rpt -- the rpt which all the used data containers contained
     * @return list -- a vector which contains the datacontainers which inhered from IDataContainer Interface
     * **/
    public Vector getDataContainers(JetRptReport rpt, Vector sortnfilters);
    
    /*
     * Return a Report's used datacontainers
     * Input rpt -- the rpt on which all the used data containers contained
     * Input sortnfilters -- all containers to be searched
     * Input reuseRptCtrls --if true,will reuse rpt modial data containers,otherwise will get 'unshared copy ctner'
     * @return list -- a vector which contains the datacontainers which inhered from IDataContainer Interface
     * **/
    public Vector getDataContainers(JetRptReport rpt, Vector sortnfilters,boolean reuseRptCtrls);
    
    /**
     * 如果别的报表还在使用reportset中的其他报表或者datauobj等，缩小reportset
     * @param source : origin reportSet
     * @param outerRef : sorts or filters' targets which belong to report need to be lived
     * @return the shrunk reportSet.
     */
    public JetRptReportSet shrinkReportSet(JetRptReportSet source,
            Vector outerRef);
    
    /**
     * 抽取reportSet中的报表
     * @param pRS
     * @param pReportNames
     * @return
     */
    public List getSortParameters(JetUUniverse myUniverse, 
            JetRptReportSet pRS, List pReportNames, boolean pAllLevel);
    /**
     * 得到抽取reportSet的排序参数列表
     * 参见:getSortParameters
     * @param myUniverse
     * @param pRS
     * @param pReportNames
     * @param pAllLevel
     * @param pParaDescs, parameter desc, e.g., parameter value tip
     * @return
     */
    public List getSortParameterDescs(JetUUniverse myUniverse, 
            JetRptReportSet pRS, List pReportNames, boolean pAllLevel, Map pParaDescs);

    /**
     * check report set before publishing
     * **/
    public void validationCheck(JetUUniverse myUniverse, JetRptReportSet pRS) throws InvalidEntityException, CannotFindQuery, JCannotFoundDatasourceException, JRException;
    /**
     * 检查reportset中用了那些type的data set或者dataobj
     * @param myUniverse universe
     * @param pRS report set
     * @param includeDataObj
     * @return
     */
    public Hashtable getUsedParameters(JetUUniverse myUniverse, 
            JetRptReportSet pRS, boolean includeDataObj);
    
    /**
     * 得到抽取reportSet的必有参数列表
     * @param pUniverse
     * @param pReportSet
     * @param pReportNames, to be extracted report names
     * @return
     */
    public List getParameters(JetUUniverse pUniverse, JetRptReportSet pReportSet, List pReportNames);
    /**
     * 把pSrcReportNames指定的报表从pSrcRS报表集中导入到TargetRS这个报表集中
     *Pre-condition: make sure pTargetRS and pSrcRS belong to one universe
     * @param targetRS
     * @param pTargetRptToBeRepld
     * @param pSrcRS
     * @return
     */
    public List importReports(JetRptReportSet targetRS, String[] pTargetRptToBeRepld, 
            JetRptReportSet pSrcRS, int pMode, ResourceStore store);
    
    /*
     * get nls conflict contents
     * */
    public Map getNLSConflictContents(JetRptReportSet rs, String[] nlsDir, 
    		JetRptReportSet srcRS,boolean base);
    
    /*
     * overwrite local pack nls file whith target nls text
     * **/
    void overwriteConflictNLS(DiskStore store,JetRptReportSet rs, Map contents);
    
    /**
     * Overload that also takes a Map, the same type getNLSConflictContents returns; the shorter
     * importReports above has no such argument.
     */
    public List importReports(JetRptReportSet pTargetRS, 
            String[] pTargetRptToBeRepld, JetRptReportSet pSrcRS, 
            int pMode, Map conflictNLSContents, ResourceStore resStore);
    /**
     * it's about calculated field
     * while import 'collect all resource',must import it at rootreport level
     * rootReport is the report which contains the overwrited report
     * */
    void importReports(JetRptReportSet pTargetRS, JetRptReport rootReport, JetRptReportSet pSrcRS, 
            int pMode, Map conflictNLSContents, ResourceStore  resStore);
    /**
     * 返回报表集中的所有分发报表
     * @param rs
     * @return
     */
    public List getBurstingReports(JetRptReportSet rs);

    /*
     * get missing resources used on special to be binded chart
     * **/
    public Hashtable getUnmatchedChartBindDataContainerList(JetUUniverse myUniverse, JetRptReportSet rs);

    /*
     * check is or not it is portlet reportset
     * **/
    public boolean isPortletReportSet(JetRptReportSet rs);
    
    /*
     * check if can insert another reportObject into reportSet
     * */
    public boolean canInsertNewReport(JetRptReportSet rs);
    /*
     * check if can insert report into reportset
     * if rpt is copy of the report which already in the reportset
     * the insertion will not be accepted
     * if rpt is same item of the report which already in the reportset,
     * only overwrite when reportsets belong to same universe
     * or report is different resource
     * insertion will be accepted,
     * third,if report is a brand new one obejct
     * insert it
     * */
    public boolean canInsertReport(JetRptReportSet rs,JetRptReport rpt);
    /*
     * while publish a self-contained reportSet, 
     * need set embeded to true,so that reloading reportSet from 
     * portlet's jrf can load correctly.
     * */
    public void setImageEmbeded(JetRptReportSet rs,  ImageProvider imageProvider);

	/**
	 * Unlike createReportSet, this takes the ResourceStore to create against.
	 */
	public JetRptReportSet createBlankReportSet(ResourceStore store);   

    /**
     * 获得别的报表集使用的非当前报表集可见的分类下的数据源
     * @param myUniverse
     * @param pDirPackage
     * @return
     */
    public Map getOtherQueryUsedResouceNames(JetUUniverse myUniverse,
        JetObject pDirPackage,boolean subdiscard);
    
    /**
     * 获得可见的分类下的数据源
     * @param myUniverse
     * @param pDirPackage
     * @return
     */
    public Map getUsedQueryResouces(JetUUniverse myUniverse,
            JetObject pDirPackage,boolean subdiscard);
}
