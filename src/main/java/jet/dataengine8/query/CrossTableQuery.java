/*
 * Holds the settings of a cross-table query on top of an aggregate query: a model, an option,
 * parameter values, two filter expressions, an extender and a formula queue. The model, option and
 * parameter setters first check that the query is open and still changeable. setCannotBeChange
 * freezes the query and puts shared defaults in place of a missing option or parameter list. The
 * copy methods build a new query with the same base id and formula queue and a copied option, but
 * with no model, parameter values or filters.
 */
package jet.dataengine8.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.CrossTableModel;
import jet.dataengine.api.query.CrossTableQueryExtender;
import jet.dataengine.api.query.CrossTableQueryOption;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.FormulaQueue;

public class CrossTableQuery extends AggQuery implements JCrossTableQuery
{
	private CrossTableModel crossTableModel;
	private CrossTableQueryOption option;
	private ParameterValueList parameterValues;

	private IExpression onScreenFilter;

	private IExpression dhtmlFilter;

	/**
	 * Created with each instance, so getExtender returns a non-null extender unless setExtender is
	 * given null.
	 */
	private CrossTableQueryExtender extender = new CrossTableQueryExtender();
	
	/**
	 * Not guarded by close or change checks, and both copy methods hand the same instance to the
	 * copy.
	 */
	private FormulaQueue formulaQueue;
	
	public FormulaQueue getFormulaQueue()
	{
		return formulaQueue;
	}

	public void setFormulaQueue(FormulaQueue formulaQueue)
	{
		this.formulaQueue = formulaQueue;
	}

	public CrossTableQuery()
	{
	}

	public CrossTableQuery(QueryManager queryManager, int queryID) throws DSException
	{
		super("CrossTableQuery", queryManager, queryID);
	}

	/**
	 * The parent is frozen first. Afterwards getOption and getParameterValues never return null: a
	 * missing value becomes a shared default constant, and only a value that was already present
	 * has its own setCannotBeChange called.
	 */
	public void setCannotBeChange()
	{
		super.setCannotBeChange();
		if (parameterValues == null)
			parameterValues = ParameterValueList.NULL_ParameterList;
		else
			parameterValues.setCannotBeChange();
		if (option == null)
			option = CrossTableQueryOption.defaultOption;
		else
			option.setCannotBeChange();
	}

	/**
	 * The copy is registered with the same manager under the new id through the constructor. Its
	 * option comes from the option's own copy(), and parameter values and filters stay at their
	 * initial null.
	 */
	public JQuery copy(int id) throws DSException
	{
		super.checkClose();
		CrossTableQuery temp = new CrossTableQuery(manager, id);

		temp.setBaseId(getBaseId());
		// The model is always reset, so a copy needs setCrossTalbeModel before it can be used as a
		// cross table.
		temp.crossTableModel = null;
		temp.formulaQueue = this.formulaQueue;
		if (this.option != null)
			temp.option = this.option.copy();
		return temp;
	}

	/**
	 * Same as copy(int), but the copy has no manager or query id, so its base query is not
	 * linked back to it.
	 */
	public JQuery copy() throws DSException
	{
		super.checkClose();
		CrossTableQuery temp = new CrossTableQuery();

		temp.baseId = getBaseId();
		temp.crossTableModel = null;
		temp.formulaQueue = this.formulaQueue;
		if (this.option != null)
			temp.option = this.option.copy();
		return temp;
	}

	/**
	 * Unlike getOption, this skips the close check; it returns null until an option is set or
	 * setCannotBeChange installs the default.
	 */
	public AQueryOption getQueryOption() throws DSException
	{
		return option;
	}

	public CrossTableModel getCrossTalbeModel() throws DSException
	{
		super.checkClose();
		return crossTableModel;
	}

	public CrossTableQueryOption getOption() throws DSException
	{
		super.checkClose();
		return option;
	}

	public ParameterValueList getParameterValues() throws DSException
	{
		super.checkClose();
		return parameterValues;
	}

	public void setCrossTalbeModel(CrossTableModel crossTalbeModel) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		crossTableModel = crossTalbeModel;
	}

	public void setOption(CrossTableQueryOption opt) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		option = opt;
		// Only this setter calls the parent's setCacheZip after storing its value.
		super.setCacheZip();
	}

	public void setParameterValues(ParameterValueList parameterValueList) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		parameterValues = parameterValueList;
	}

	/**
	 * Neither filter setter checks close or changeability, so both filters can still be replaced
	 * after the query is frozen.
	 */
	public void setOnScreenFilter(IExpression onScreenFilter) throws DSException
	{
		this.onScreenFilter = onScreenFilter;
	}

	public IExpression getOnScreenFilter()
	{
		return onScreenFilter;
	}

	public void setDhtmlFilter(IExpression dhtmlFilter) throws DSException
	{
		this.dhtmlFilter = dhtmlFilter;

	}

	public IExpression getDhtmlFilter()
	{
		return dhtmlFilter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.dataengine.api.query.JCrossTableQuery#getExtender()
	 */
	public CrossTableQueryExtender getExtender()
	{
		return extender;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.dataengine.api.query.JCrossTableQuery#setExtender(jet.dataengine.api.query.CrossTableQueryExtender)
	 */
	public void setExtender(CrossTableQueryExtender extender)
	{
		this.extender = extender;
	}
}
