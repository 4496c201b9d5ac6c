/*
 * HDS query built from a catalog, a data source name and a query name, parameters, special fields,
 * and a security context and policy. It holds one HDSBranchDescription per branch, a
 * ParallelRecordModel, a GroupModel, a formula queue and an HDSQueryOption. It can also read from
 * an InputStreamFactory, and it holds a base id and a Hashtable of report formulas.
 */
package jet.dataengine.api.query;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.datasource.InputStreamFactory;
import jet.formula.FormulaQueue;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public interface JHDSQuery extends JQuery {

    public JetUUniverse getCatalog() throws DSException;

    public CatalogKey getCatalogID() throws DSException;

    public void setCatalog(JetUUniverse catalog) throws DSException;
    
    public String getDataSourceName() throws DSException;
    
    public void setDataSourceName(String dataSourceName) throws DSException;
    
    public String getQueryName() throws DSException;
    
    public void setQueryName(String queryName) throws DSException;
    
    public ParameterValueList getParameterValues() throws DSException;
    
    public void setParameterValues(ParameterValueList parameterValues) throws DSException;
    
    public SpecialFields getSpecialFields() throws DSException;
    
    public void setSpecialFields(SpecialFields specialFields) throws DSException;

    public SecurityContext getSecurityContext() throws DSException;

    public void setSecurityContext(SecurityContext securityContext) throws DSException;

    /**
     * Each description holds its own branch index and fixed data. Only its record-level and
     * after-max-record filters can change, and each change goes through that description's change
     * check.
     */
    public HDSBranchDescription[] getBranchDescriptions() throws DSException;

    public void setBranchDescriptions(HDSBranchDescription[] descriptions) throws DSException;

    public ParallelRecordModel getRecordModel() throws DSException;

    public void setRecordModel(ParallelRecordModel recordModel) throws DSException;
    
    public GroupModel getGroupModel() throws DSException;
    
    public void setGroupModel(GroupModel groupModel) throws DSException;

    public FormulaQueue getFormulaQueue()throws DSException;

	public void setFormulaQueue(FormulaQueue formulaQueue)throws DSException;

    /**
     * HDSQueryOption.defaultOption is locked at class load, so its setters go through its change
     * check; copy() returns a fresh instance with the same values.
     */
    public void setOption(HDSQueryOption option) throws DSException;

    public HDSQueryOption getOption() throws DSException;
    
    public IExpression getSecurityPolicy() throws DSException;
    
    public void setSecurityPolicy(IExpression policy) throws DSException;
    
    public void closeWithGroupTree() throws DSException;
    
    public void setInputStreamFactory(InputStreamFactory factory) throws DSException;

    /**
     * The getter is spelled getInputStremFactory, matching JDSQuery.
     */
    public InputStreamFactory getInputStremFactory() throws DSException;
    
    public boolean hasInputStreamFactory();
    
    public int getBaseId() throws DSException;
    
    public void setBaseId(int baseId) throws DSException;
    
    /**
     * Report formulas are passed as a raw Hashtable, and unlike most methods here, these two
     * declare no DSException.
     */
    public void setReportFormulas(Hashtable reportFormulas);

    public Hashtable getReportFormulas();

}
