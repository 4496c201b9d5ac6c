/*
 * Base for queries that a QueryManager tracks by numeric id: the managed constructor validates the
 * id and registers the query, and close unregisters it once and marks it closed. Most public
 * methods call checkClose first, so use after close fails with DSException 1050. Cancellation sets
 * a flag that check turns into JRStopEngineException. Queries form chains: getBaseQuery finds a
 * parent by base id through the manager, and getRootQuery follows those links down to a raw data
 * query.
 */
package jet.dataengine8.query;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ACanBeChange;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.formula.JavaFormula;

public abstract class AQuery extends ACanBeChange implements JQuery {

    public PerformanceInfo pi = new PerformanceInfo();

    private static String indentTag = "AQuery";
    protected final DSLog log = DSLog.getDSLog(this.getClass().getName());
    protected QueryManager manager;
    /**
     * Stays at NONEXECUTEDQUERYID for queries built with the no-argument constructor until
     * setQueryId assigns one.
     */
    protected Integer id = NONEXECUTEDQUERYID;
    protected final String queryType;
    protected boolean isClose = false;
    protected JavaFormula javaFormula;
    protected boolean isCancel = false;
    Object closeLocker = new Object();
    /**
     * Set only while debug logging is enabled, so checkClose can report where the query was
     * closed.
     */
    Throwable closeStack;

    protected AQuery() {
        queryType = this.getClass().getName();
    }

    protected AQuery(String queryType, QueryManager manager, int id) throws DSException {
        // The manager's check runs before the local range check and before registration, so a
        // rejected id never leaves the query registered; ids must be positive or equal
        // ANONYMOUSQUERYID.
        manager.checkQueryId(id);
        if ((id <= 0) && (id != ANONYMOUSQUERYID.intValue())) {
            throw new IllegalArgumentException("query id = [" + id + "],but query id must > 0");
        }

        this.manager = manager;
        this.id = new Integer(id);
        this.queryType = queryType;

        this.manager.addQuery(this);
    }

    @Override
    public final int getQueryId() {
        return id.intValue();
    }

    @Override
    public String getQueryType() throws DSException {
        checkClose();

        return queryType;
    }

    public void close() throws DSException {
        synchronized (closeLocker) {
            // Recorded before the closed test, so with debug on a repeated close overwrites the
            // stack with the latest caller.
            if (log.isDebugEnabled()) {
                closeStack = new Throwable();
            }

            // Returning here makes close idempotent and also skips the trace log below, which
            // therefore fires only for the first close.
            if (isClose) {
                return;
            }

            manager.removeQuery(this);
            isClose = true;

            // Runs under the lock after the query is unregistered; subclasses can extend
            // clearMemory to drop more state.
            clearMemory();
        }

        if (JRLog.isTrace(6)) {
            log.externalDebug(1013, new Object[]{queryType, "[" + hashCode() + "] id = " + id.toString()});
        }
    }

    protected void clearMemory() {
        javaFormula = null;
    }

    @Override
    public boolean isClosed() {
        return isClose;
    }

    @Override
    public void cancel(CancelEvent ce) throws DSException {
        checkClose();

        if (log.isDebugEnabled()) {
            log.debug("stop query(" + queryType + "), id:" + id);
        }

        // The local flag makes later check calls throw JRStopEngineException; the manager is then
        // told the id and event.
        isCancel = true;

        manager.cancelQuery(id, ce);
    }

    @Override
    public void check() throws DSException, JRStopEngineException {
        // Order of tests: a closed query reports 1050, then a cancelled one stops the engine, and
        // only then a query whose canBeChange is still true fails with 1094.
        checkClose();

        if (isCancel) {
            throw new JRStopEngineException();
        }

        if (canBeChange) {
            throw new DSException(1094, new Object[]{String.valueOf(id)});
        }
    }

    @Override
    public void dump() throws DSException {
        checkClose();

        // Output appears only when both ad hoc logging and debug level are on; otherwise dump does
        // only the closed check.
        if (!DSLog.isAdhoc() || !log.isDebugEnabled()) {
            return;
        }

        log.debug("AQuery");
        log.indent(indentTag);
        log.debug("query id: " + id);
        log.debug("isClose: " + isClose);
        log.debug("canBeChange: " + canBeChange);
        log.debug("javaFormula: " + javaFormula);
        log.deIndent(indentTag);
        log.debug("End AQuery.");
    }

