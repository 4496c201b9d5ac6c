package jet.dataservice.util;

/**
 * This class is the information for parameter configuration and constant value.
 */

public class LinkParam {
	
	
	private String colName;
	private String constantValue = null;
	
	public String getColName()
	{
		return this.colName;
	}
	
	public void setColName(String colName)
	{
		this.colName = colName;
	}
	

	public String getConstantValue() {
		return constantValue;
	}

	public void setConstantValue(String constantValue) {
		this.constantValue = constantValue;
	}

	/**
	 * Any non-null constant switches the param to constant mode, and setting it back to null
	 * returns it to column mode.
	 */
	public boolean isConstantValue() {
		return constantValue != null;
	}
}
