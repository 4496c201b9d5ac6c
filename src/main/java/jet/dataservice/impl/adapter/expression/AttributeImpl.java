/*
 * An immutable description of one column, built whole by the constructor and read through getters;
 * no field changes after construction.
 */
package jet.dataservice.impl.adapter.expression;

/**
 * The description of one column of an expression context: its name, SQL type (as in
 * java.sql.Types), precision, scale, length, nullability (as in java.sql.ResultSetMetaData) and
 * whether it holds a currency.
 */
public class AttributeImpl {
	private final String name;
	private final int dataType;
	private final int precision;
	private final int scale;
	private final int length;
	/**
	 * One of ResultSetMetaData.columnNoNulls, columnNullable or columnNullableUnknown, that is 0,
	 * 1 or 2.
	 */
	private final int nullable;
	private final boolean currency;

	/**
	 * Parameters are stored as given, with no check of type codes or ranges; a null name is kept.
	 */
	public AttributeImpl(String name, int dataType, int precision, int scale, int length, int nullable, boolean currency) {
		this.name = name;
		this.dataType = dataType;
		this.precision = precision;
		this.scale = scale;
		this.length = length;
		this.nullable = nullable;
		this.currency = currency;
	}

	public String getName() {
		return name;
	}

	public int getDataType() {
		return dataType;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public int getLength() {
		return length;
	}

	public int getNullable() {
		return nullable;
	}

	public boolean isCurrency() {
		return currency;
	}
}
