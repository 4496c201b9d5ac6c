/*
 * Specializes the data-source field for relational columns. It adds an optional expression with a
 * separate flag for using it, and treats the SQL data type as the same stored value as the generic
 * data type. Its dump and toString add column details to the inherited output.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;

import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;

public class RdbDataField extends DSDataField implements JRdbDataField {
	/**
	 * Kept independently of useExpression; setting one does not change the other.
	 */
	private String expression;
	private boolean useExpression;

	public RdbDataField(String name, int dataType) throws DSException {
		super(name, dataType);
	}

	public RdbDataField(String name, int dataType, int precision, int scale, int length, boolean isCurrency, int nullable, boolean isCaseSensitive)
			throws DSException {
		super(name, dataType, precision, scale, length, isCurrency, nullable, isCaseSensitive);
	}

	public RdbDataField(String name) throws DSException {
		super(name);
	}

	/**
	 * @see JDataField.getDataType()
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * @see JDataField.setDataType(int)
	 */
	public void setDataType(int sqlDataType) {
		this.dataType = sqlDataType;
	}

	public void dump() {

		super.dump();

		// The details are built only when debug logging is on; the relation model name prints as
		// empty when no model is attached.
		if (log.isDebugEnabled()) {
			log.debug("Name :" + getName());
			log.debug("RelationModelName :" + (getRelationModel() == null ? "" : getRelationModel().getName()));
			log.debug("AttributeName :" + getAttributeName());
			log.debug("FieldIndex :" + getFieldIndex());
			log.debug("NameInDatabase :" + getNameInDs());
			log.debug("Qualify Name :" + getQualifyName());
			log.debug("Alias Name(Mapping Name) :" + getAliasName());
			log.debug("DataType :" + Types.getDataTypeName(getDataType()));
			log.debug("CanNullable :" + isNullable());
			log.debug("Precision :" + getPrecision());
			log.debug("Scale :" + getScale());
			log.debug("Length :" + getLength());
		}
	}

	/**
	 * @see JRdbDataField.getSqlDataType
	 */
	public int getSqlDataType() {
		// Reads the shared dataType field, so setSqlDataType and setDataType overwrite each other
		// and either getter returns the last value written.
		return dataType;
	}

	public void setSqlDataType(int sqlDataType) {
		this.dataType = sqlDataType;
	}

	/**
	 * @see JRdbDataField.setExpression
	 */
	public void setExpression(String expression) {
		this.expression = expression;
	}

	/**
	 * @see JRdbDataField.getExpression
	 */
	public String getExpression() {
		return expression;
	}

	/**
	 * @see JRdbDataField.setUseExpression
	 */
	public void setUseExpression(boolean useExpress) {
		this.useExpression = useExpress;
	}

	/**
	 * @see JRdbDataField.useExpression
	 */
	public boolean useExpression() {
		return useExpression;
	}

	@Override
	public String toString() {
		// The expression part is added only when the expression holds non-blank text. For example,
		// expression "a+b" adds "; Exp(a+b)" before the field index.
		return getClass().getName() + " [aliseName: " + aliasName + "; name:" + name + "; dataType: " + Types.sqlTypeToString(dataType) + "("
				+ dataType + ")" + (StringTools.isEmptyStringWithTrim(expression) ? "" : "; Exp(" + expression + ")") + "; fieldIndex :"
				+ fieldIndex + "]";
	}
}
