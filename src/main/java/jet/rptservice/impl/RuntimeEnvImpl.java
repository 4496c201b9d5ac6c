/*
 * Holds the per-run settings a report engine reads: user, locale, NLS parameters, record limit,
 * security objects, a query info provider and two nested where-clause maps. The full constructor
 * sets them once and the class exposes them through getters only. The locale is the only value
 * that changes after construction, when it is filled in lazily.
 */
package jet.rptservice.impl;

import java.util.HashMap;
import java.util.Locale;

import jet.cs.jacl.SecurityData;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.server.api.SecurityContext;
import jet.util.nls.NLSApplyParam;

public class RuntimeEnvImpl implements RuntimeEnv
{
    private SecurityData securityData;

    private SecurityContext securityContext;

    private String userName;

    private Locale locale;

    private NLSApplyParam nlsParam;

    private int limitedRecordNumber;

    private HashMap wherePortionMap;

    private HashMap whereNameMap;

    private IRuntimeQueryInfoProvider runtimeQueryInfoProvider;

    private ISecurityProvider securityProvider = null;

    /**
     * Leaves every reference null and the record limit at 0; getLocale still returns a locale and
     * both where lookups return null.
     */
    public RuntimeEnvImpl()
    {
    }

    public RuntimeEnvImpl(String userName, Locale locale, NLSApplyParam param,
            int limitedRecordNumber, SecurityContext securityContext,
            SecurityData securityData, HashMap wherePortionMap,
            HashMap whereNameMap, IRuntimeQueryInfoProvider runtimeQueryInfoProvider,
            ISecurityProvider securityProvider)
    {
        this.userName = userName;
        this.locale = locale;
        this.nlsParam = param;
        this.securityContext = securityContext;
        this.securityData = securityData;
        this.limitedRecordNumber = limitedRecordNumber;
        this.wherePortionMap = wherePortionMap;
        this.whereNameMap = whereNameMap;
        this.runtimeQueryInfoProvider = runtimeQueryInfoProvider;
        this.securityProvider = securityProvider;
    }

    public IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider()
    {
        return runtimeQueryInfoProvider;
    }

    public int getLimitedRecordNumber()
    {
        return limitedRecordNumber;
    }

    public Locale getLocale()
    {
        if(locale == null){
            // A null locale is replaced by the JVM default on the first call and cached, so a
            // later Locale.setDefault does not change what this returns.
            locale = Locale.getDefault();
        }
        return locale;
    }

    public NLSApplyParam getNLSParam()
    {
        return nlsParam;
    }

    public SecurityContext getSecurityContext()
    {
        return securityContext;
    }

    public SecurityData getSecurityData()
    {
        return securityData;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getWhereName(final String rptName, final String webElementName)
    {
        if (whereNameMap != null)
        {
            // Two-level lookup: the outer map is keyed by report name and holds an inner HashMap
            // keyed by web element name. For example, whereNameMap {"r1" -> {"e1" -> "n"}} gives
            // "n" for ("r1","e1") and null for ("r1","e2") or ("r2","e1"). Values of any other
            // type fail with ClassCastException.
            HashMap map = (HashMap) whereNameMap.get(rptName);
            if (map != null)
            {
                return (String) map.get(webElementName);
            }
        }
        return null;
    }

    public String getWherePortion(final String rptName, final String webElementName)
    {
        if (wherePortionMap != null)
        {
            // Same two-level lookup as getWhereName, over the where-portion map.
            HashMap map = (HashMap) wherePortionMap.get(rptName);
            if (map != null)
            {
                return (String) map.get(webElementName);
            }
        }
        return null;
    }

    public ISecurityProvider getSecurityProvider()
    {
        return this.securityProvider;
    }
}
