/*
 * Aggregate query over a CrossTableModel, carrying an on-screen filter, a DHTML filter, a
 * CrossTableQueryOption, parameter values, an extender and a formula queue.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.formula.FormulaQueue;

public interface JCrossTableQuery extends JAggQuery {

    /**
     * The model accessors are spelled CrossTalbe, and implementers and callers must use that exact
     * spelling.
     */
    public CrossTableModel getCrossTalbeModel() throws DSException;

    public void setCrossTalbeModel(CrossTableModel model) throws DSException;
    
    public void setOnScreenFilter(IExpression onScreenFilter) throws DSException;
    
    public IExpression getOnScreenFilter();
    
    public void setDhtmlFilter(IExpression dhtmlFilter) throws DSException;
    
    public IExpression getDhtmlFilter();
    
    public CrossTableQueryOption getOption() throws DSException;

    public void setOption(CrossTableQueryOption option) throws DSException;
    
    public ParameterValueList getParameterValues() throws DSException;
    
    public void setParameterValues(ParameterValueList parameterValues) throws DSException;

    public CrossTableQueryExtender getExtender();

    public void setExtender(CrossTableQueryExtender extender);

	/**
	 * The formula queue accessors declare no DSException, and neither do the extender accessors or
	 * the filter getters.
	 */
	FormulaQueue getFormulaQueue();

	void setFormulaQueue(FormulaQueue formulaQueue);
}
