/*
 * Carries the settings for an incremental query: a condition expression, the unique key names and
 * how many values to show.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.expression.IExpression;

public class IncrementalInfo {
	
	public static final int DEFAULT_VALUENUMBER = 5000;
	
	/**
	 * if the value number is 0, that means display all values
	 */
	public static final int DISPLAYALL_VALUENUMBER = 0;
	
	/**
	 * The fields are package-private, so code in this package can set them without going through
	 * the setters.
	 */
	IExpression incrementalCondition;
	
	String[] uniqueKeys;
	
	int valueNumber = DEFAULT_VALUENUMBER;

		
	public IExpression getIncrementalCondition() {
		return incrementalCondition;
	}

	public void setIncrementalCondition(IExpression incrementalCondition) {
		this.incrementalCondition = incrementalCondition;
	}

	public String[] getUniqueKeys() {
		return uniqueKeys;
	}
	
	public void setUniqueKeys(String[] uniqueKeys) {
		this.uniqueKeys = uniqueKeys;
	}

	public int getValueNumber() {
		return valueNumber;
	}
	
	/**
	 * There is no range check: 0 means show all values, and any other value is stored as given.
	 */
	public void setValueNumber(int valueNumber) {
		this.valueNumber = valueNumber;
	}
	
	

}
