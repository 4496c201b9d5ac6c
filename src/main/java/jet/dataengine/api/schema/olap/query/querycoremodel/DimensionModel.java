package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * One entry on a cube view edge. It is either a named dimension or measure or an expression, and
 * can optionally carry sort info and a subset of selected members.
 */
public class DimensionModel {
	private String name;
	private boolean measure;
	private boolean measureDimension;
	private boolean expression;
	private boolean subset;
	private SortInfo sortInfo;
	private List selectedMembers;
	private IExpression expressionValue;

	/**
	 * The name must be non-null because name.equals is called on it. The match is exact and
	 * case-sensitive, so only "Measure" sets the measure flag.
	 */
	public DimensionModel(String name) {
		setName(name);
		if(name.equals(CubeViewModel.MEASURE_Dimension_NAME)) {
			setMeasure(true); // measure dimension
		} else {
			setMeasure(false);
		}
		setExpression(false);
		setSubset(false);
	}

	public DimensionModel(String name, SortInfo sortInfo) {
		this(name);
		setSortInfo(sortInfo);
	}

	/**
	 * Passing a member list always marks the model as a subset, even when the list is empty or
	 * null.
	 */
	public DimensionModel(String name, List selectedMembers) {
		this(name);
		setSelectedMmembers(selectedMembers);
		setSubset(true);
	}

	public DimensionModel(String name, SortInfo sortInfo, List selectedMembers) {
		this(name);
		setSortInfo(sortInfo);
		setSelectedMmembers(selectedMembers);
		setSubset(true);
	}

	/**
	 * The expression must be non-null. Its string form becomes the name, so getName never returns
	 * null for expression entries.
	 */
	public DimensionModel(IExpression expressionValue, SortInfo sortInfo) {
		try {
			setName(expressionValue.toExpString());
		} catch (ConditionException ce) {
			// For example, a hash code of 12345 gives the name "12345". Because equals compares
			// names only, two expressions with the same fallback hash count as equal.
			setName(Integer.toString(expressionValue.hashCode()));
		}
		// An expression entry is never flagged as a measure, even if its text is "Measure".
		setMeasure(false);
		setExpression(true);
		setExpression(expressionValue);
		setSubset(false);
		setSortInfo(sortInfo);
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name The name to set.
	 */
	protected void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the measure.
	 */
	public boolean isMeasure() {
		return measure;
	}

	/**
	 * @param measure The measure to set.
	 */
	protected void setMeasure(boolean measure) {
		this.measure = measure;
	}

	/**
	 * @return Returns the expression.
	 */
	public boolean isExpression() {
		return expression;
	}

	/**
	 * @param expression The expression to set.
	 */
	protected void setExpression(boolean expression) {
		this.expression = expression;
	}

	/**
	 * @return Returns the subset.
	 */
	public boolean isSubset() {
		return subset;
	}

	/**
	 * @param subset The subset to set.
	 */
	protected void setSubset(boolean subset) {
		this.subset = subset;
	}

	/**
	 * @return Returns the sortInfo.
	 */
	public SortInfo getSortInfo() {
		return sortInfo;
	}

	/**
	 * @param sortInfo The sortInfo to set.
	 */
	protected void setSortInfo(SortInfo sortInfo) {
		this.sortInfo = sortInfo;
	}

	/**
	 * @return Returns the selectedMembers.
	 */
	public List getSelectedMmembers() {
		return selectedMembers;
	}

	/**
	 * @param selectedMembers The selectedMembers to set.
	 */
	protected void setSelectedMmembers(List selectedMembers) {
		// The list is stored by reference, so later changes made by the caller show through
		// getSelectedMmembers.
		this.selectedMembers = selectedMembers;
	}

	/**
	 * @return Returns the expression.
	 */
	public IExpression getExpression() {
		return expressionValue;
	}

	/**
	 * @param expressionValue The expression to set.
	 */
	protected void setExpression(IExpression expressionValue) {
		this.expressionValue = expressionValue;
	}

	/**
	 * @return Returns the measureDimension.
	 */
	public boolean isMeasureDimension() {
		return measureDimension;
	}
	/**
	 * @param measureDimension The measureDimension to set.
	 */
	public void setMeasureDimension(boolean measureDimension) {
		// No constructor sets this flag, so it stays false until this public setter is called.
		this.measureDimension = measureDimension;
	}
    
    /**
     * This overloads Object.equals rather than overriding it, so collections and equals(Object)
     * still compare identity. It compares only names, and dim must be non-null.
     */
    public boolean equals(DimensionModel dim) {
        if(!this.name.equals(dim.name)) {
            return false;
        }
        return true;
    }

}
