/*
 * Base for relational expressions: a named expression that must have an operator and that builds
 * result metadata for subclasses. The helpers read attributes from one or two input metadata
 * objects in column order and copy them into new Attribute objects, which subclasses wrap in a
 * RelationMetaData. String rendering through getStringValue is not supported for these
 * expressions.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.impl.AExpression;
import com.mirevo.dataservice.relational.Attribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;

public abstract class ARelationExpression extends AExpression implements IRelationExpression {
    /**
     * Final and non-null after construction, so subclasses can call operator methods without a
     * null check.
     */
    protected final IRelationOperator operator;
    protected JRelationMetaData metaData;

    public ARelationExpression(String name, IRelationOperator operator) throws ConditionException {
        super(name);
        if (operator == null)
            throw new ConditionException(8400, new Object[] { "operator was null" });
        this.operator = operator;
    }

    public IRelationOperator getOperator() {
        return operator;
    }

    public abstract String toString();

    public abstract int hashCode();

    public abstract boolean equals(Object o);

    /**
     * Get all Single Attributes in input metadata.
     * 
     * @param inputMetaData
     * @throws ConditionException
     */
    protected JAttribute[] getAllSingleAtts(JRelationMetaData inputMetaData) throws ConditionException {
        JAttribute[] atts = null;
        try {
            // Metadata columns are numbered from 1 while the array starts at 0, hence
            // getAttribute(i + 1) is stored at index i.
            atts = new JAttribute[inputMetaData.getColumnCount()];
            for (int i = 0; i < inputMetaData.getColumnCount(); i++) {
                if (!(inputMetaData.getAttribute(i + 1) instanceof JAttribute)) {
                    // A non-JAttribute column stops the build with an IllegalArgumentException
                    // that is not wrapped; only DSException becomes ConditionException 8410.
                    throw new IllegalArgumentException("input relation metadata attribute is not Attribute");
                }
                atts[i] = inputMetaData.getAttribute(i + 1);
            }
        } catch (DSException ex) {
            throw new ConditionException(8410, ex);
        }
        return atts;
    }

    /**
     * Get all Attributes in input metadata1 and metadata2.
     *
     * @param inputMetaData1
     * @param inputMetaData2
     * @throws ConditionException
     */
    protected JAttribute[] getAllBinaryAtts(JRelationMetaData inputMetaData1, JRelationMetaData inputMetaData2)
            throws ConditionException {
        JAttribute[] atts = null;
        try {
            // Left columns come first, then right. With 2 and 3 columns the array has 5 entries
            // and right column 1 lands at index 2, because index carries on across both loops.
            atts = new JAttribute[inputMetaData1.getColumnCount() + inputMetaData2.getColumnCount()];
            int index = 0;
            for (int i = 0; i < inputMetaData1.getColumnCount(); i++) {
                if (!(inputMetaData1.getAttribute(i + 1) instanceof JAttribute)) {
                    throw new IllegalArgumentException("input relation metadata 1 attribute is not Attribute "
                            + inputMetaData1.getAttribute(i + 1).toString());
                }
                atts[index++] = inputMetaData1.getAttribute(i + 1);
            }
            for (int i = 0; i < inputMetaData2.getColumnCount(); i++) {
                if (!(inputMetaData2.getAttribute(i + 1) instanceof JAttribute)) {
                    throw new IllegalArgumentException("input relation metadata 2 attribute is not Attribute "
                            + inputMetaData2.getAttribute(i + 1).toString());
                }
                atts[index++] = inputMetaData2.getAttribute(i + 1);
            }
        } catch (DSException ex) {
            throw new ConditionException(8410, ex);
        }
        return atts;
    }

    /**
     * create the copy attributes.
     * 
     * @param inputMetaAtts
     */
    protected JAttribute[] createAllAtts(JAttribute[] inputMetaAtts) {
        JAttribute[] atts = new JAttribute[inputMetaAtts.length];

        for (int i = 0; i < inputMetaAtts.length; i++) {
            // Each input attribute is wrapped in a new Attribute, so the result array holds new
            // objects rather than the input instances.
            atts[i] = new Attribute(inputMetaAtts[i]);
        }

        return atts;
    }

    public String getStringValue(boolean a) {
        // AExpression's getStringValue(view, inJavaFormat) delegates here, so that path also
        // throws for relational expressions.
        throw new UnsupportedOperationException();
    }
}
