package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.resstore.MemoryStore;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;

import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IReport;
import jet.report.JetRptFilterControl;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

/**
 * Report-level queries and edits. Methods that take IReport accept any IReport implementation, not
 * only JetRptReport.
 */
public interface  ReportLogic{
    /**
     * Views are addressed by name here and by object in addView and removeView.
     */
    public void setCurrentView(JetRptReport pRptObj, String pViewName);

    public JetRptView getView(JetRptReport pRptObj, String pViewName);
    public JetRptView getCurrentView(JetRptReport pRptObj);

    public JetRptView addView(JetRptReport pRptObj, JetRptView pView);

    public JetRptView removeView(JetRptReport pRptObj, JetRptView pView);
    public JetRptView createView();

    public List getMappingFields(JetRptReport pRptObj);

    /**
     * 获取出现在查询语句中的数据库字段的信息
     * @param pUUniv
     * @param pRptObj
     * @return List<Object[]>,其中Object[0]为字段名，
     *         Object[1]为字段类型，Object[2]为字段内容，
     *         Object[3]为数据集名
     */
    public List getDbFields(JetUUniverse pUUniv, JetRptReport pRptObj);

    /**
     * 获取出现在查询语句中的数据库字段的信息
     *
     * @param pUUniv
     * @param pRptObj
     * @return List<Object[]>,其中Object[0]为字段名，
     *         Object[1]为字段类型，Object[2]为字段内容，
     *         Object[3]为数据集名,Object[4]为资源名
     */
    public List getDbFieldResources(JetUUniverse pUUniv, JetRptReport pRptObj);

    public List getFmlNames(JetUUniverse pUUniv, JetRptReport pRptObj);

    /**
     * 获取报表用到的所有参数
     * @param pUUniv
     * @param pRptObj
     * @param includeSub
     * @param onlyRequired
     * @return 获取用户自定义所有用到的参数，key为parameter名，value为其默认值
     */
    public Hashtable getParameters(JetUUniverse pUUniv, IReport pRptObj,
            boolean includeSub, boolean onlyRequired);

    /**
     *
     * @param pUUniv
     * @param pRptObj
     * @param onlyRequired the only required is for query parameters
     * @return
     */
    public Hashtable getQueryParameters(JetUUniverse pUUniv, JetRptReport pRptObj,
            boolean onlyRequired);

    /**
     * 从Report中找到使用的数据集
     * @param pRptObj
     * @return
     */
    public List getUsedDataSet(JetRptReport pRptObj);

    public List getAllSubReport(IReport report);

    public List getAllRptDBFields(IReport report);
    /*
     * 获取report以及其subreport所直接访问的资源名称
     **/
    public Vector getDirRefResouceNames(JetUUniverse myUniverse,JetRptReport report);
    /*
     * 获取report以及其subreport所引用的数据源名称
     * 在有老建立在退元数据用法时需要考慮過濾下resource
     **/
    public Vector getDirRefRptDbNames(JetRptReport report);
    
    /**
     * 找到report以及报表集中所有Report，不管有无子报表
     */
    public List getAllForms(IReport pRptObj);

    /**
     * 找到所有不在表单内的报表字段
     */
    public List getAllRptFieldsNotInForm(IReport pRptObj);

    /**
     * 返回某一个form内的所有web控件
     */
    public List getAllWebControlsInForm(JetRptForm form);

    /**
     * 返回某一个Report内的所有web控件
     */
    public List getAllWebControlsInForm(IReport pRptObj);

    /**
     * 返回某一个Report内的某些web控件
     */
    public List getAllWebControlsInForm(IReport pRptObj, int op);

    /**
     * Single-argument form of the lookup below, which adds an int op selector.
     */
    public List getAllWebControlsNotInForm(IReport pRptObj);

    /**
     * 返回某一个Report内的某些不在form内的web控件
     */
    public List getAllWebControlsNotInForm(IReport pRptObj, int op);

    /**
     * 找到某JetRptObject对应的子或者有链接的报表
     * @param memStore
     * @param universe
     * @param refObj
     * @return
     */
    public JetRptReport getSubOrLinkReport(MemoryStore memStore,
            JetUUniverse universe, JetRptObject refObj);

    /**
     * 判定当前子报表中有无依照上层报表分组的子表单
     * @param subRpt
     * @return
     */
    public boolean hasRecSecInSubReport(JetRptReport subRpt);

