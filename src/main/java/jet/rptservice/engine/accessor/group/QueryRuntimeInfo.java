/*
 * Carries a single flag, bCacheRQuery, written through its setter and read through isCacheRQuery.
 */
package jet.rptservice.engine.accessor.group;

class QueryRuntimeInfo {
    boolean bCacheRQuery;

    public void setbCacheRQuery(boolean bCacheRQuery) {
        this.bCacheRQuery = bCacheRQuery;
    }

    public boolean isCacheRQuery() {
        return bCacheRQuery;
    }
}
