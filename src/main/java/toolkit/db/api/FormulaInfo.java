/*
 * Immutable holder for one formula: its mapping name, its expression, its value as a string, and a
 * flag marking a criterion that is not applied in SQL.
 */
package toolkit.db.api;

/**
 * Used to identify a criterion.<br>
 */
public class FormulaInfo {

	/**mapping name*/
	private String mappingName;
	/** formula expression*/
	private String expression;
	/** non sql criterion*/
	private boolean nonSQLCriterion;
	/** formula value.*/
	private String value;
	
	/**
	 * Package-private, so only classes in toolkit.db.api can create it; note that value comes
	 * before the flag in the argument order.
	 */
	FormulaInfo(String mappingName, String expression, String value,boolean nonSQLCriterion) {
		this.mappingName = mappingName;
		this.expression = expression;
		this.value = value;
		this.nonSQLCriterion = nonSQLCriterion;
	}

	public String getValue() {
		return this.value;
	}
	
	public String getMappingName() {
		return mappingName;
	}

	public String getExpression() {
		return expression;
	}
	
	public boolean isNonSQLCriterion() {
		return nonSQLCriterion;
	}

	public String toString() {
		return super.toString() + "[ " + this.mappingName + " | " + this.expression +" | "+this.nonSQLCriterion+"|" + this.value+" ]";
	}


}
