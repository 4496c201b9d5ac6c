/*
 * A serializable description of one result column. It holds the column's SQL type details, its
 * role as category, series or value, its index in the query result, whether it belongs to the
 * query or a data container, and chart settings. getAttribute turns these into a cached
 * AttributeImpl named by the alias. The expression context classes use that attribute, the alias
 * and the index to build metadata and name lookups.
 */
package jet.dataservice.impl.adapter.expression;

import java.io.Serializable;
import java.sql.Types;

public class ColumnDesc implements Serializable
{
	// column type definition
	public static final int TYPE_CATEGORY = 0;
	public static final int TYPE_SERIES = 1;
	public static final int TYPE_VALUE = 2;

	// scope of columns
	public static final int QUERY = 0;
	public static final int DC = 1; // denote data container.

	// attributes
	private String name;
	private int dataType;
	private int precision;
	private int scale;
	private int length;
	private int nullable;
	private boolean currency;

	private int type; // category, series or value
	/**
	 * IExpressionContextImpl maps the upper-cased alias name to this index for tuple lookups.
	 */
	private int columnIndex; // corresponding the query result set

	private String aliasName; // denote column imported from data container

	/**
	 * IExpressionContextImpl.put indexes only QUERY and DC columns, so any other value leaves the
	 * column out of name lookups.
	 */
	private int scope = QUERY; // within the query or not
	
	private double avgConstantValue;
	
	private int valueType;
	
	/**
	 * Built on the first getAttribute call and reused after that.
	 */
	private AttributeImpl attr = null;

	private boolean usePercentage = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getNullable() {
		return nullable;
	}

	public void setNullable(int nullable) {
		this.nullable = nullable;
	}

	public boolean isCurrency() {
		return currency;
	}

	public void setCurrency(boolean currency) {
		this.currency = currency;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public static int getTypeCategory() {
		return ColumnDesc.TYPE_CATEGORY;
	}
	
	public static int getTypeSeries() {
		return ColumnDesc.TYPE_SERIES;
	}
	
	public static int getTypeValue() {
		return ColumnDesc.TYPE_VALUE;
	}


	/**
	 * The attribute is built once and cached, so setters called afterwards do not change it. It is
	 * named by aliasName, not name. A percentage column is reported as DOUBLE whatever its
	 * dataType.
	 */
	public AttributeImpl getAttribute(){
		if(attr == null){
			int dataType = this.dataType;
			if(usePercentage)
				dataType = Types.DOUBLE;
			attr = new AttributeImpl(
				aliasName,
				dataType,
				precision,
				scale,
				length,
				nullable,
				currency);
		}
		return attr;
	}

	public double getAvgConstantValue() {
		return avgConstantValue;
	}

	public void setAvgConstantValue(double avgConstantValue) {
		this.avgConstantValue = avgConstantValue;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}
	
	public boolean isUsePercentage() {
		return usePercentage;
	}

	public void setUsePercentage(boolean usePercentage) {
		this.usePercentage = usePercentage;
	}
	
	/**
	 * Covers the type details, alias name and scope only. The role, column index and chart
	 * settings are left out.
	 */
	public String toString(){
		StringBuilder builder = new StringBuilder();
		String aStr = " [ ";
		aStr += "name = " + this.getName();
		aStr += ", dataType = " + this.getDataType();
		aStr += ", precision = " + this.getPrecision();
		aStr += ", scale = " + this.getScale();
		aStr += ", length = " + this.getLength();
		aStr += ", nullable = " + this.getNullable();
		aStr += ", isCurrency = " + this.isCurrency();
		aStr += ", aliasName = " + this.getAliasName();
		aStr += ", scope = " + this.getScope();
		builder.append(aStr);
		return builder.toString();
	}
}
