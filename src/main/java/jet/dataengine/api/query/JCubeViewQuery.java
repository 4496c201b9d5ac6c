/*
 * Aggregate query driven by a CubeViewModel, with parameter values, a formula queue and a
 * CubeViewQueryExtender. Only the model and parameter accessors declare DSException, and the
 * extender has a getter but no setter here.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.formula.FormulaQueue;

public interface JCubeViewQuery extends JAggQuery {
	public CubeViewModel getCubeViewModel() throws DSException;

	public void setCubeViewModel(CubeViewModel model) throws DSException;
    
    public ParameterValueList getParameterValues() throws DSException;
    
    public void setParameterValues(ParameterValueList parameterValues) throws DSException;

	public FormulaQueue getFormulaQueue();

	public void setFormulaQueue(FormulaQueue formulaQueue);

	public CubeViewQueryExtender getExtender();

}
