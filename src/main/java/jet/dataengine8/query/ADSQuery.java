/*
 * Holds the state a data-system query needs beyond the raw query it extends: an input stream
 * factory with a flag saying whether one was set, tables of dynamic metadata and connections, a
 * result set factory, mapping name bindings and an external query runner. Result sets are always
 * read through the factory, so setResultSet just wraps the given set. innerCopy hands this query's
 * tables and runner to another query, which then shares them.
 */
package jet.dataengine8.query;

import java.sql.ResultSet;
import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JResultSetFactory;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.SimpleResultSetFactory;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRExternalQueryRunner;

/**
 * <p> Description:  Abstract Data System routine</p>
 */
public abstract class ADSQuery extends ARawDataQuery implements JDSQuery {

    private InputStreamFactory inputStreamFactory;
    private boolean inputStreamFactorySet = false;
    /**
     * Created once per instance and handed out by reference, so entries a caller puts into these
     * tables are seen by this query and by any query that received them through innerCopy.
     */
    private Hashtable dynamicDatabaseMetadataInfos = new Hashtable();
    private Hashtable dynamicConnections = new Hashtable();
    protected JResultSetFactory resultSetFactory;
    protected MappingNameBindInfo[] mappingNameBindInfos;
    private JRExternalQueryRunner externalQueryRunner;

    public ADSQuery() throws DSException {
        super();
    }

    public ADSQuery(QueryManager manager, int queryId) throws DSException {
        super(manager, queryId);
    }

    @Override
    public InputStreamFactory getInputStremFactory() throws DSException {
        return inputStreamFactory;
    }

    @Override
    public boolean hasInputStreamFactory() {
        return inputStreamFactorySet;
    }

    @Override
    public void setInputStreamFactory(InputStreamFactory inputStreamFactory) throws DSException {
        // The flag mirrors whether the factory is non-null, so passing null both clears the
        // factory and makes hasInputStreamFactory report false.
        if (inputStreamFactory == null) {
            this.inputStreamFactorySet = false;
        } else {
            this.inputStreamFactorySet = true;
        }
        this.inputStreamFactory = inputStreamFactory;

        if (log.isDebugEnabled()) {
            log.debug(" *** Query : JDSQuery. hasStreamFactory:" + this.inputStreamFactorySet + ".");
            log.debug(" *** InputStreamFactory: " + this.inputStreamFactory);
        }
    }

    public void innerCopy(ADSQuery srcQuery) throws DSException {
        super.copyRawDataQuery(srcQuery);
        // Plain reference assignment: afterwards both queries hold the same Hashtable objects and
        // runner, not copies of them.
        srcQuery.dynamicDatabaseMetadataInfos = dynamicDatabaseMetadataInfos;
        srcQuery.dynamicConnections = dynamicConnections;
        srcQuery.externalQueryRunner = externalQueryRunner;
    }

    @Override
    public Hashtable getDynamicDatabaseMetadataInfos() {
        return dynamicDatabaseMetadataInfos;
    }

    @Override
    public Hashtable getDynamicConnections() {
        return dynamicConnections;
    }

    @Override
    public void setResultSetFactory(JResultSetFactory rsFactory) {
        this.resultSetFactory = rsFactory;
    }

    @Override
    public void setResultSet(ResultSet result) {
        // Wrapping keeps getResultSet on a single path; a later setResultSetFactory call replaces
        // this wrapper.
        this.resultSetFactory = new SimpleResultSetFactory(result);
    }

    @Override
    public ResultSet getResultSet() throws DSException {
        ResultSet resultSet = null;
        // With no factory set this returns null rather than throwing.
        if (this.resultSetFactory != null) {
            resultSet = this.resultSetFactory.getResultSet();
        }
        return resultSet;
    }

    @Override
    public JRExternalQueryRunner getExternalQueryRunner() {
        return externalQueryRunner;
    }

    @Override
    public void setExternalQueryRunner(JRExternalQueryRunner externalQueryRunner) {
        this.externalQueryRunner = externalQueryRunner;
    }

    @Override
    public void setMappingNameBindInfos(MappingNameBindInfo[] mappingNameBindInfo) {
        this.mappingNameBindInfos = mappingNameBindInfo;
    }

    @Override
    public MappingNameBindInfo[] getMappingNameBindInfos() throws DSException {
        return mappingNameBindInfos;
    }

    @Override
    public boolean isConstantFormulaQuery() {
        // True only when the connections table holds an entry keyed by the empty string; its other
        // keys do not affect the result.
        return dynamicConnections.containsKey("");
    }
}
