/*
 * Carries the inputs of a cube-view query: parameter values, a formula queue, a cube-view model
 * and an extender, all plain fields set and read without close or change checks. Such a query
 * cannot be copied, because both copy methods throw UnsupportedOperationException. Its query
 * option is always the shared AQueryOption.aQueryOption constant, whatever the query's state.
 */
package jet.dataengine8.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.CubeViewQueryExtender;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.formula.FormulaQueue;

public class CubeViewQuery extends AggQuery implements JCubeViewQuery
{
	/**
	 * Protected, so subclasses and same-package code can read it directly, bypassing the getter.
	 */
	protected ParameterValueList parameterValueList;
	
	private FormulaQueue formulaQueue;
	
	private CubeViewModel cubeViewModel;
	
	/**
	 * Each instance gets its own extender; no setter replaces it.
	 */
	private CubeViewQueryExtender extender = new CubeViewQueryExtender();

	/*
	 * (non-Javadoc)
	 * @see jet.dataengine.api.query.JCubeViewQuery#getParameterValues()
	 */
	public ParameterValueList getParameterValues()
	{
		return parameterValueList;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.dataengine.api.query.JCubeViewQuery#setParameterValues(jet.dataengine.api.query.ParameterValueList)
	 */
	public void setParameterValues(ParameterValueList parameterValueList)
	{
		this.parameterValueList = parameterValueList;
	}
	
	public FormulaQueue getFormulaQueue()
	{
		return formulaQueue;
	}

	public void setFormulaQueue(FormulaQueue formulaQueue)
	{
		this.formulaQueue = formulaQueue;
	}
	
	public CubeViewModel getCubeViewModel()
	{
		return cubeViewModel;
	}

	public void setCubeViewModel(CubeViewModel cubeViewModel)
	{
		this.cubeViewModel = cubeViewModel;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jet.dataengine.api.query.JQuery#copy(int)
	 */
	public JQuery copy(int queryID) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * @see jet.dataengine.api.query.JQuery#copy()
	 */
	public JQuery copy() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * @see jet.dataengine.api.query.JQuery#getQueryOption()
	 */
	public AQueryOption getQueryOption() throws DSException
	{
		return AQueryOption.aQueryOption;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jet.dataengine.api.query.JCubeViewQuery#getExtender()
	 */
	public CubeViewQueryExtender getExtender()
	{
		return extender;
	}
}
