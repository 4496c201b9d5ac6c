package toolkit.db;

/**
 * All of the parameters of the stored procedure implement this interface. Such as IN/OUT/INOUT parameters.
 */

public interface ParaInterface
{

    /**
     * These equal DatabaseMetaData.procedureColumnIn, procedureColumnInOut and procedureColumnOut.
     * That lets the column type read from getProcedureColumns be stored unchanged and compared
     * against these constants directly. IN and INOUT both count as input.
     */
    int ColumnIn = 1;

	int ColumnInOut = 2;

	int ColumnOut = 4;

	/**
	 * Return the name of the parameter.
	 */
	String getName();

	/**
	 * Return the index of the parameter
	 */
	int getIndex();

	/**
	 * Return the parameter type, such as ColumnIn, ColumnInOut, ColumnOut
	 */
	int getType();

	/**
	 * Return the SQL type of the parameter. The SQL type here is jdbc.types
	 */
	int getSQLType();

	/**
	 * Return the length of the parameter
	 */
	int getLength();

	/**
	 * Return the radix of the parameter
	 */
	int getRadix();

	/**
	 * Return the sql type name of the parameter.
	 */
	String getSQLTypeName();

	/**
	 * Return the value of the parameter.
	 */
	String getValue();

	/**
	 * Set the value of the parameter.
	 */
	void setValue(String value);

	/**
	 * If the parameter is IN parameter or not
	 */
	boolean isINParameter();

	/**
	 * Set the bIsNull.
	 * @param bNull
	 */
	public void setbNull(boolean bNull);
	
	/**
	 * Get the bIsNull.
	 */
	public boolean getbNull();
	
	/**
	 * Set the resource name of the parameter
	 * @param name
	 */
	public void setResourceName(String name);

	/**
	 * Get the resource name of the parameter
	 */
	public String getResourceName();

	/**
	 * If it is a special field, value is null
	 */
	public boolean getIsSpecialField();

	/**
	 * If it is a special field, value is null
	 * 
	 * @param b
	 */
	public void setIsSpecialField(boolean b);
}