    public Hashtable getDividedAvailableGroupFields(JetUUniverse myUniverse, JetRptReport pRptObj);

    /**
     * 获取可用于参数作为group的结果集中的字段
     * @param myUniverse
     * @param pRptObj
     * @return
     */
    public Vector getAvailableFieldsForGroupParameter(JetUUniverse myUniverse, JetRptReport pRptObj);

    /**
     * 获取可用于参数作为group的字段,无论所处的层次关系
     * @param myUniverse
     * @param pRptObj
     * @return
     */
    public Vector getAvailableGroupFields(JetUUniverse myUniverse, JetRptReport pRptObj);

    public boolean isSecurity(JetRptReport pRptObj);

    public JetRptReport getRootReport(JetRptObject obj);

    /**
     * 深度拷贝出一份JetRptReport,并且把name加上“ParameterCopyObj”
     * @param report
     * @return
     */
    public JetRptReport deepDupReportWithName(JetRptReport report);

    /**
     * 返回指定了字体的字体名=》在报表集中找出所字体，参考modofy的capabilities.
     * @param memStore
     * @param path
     * @param reportSet
     * @param needLoadSubRpt -- 是否需要载入子报表的字体
     * @return
     */
    public Stack getFontNames(MemoryStore memStore, String path,
            JetRptReport reportSet, boolean needLoadSubRpt)
            throws ResourceLoadException, ResourceNotFoundException;

    /**
     * Both universe and report are needed, as in the other parameter lookups here.
     */
    public Vector getRtnVlParamNames(JetUUniverse pUniverse, JetRptReport pRptObj);

    /**
     *
     * @param report
     * @return
     */
    public BurstingSchema[] getBurstingSchemas(JetRptReport report);

    /**
     *
     * @param report report
     * @param name the name of the bursting schema to search
     * @return the schema if found, or null if not found
     */
    public BurstingSchema getBurstingSchema(JetRptReport report, String name);

    /**
     *
     * @param rpt the report to be tested
     * @return true -- if it is a bursting report, false -- or not
     */
    public boolean isBurstingReport(JetRptReport rpt);

    /**
     * Add and remove each return a BurstingSchema, matching the getBurstingSchema lookup by name.
     */
    public BurstingSchema addBurstingSchema(JetRptReport rpt, BurstingSchema bs);

    public BurstingSchema removeBurstingSchema(JetRptReport rpt, BurstingSchema bs);

	/**
	 * Two overloads: this one takes only the chart platform, while the next takes the chart
	 * definition, groups, dataset, query and series explicitly.
	 */
	public Vector getBindChartDataContainerList(JetUUniverse myUniverse,
			IReport rpt, JetRptChartPlatform chartPlatform);

	public Vector getBindChartDataContainerList(JetUUniverse myUniverse,
			IReport rpt, JetObject refObj, ChartDefinition chartDeft,
			GroupInfo gpInfo1, GroupInfo gpInfo2, boolean isByPage,
			JetRptDataSet js, IExpression newQuery, Vector cats, Vector sers, Vector convs);

	public Hashtable getUnmatchedChartBindDataContainerList(JetUUniverse myUniverse,
			JetRptReport rpt);

	public boolean isPortletReport(JetRptReport pRpt);
	/*
	 * scan report
	 * and return breakgroup which group on console parameter
	 * **/
	List getDatacontainerUsedSpecialDateSet(IReport report);
	/*
	 * return true if there is security component located in home section
	 * **/
	boolean hasPageLevelSecurity(JetRptReport report);
	/*
	 * check if rpt show filter control
	 * if yes,return true
	 * if no insert a new filter control to rpt,then return false
	 * */
	public boolean appendBuildInFilterControl(JetRptReport rpt ,JetRptFilterControl defaultFilter);
	
	/*
	 * Get DataContainers used srcFld
	 * **/
	public List getDataContainers(IReport report,
					List srcFieldResourceList,boolean isDbField);
	/*
	 * get conversion list which on server site and client site separately
	 * **/
	public List[] getOnParameterValueChangeResourceMap(IReport report);
    
    /**
     * Interface fields are implicitly public static final. These int codes are named for the
     * web-control lookups, whose op parameter is an int.
     */
    public static final int GETWEBCTRL_ALL = 0;
    public static final int GETWEBCTRL_INBODY = 1;
    public static final int GETWEBCTRL_INCFG = 2;	
}
