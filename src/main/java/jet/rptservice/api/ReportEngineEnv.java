/*
 * Gathers what a report engine reads from its running environment. This covers the universe,
 * catalog and resource paths, and browse filters and sorting. It also covers parameters, link and
 * path providers, locale, encoding and time zone. Security and permission data, NLS settings and
 * run-mode flags are included too: single thread, RSD, on-demand, DHTML pipeline and pipe.
 */
package jet.rptservice.api;

import com.mirevo.api.crd.ApplyCubeListener;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataservice.api.JDenyListProvider;
import jet.report.JetRptSortContainer;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.pub.ReportFullInfo;
import jet.universe.JetUUniverse;
import jet.util.JFieldValueNLSManager;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;

public interface ReportEngineEnv {
    public boolean isSingleThread(); 
    /**
     * 获取报表集通用
     * @return JetUUniverse
     */
    public JetUUniverse getUniverse();
    
    public CatalogKey getCatalogKey();
       
    public IFilterControlInfoProvider getFilterControlInfoProvider();
    
    public boolean isRSD();
    
    /**
     * The image resource id sits beside separate report-level and catalog-level resource paths.
     */
    public String getImgResourceId();
    
    /**
     * RptLevel的图片资源路径(报表级)
     */
    public abstract String getRptLevelResourcePath();
    
    /**
     * CatalogLevel的图片资源路径(目录级)
     */
    public abstract String getCatLevelResourcePath();
      
    /**
     * Takes no report name and so returns the full info of the environment's own report, while
     * RptSetFullInfo.getReportFullInfo picks one by name.
     */
    public abstract ReportFullInfo getReportFullInfo();
    
    public abstract IShareInfoProvider getShareInfoProvider();
    
    /**
     * The browse filter, browse sort container and on-screen runtime filter are all looked up by
     * relative path.
     */
    public abstract IBooleanExpression getBrowseFilter(String relativePath);
    
    public abstract JetRptSortContainer getBrowseSortContainer(String relativePath);
    
    /**
     * Data container context is looked up by report view name rather than by relative path.
     */
    public abstract List getDataContainerContext(String rptViewName);
    
    public abstract RuntimeInfoAgent getRuntimeInfoAgent();
    
    /**
     * 返回报表环境的参数值
     * @return Hashtable
     */
    public Hashtable getParameters(); 
    
    /**
     * 当前环境的连接信息
     * @return ILinkInfoProvider
     */
    public abstract ILinkInfoProvider getLinkInfoProvider();
    
    /**
     * 是否是按需报表
     * @return boolean
     */
    public boolean isOnDemandReport();
    
    /**
     * 是否适用于DHTML Pipeline模式
     * @return boolean
     */
    public boolean isDhtmlPipeLine();
    
    public int getType();
    
    /**
     * 是否采用Pipe模式运行
     * @return boolean
     */
    public boolean isPipe();
    
    public Locale getLocale();
    
    /**
     * 取得编码字符集
     * @return String
     */
    public String getEncoding();
    
    /**
     * 得到时区
     * @return TimeZone
     */
    public TimeZone getTimeZone();
    
    public IPathProvider getLinkReportPathProvider();
    
    public ApplyCubeListener getApplyCubeListener();
    
    /**
     * Report name and report view name are separate getters, since one report can have several
     * views.
     */
    public  String getRptName();
    
    public String getRptViewName();
    
    public JFieldValueNLSManager getNlsManager();
    
    /**
     * 权限相关: 报表集通用设置权限信息
     * @return PrincipalAttributes
     */
    public PrincipalAttributes getRptSetAttributes();
    
    /**
     * 权限相关: 目录通用设置权限信息
     * @return PrincipalAttributes
     */
    public PrincipalAttributes getCataLogAttributes();
    
    /**
     * On_the_screen运行时filter
     */
    public IBooleanExpression getRuntimeOnScreenFilter(String relativePath);
    
    /**
     * This is the only getter in this interface that declares a checked exception, DSException.
     */
    public JDenyListProvider getDenyListProvider() throws DSException;
    
    public ISecurityProvider getSecurityProvider();
    
    public ResourceStore getResourceStore();
    
    /**
     * The NLS apply parameter and the NLS map are separate values and may be obtained
     * independently.
     */
    public NLSApplyParam getNLSParam();
    
    public INLSMap getNLSMap();
}
