/*
 * Declares the inputs a raw data query carries: which mapped fields to fetch, parameter values,
 * filters and sort order, security context and data, the catalog and data source it runs against,
 * run options, sharing and incremental details, and an extender hook. Most of the data getters and
 * setters declare DSException. The share, sorter, formula, realtime, refresh-time, incremental,
 * extender, dynamic-security, user and security-data accessors do not.
 */
package jet.dataengine.api.query;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Hashtable;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataservice.api.ShareInfo;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.MemberSecurityEntry;

public abstract interface JRawDataQuery extends JQuery {
    /**
     * Codes 1 to 3 for the business kinds; they are plain ints, so nothing stops an out-of-range
     * value from being passed around.
     */
    public static final int BUSINESS_BC = 1;
    public static final int BUSINESS_RC = 2;
    public static final int BUSINESS_BV = 3;
    /**
     * BV and QUERY reuse the values 1 and 2 of BUSINESS_BC and BUSINESS_RC, so a bare int does not
     * show which group it came from; keep the two groups apart when storing or comparing codes.
     */
    public static final int BV = 1;
    public static final int QUERY = 2;

    public abstract int getRawDataId()
            throws DSException;

    public abstract String[] getMappingNames()
            throws DSException;

    public abstract void setMappingNames(String[] mappingNames)
            throws DSException;

    public abstract ParameterValueList getParameterValues()
            throws DSException;

    public abstract void setParameterValues(ParameterValueList parameterValueList)
            throws DSException;

    public abstract SpecialFields getSpecialFields()
            throws DSException;

    public abstract void setSpecialFields(SpecialFields specialFields)
            throws DSException;

    public abstract SecurityContext getSecurityContext()
            throws DSException;

    public abstract void setSecurityContext(SecurityContext securityContext)
            throws DSException;

    public abstract IExpression getFilters()
            throws DSException;

    public abstract void setFilters(IExpression filters)
            throws DSException;

    public abstract boolean isBatchRun()
            throws DSException;

    public abstract void setBatchRun(boolean isBatchRun)
            throws DSException;

    public abstract RawDataQueryOption getOption()
            throws DSException;

    public abstract void setOption(RawDataQueryOption option)
            throws DSException;

    public abstract boolean supportPushdown()
            throws DSException;

    public abstract void setShare(boolean share);

    public abstract boolean isShare();

    public abstract ISortExpression getSorter();

    public abstract void setSorter(ISortExpression sorter);

    /**
     * Formulas travel as a raw Hashtable, so key and value types are not checked at compile time.
     */
    public abstract void setReportFormulas(Hashtable formulas);

    public abstract Hashtable getReportFormulas();

    public abstract boolean isRealtimeQuery();

    public abstract void setRealtimeQuery(boolean realtimeQuery);

    public abstract void setNeedSystemRefreshTime(boolean needSystemRefreshTime);

    public abstract boolean isNeedSystemRefreshTime();

    public abstract void setIncrementalInfo(IncrementalInfo incrementalInfo);

    public abstract IncrementalInfo getIncrementalInfo();

    public abstract boolean isIncrementalQuery();

    /**
     * The catalog can be set as a universe object here or as a key through setCatalogID, and both
     * can be read back separately.
     */
    public abstract JetUUniverse getCatalog()
            throws DSException;

    public abstract CatalogKey getCatalogID()
            throws DSException;

    public abstract void setCatalog(JetUUniverse universe)
            throws DSException;

    public abstract String getDataSourceName()
            throws DSException;

    public abstract void setDataSourceName(String dataSourceName)
            throws DSException;

    public abstract String getQueryName()
            throws DSException;

    public abstract String getBvName()
            throws DSException;

    /**
     * There are no separate setters for the names read by getQueryName and getBvName; this one
     * takes the name together with an int type code.
     */
    public abstract void setBVQueryName(String queryName, int queryNameType)
            throws DSException;

    public abstract void setCatalogID(CatalogKey catalogID)
            throws DSException;

    public abstract ShareInfo getShareInfo();

    public abstract void setShareInfo(ShareInfo shareInfo);

    public abstract ARawDataQueryExtender getExtender();

    public abstract void setExtender(ARawDataQueryExtender rawDataQueryExtender);

    public abstract MemberSecurityEntry getDynamicSecurity();

    public abstract void setDynamicSecurity(MemberSecurityEntry dynamicSecurity);

    public abstract String getUserID();

    public abstract void setUserID(String userID);

    public abstract SecurityData getSecurityData();

    public abstract void setSecurityData(SecurityData securityData);

    public abstract boolean isDemand();
}
