/*
 * Stores the column metadata of a data-source field as plain mutable fields: type, precision,
 * scale, length, currency, nullability, case sensitivity, position and array element type. It also
 * links the field to an optional relation model, which decides the field's data-source name. The
 * full constructor chains through the name-only constructor, and the two-argument form fills the
 * rest with zeros, false and unknown nullability. getNameInDs rebuilds the stored name from the
 * model on every call.
 */
package com.mirevo.dataservice.schema.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.datasource.ADataField;
import com.mirevo.dataservice.schema.relational.RelationModel;

import java.sql.DatabaseMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;

public abstract class DSDataField extends ADataField implements JDSDataField,
        JFieldMapping {

    /**
     * -1 marks a field whose position has not yet been assigned through setFieldIndex.
     */
    protected int fieldIndex = -1;
    protected int dataType = 0;
    protected int precision = 0;
    protected int scale = 0;
    protected int length = 0;
    protected String nameInDs = "";
    protected boolean isCaseSensitive;
    protected boolean isCurrency = false;
    /**
     * Holds one of the DatabaseMetaData column-nullable codes; it is an int rather than a boolean
     * so the unknown case can be kept.
     */
    protected int isNullable = DatabaseMetaData.columnNullableUnknown;
    protected RelationModel relationModel = null;
    /**
     * Meaningful only for array-typed fields; stays -1 until setBaseType is called.
     */
    protected int baseType = -1; // see JDataField.getBaseType().

    /**
     * @see JFieldMapping.getRelationModel
     */
    public RelationModel getRelationModel() {
        return relationModel;
    }

    public void setRelationModel(RelationModel model) {
        relationModel = model;
    }

    public DSDataField(String name) throws DSException {
        super(name);
        // Every constructor passes through here, so each new field starts with mapping type zero,
        // replacing whatever the superclass constructor left.
        fieldMappingType = 0;
    }

    public DSDataField(String name, int dataType, int precision, int scale,
            int length, boolean isCurrency, int isNullable,
            boolean isCaseSensitive) throws DSException {
        this(name);
        this.dataType = dataType;
        this.precision = precision;
        this.scale = scale;
        this.length = length;
        this.isCaseSensitive = isCaseSensitive;
        this.isCurrency = isCurrency;
        this.isNullable = isNullable;
    }

    public DSDataField(String name, int dataType) throws DSException {
        this(name, dataType, 0, 0, 0, false,
                DatabaseMetaData.columnNullableUnknown, false);
    }

    /**
     * @see JDataField.getDataType
     */
    public int getDataType() {
        return dataType;
    }

    /**
     * @see JDataField.getPrecision
     */
    public int getPrecision() {
        return precision;
    }

    /**
     * @see JDataField.getScale
     */
    public int getScale() {
        return scale;
    }

    /**
     * @see JDataField.getLength()
     */
    public int getLength() {
        return length;
    }

    /**
     * @see JDataField.getDependentDataFields()
     */
    public JDataField[] getDependentDataFields() {
        // A plain field depends only on itself, so the array always holds exactly this one
        // element.
        return new JDataField[] { this };
    }

    /**
     * @see JDataField.setDataType(int)
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * @see JDataField.setPrecision(int)
     */
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    /**
     * @see JDataField.setScale(int)
     */
    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * @see JDataField.setLength(int)
     */
    public void setLength(int length) {
        this.length = length;
    }

    /**
     * @see JDSDataField.setNameInDs
     */
    public void setNameInDs(String nameInDatabase) {
        this.nameInDs = nameInDatabase;
    }

    /**
     * @see JDSDataField.getNameInDs
     */
    public String getNameInDs() {
        // With no model, or a model whose name is empty, the plain field name is used; otherwise
        // the model name, an underscore and the field name are joined. For example, model "orders"
        // and field "id" give "orders_id". A value passed earlier to setNameInDs is overwritten by
        // this step.
        if (relationModel == null) {
            setNameInDs(name);
        } else if (!StringTools.isEmptyString(relationModel.getName()))
            setNameInDs(relationModel.getName() + '_' + name);
        else
            setNameInDs(name);
        return nameInDs;
    }

    /**
     * @see JDSDataField.setCaseSensitive
     */
    public void setCaseSensitive(boolean isCaseSensitive) {
        this.isCaseSensitive = isCaseSensitive;
    }

    /**
     * @see JDSDataField.setIsCurrency
     */
    public void setIsCurrency(boolean isCurrency) {
        this.isCurrency = isCurrency;
    }

    /**
     * @see JDSDataField.setIsNullable
     */
    public void setIsNullable(int isNullable) {
        this.isNullable = isNullable;
    }

    /**
     * @see JDSDataField.isCaseSensitive
     */
    public boolean isCaseSensitive() {
        return isCaseSensitive;
    }

    /**
     * @see JDSDataField.isCurrency
     */
    public boolean isCurrency() {
        return isCurrency;
    }

    /**
     * @see JDSDataField.isNullable
     */
    public int isNullable() {
        return isNullable;
    }

    public void dump() {
        super.dump();
        log.debug("NameInDs: " + getNameInDs());
    }

    public int getFieldIndex() {
        return fieldIndex;
    }

    public void setFieldIndex(int index) {
        fieldIndex = index;
    }

    public int getBaseType() {
        // The check runs only when assertions are enabled; otherwise the stored base type is
        // returned for any data type, or -1 if it was never set.
        assert (dataType == Types.ARRAY) : "this is not a array! type is "
                + Types.getDataTypeName(dataType) + "(" + dataType + ")";
        return baseType;
    }

    public void setBaseType(int baseType) {
        this.baseType = baseType;
    }

}
