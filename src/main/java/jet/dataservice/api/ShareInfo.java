/*
 * Identifies a shared data source query by user, session, report, bv, data source name and an
 * optional CatalogKey, and defines equality and hashing over those fields so instances can serve
 * as map keys. The seven-argument constructor delegates to the six-argument one and then sets the
 * catalog key. queryName is stored and returned but takes no part in equals or hashCode, so two
 * instances that differ only in queryName compare equal.
 */
package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

/**
 * ShareInfo is used uniquely identify a data source query
 */
public class ShareInfo {
    private final String user;
    private final String session;
    private final String report;
    private final String bv;
    private final String dataSourceName;
    private final String queryName;
    /**
     * Not final because it is assigned after the delegating this(...) call; it stays null when the
     * six-argument constructor is used.
     */
    private CatalogKey catalogKey;

    public ShareInfo(CatalogKey catalogKey, String user, String session, String report,
                     String bv, String dataSourceName, String queryName) {
        this(user, session, report, bv, dataSourceName, queryName);

        this.catalogKey = catalogKey;
    }

    public ShareInfo(String user, String session, String report,
                     String bv, String dataSourceName, String queryName) {
        this.user = user;
        this.session = session;
        this.report = report;
        this.bv = bv;
        this.dataSourceName = dataSourceName;
        this.queryName = queryName;
    }

    public String getUser() {
        return user;
    }

    public String getSession() {
        return session;
    }

    public String getReport() {
        return report;
    }

    public String getBV() {
        return bv;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public String getQueryName() {
        return queryName;
    }

    public CatalogKey getCatalogKey() {
        return catalogKey;
    }

    @Override
    public int hashCode() {
        // user, session, report and dataSourceName must be non-null or this throws
        // NullPointerException; bv and catalogKey are optional and are added only when present.
        int r = user.hashCode() * 11 + session.hashCode() * 13 + report.hashCode() * 17
                + dataSourceName.hashCode() * 23;
        if (bv != null)
            r += bv.hashCode() * 19;

        if (catalogKey == null)
            return r;
        else
            return r + catalogKey.hashCode() * 31;
    }

    @Override
    public boolean equals(Object value) {
        if (!(value instanceof ShareInfo))
            return false;
        ShareInfo dsInfo = (ShareInfo) value;

        return user.equals(dsInfo.user) &&
                session.equals(dsInfo.session) &&
                report.equals(dsInfo.report) &&
                sameString(bv, dsInfo.bv) &&
                dataSourceName.equals(dsInfo.dataSourceName) &&
                sameCatalogKey(catalogKey, dsInfo.catalogKey);
    }

    private boolean sameString(String s1, String s2) {
        if (s1 == null)
            return s2 == null;
        else
            return s1.equals(s2);
    }

    /**
     * Two null keys match, a single null key never matches, and otherwise CatalogKey.equals
     * decides.
     */
    private boolean sameCatalogKey(CatalogKey c1, CatalogKey c2) {
        if (c1 == null && c2 == null)
            return true;
        if (c1 == null && c2 != null)
            return false;
        if (c1 != null && c2 == null)
            return false;
        return c1.equals(c2);
    }
}
