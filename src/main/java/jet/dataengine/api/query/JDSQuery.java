/*
 * Raw data query that can read from an InputStreamFactory, a supplied JResultSetFactory or
 * ResultSet, or an external query runner. It also exposes tables of dynamic connections and
 * database metadata, along with mapping name bindings.
 */
package jet.dataengine.api.query;

import java.sql.ResultSet;
import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRExternalQueryRunner;

public interface JDSQuery extends JRawDataQuery {
    public void setInputStreamFactory(InputStreamFactory factory)
            throws DSException;

    /**
     * The getter is spelled getInputStremFactory; hasInputStreamFactory lets callers test for a
     * factory before asking for it.
     */
    public InputStreamFactory getInputStremFactory() throws DSException;

    public boolean hasInputStreamFactory();

    public Hashtable getDynamicDatabaseMetadataInfos();

    public Hashtable getDynamicConnections();

    public void setResultSetFactory(JResultSetFactory factory);

    public void setResultSet(ResultSet rs);

    public ResultSet getResultSet() throws DSException;

    public void setMappingNameBindInfos(MappingNameBindInfo[] mappingNameBindInfos);

    public MappingNameBindInfo[] getMappingNameBindInfos() throws DSException;

	public JRExternalQueryRunner getExternalQueryRunner();
	
	public void setExternalQueryRunner(JRExternalQueryRunner externalQueryRunner);
    
    public boolean isConstantFormulaQuery();

}
