/*
 * Supplies a report run with context held outside the engine: catalog key and attributes, resource
 * paths, the parameter, share, browse, filter-control and link providers, data container context,
 * incremental info, on-screen filters and the access deny list provider.
 */
package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.List;

import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.IncrementalInfo;
import jet.dataservice.api.JDenyListProvider;
import jet.rptservice.pub.PrincipalAttributes;

public interface ExternalEnv {
    public RptSetFullInfo getRptSetFullInfo();

    public PrincipalAttributes getCatalogAttributes();

	public CatalogKey getCatalogKey();

	public String getRptLevelResourcePath();

	public String getCatLevelResourcePath();

    public IShareInfoProvider getShareInfoProvider();

    public IParameterProvider getParameterProvider();

    /**
     * The browse, filter-control and link providers are each obtained for a named report.
     */
    public IBrowseInfoProvider getBrowseInfoProvider(String rptName);

    public IFilterControlInfoProvider getFilterControlInfoProvider(String rptName);

    public ILinkInfoProvider getLinkInfoProvider(String rptName);

    public List getDataContainerContext(String reportName, String dcName);

    public IncrementalInfo getIncrementalInfo(String dsName, String dsQuery, String bl);
    
    public IBooleanExpression getRuntimeOnScreenFilter(String dsName, String querName);

    //For change path.
    public IPathProvider getLinkReportPathProvider();

    /**
     * Returns a further ExternalEnv chosen by report name and link type.
     */
    public ExternalEnv getExternalEnv(String reportName, String linkType);
    
    public JDenyListProvider getAccessDenyListProvider();
}