    protected void checkClose() throws DSException {
        if (isClose) {
            if (log.isDebugEnabled()) {
                throw new DSException(1050, new Object[]{id.toString()}, closeStack);
            } else {
                throw new DSException(1050, new Object[]{id.toString()});
            }
        }
    }

    @Override
    public JavaFormula getJavaFormula() throws DSException {
        checkClose();
        return javaFormula;
    }

    @Override
    public void setJavaFormula(JavaFormula jf) throws DSException {
        checkClose();
        checkCanBeChange();

        this.javaFormula = jf;
    }

    @Override
    public boolean isCancel() {
        return isCancel;
    }

    public void setCacheZip() throws DSException {
    }

    public void setManager(QueryManager manager) {
        // The no-argument constructor leaves manager null, so registration happens here instead of
        // in the constructor.
        this.manager = manager;
        manager.addQuery(this);
    }

    public void setQueryId(int id) {
        // Same range rule as the constructor, but without the manager's checkQueryId.
        if ((id <= 0) && (id != ANONYMOUSQUERYID.intValue())) {
            throw new IllegalArgumentException("query id = [" + id + "],but query id must > 0");
        }

        this.id = new Integer(id);
    }

    @Override
    public void destroy() throws DSException {
        close();
    }

    @Override
    public String toString() {
        String str = this.getClass().getName() + " (id = " + getQueryId() + ")";
        // When the base is also an AQuery its toString appends its own base, so the text lists the
        // chain, e.g. "A (id = 7) ==> B (id = 3)"; a DSException while resolving just ends the
        // text.
        try {
            JQuery baseQuery = getBaseQuery();
            if (baseQuery != null) {
                str += " ==> " + baseQuery.toString();
            }
        } catch (DSException ignore) {

        }
        return str;
    }

    public class PerformanceInfo {
        public long createTaskTime;
        public long getConnectionTime;
        public long getResultTime;
        public long fetchDataTime;
        public long doTaskTime;
        public long createEngineTime;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            // Only three of the six timings are printed; getConnectionTime, getResultTime and
            // fetchDataTime are kept but left out.
            sb.append("Query_performance: " + AQuery.this.getClass().getName() + " (id = " + AQuery.this.getQueryId() + ")\n");
            sb.append("  createTaskTime = " + String.valueOf(createTaskTime));
            sb.append("  createEngineTime = " + String.valueOf(createEngineTime));
            sb.append("  doTaskTime = " + String.valueOf(doTaskTime));

            return sb.toString();
        }
    }

    @Override
    public JQuery getBaseQuery() throws DSException {
        int baseId = -1;
        // The first matching interface wins, so a class implementing several takes its base id
        // from the earliest test here; raw data queries and any other type return null.
        if (this instanceof JGroupQuery) {
            baseId = ((JGroupQuery) this).getBaseId();
            return manager.getQuery(baseId);
        } else if (this instanceof JHDSQuery) {
            baseId = ((JHDSQuery) this).getBaseId();
            return manager.getQuery(baseId);
        } else if (this instanceof JCubeQuery) {
            baseId = ((JCubeQuery) this).getBaseId();
            return manager.getQuery(baseId);
        } else if (this instanceof JCrossTableQuery) {
            baseId = ((JCrossTableQuery) this).getBaseId();
            return manager.getQuery(baseId);
        } else if (this instanceof JComponentFilterQuery) {
            baseId = ((JComponentFilterQuery) this).getBaseId();
            return manager.getQuery(baseId);
        } else if (this instanceof JIterativeQuery) {
            baseId = ((JIterativeQuery) this).getBaseId();
            return manager.getQuery(baseId);
        } else if (this instanceof JCubeViewQuery) {
            baseId = ((JCubeViewQuery) this).getBaseId();
            return manager.getQuery(baseId);
        } else if (this instanceof JRawDataQuery || this instanceof HDSRawDataQuery) {
            return null;
        }

        return null;
    }

    @Override
    public JRawDataQuery getRootQuery() throws DSException {
        JQuery root = this;
        // Walks base links until one returns null; that last query is returned only if it is a
        // JRawDataQuery, so a group query over a raw query yields the raw query, otherwise null.
        while (root.getBaseQuery() != null) {
            root = root.getBaseQuery();
        }

        if (root instanceof JRawDataQuery) {
            return (JRawDataQuery) root;
        } else {
            return null;
        }
    }

    @Override
    public String logInfo() {
        return toString();
    }
}
