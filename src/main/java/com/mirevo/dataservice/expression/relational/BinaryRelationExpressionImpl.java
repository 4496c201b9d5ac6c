/*
 * Combines two relational sub-expressions under a binary operator and derives the combined result
 * metadata. The constructor requires both sub-expressions and their result metadata to be
 * non-null. getResultMetaData builds the metadata once and caches it. Join and cartesian operators
 * concatenate the left and then the right columns and reject an alias found in both inputs; union
 * takes the left columns only; any other operator type is unsupported. Equality and the cached
 * hash use the two sub-expressions and the operator, position by position.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.OperatorTypes;

public final class BinaryRelationExpressionImpl extends ARelationExpression implements IBinaryRelationExpression {
    private IRelationExpression expression1;
    private IRelationExpression expression2;

    /**
     * Value returned by findAttributeIndex when no column has the alias; positions that are found
     * are 1-based.
     */
    private static int notFound = -1;

    public BinaryRelationExpressionImpl(String name, IBinaryRelationOperator operator, IRelationExpression expression1,
            IRelationExpression expression2) throws ConditionException {
        super(name, operator);

        if (expression1 == null)
            throw new ConditionException(8401, new Object[] { "sub exp1 was null" });

        if (expression2 == null)
            throw new ConditionException(8402, new Object[] { "sub exp2 was null" });

        this.expression1 = expression1;
        this.expression2 = expression2;

        // For a nested binary expression, this call builds and caches its metadata now, so an
        // alias clash inside it surfaces at construction.
        if (expression1.getResultMetaData() == null)
            throw new ConditionException(8403, new Object[] { "sub exp1 metadata was null" });
        if (expression2.getResultMetaData() == null)
            throw new ConditionException(8404, new Object[] { "sub exp2 metadata was null" });
    }

    public IRelationExpression getExpression1() {
        return expression1;
    }

    public IRelationExpression getExpression2() {
        return expression2;
    }

    public JRelationMetaData getResultMetaData() throws ConditionException {
        // Built on the first call only and kept in the inherited metaData field for later calls.
        if (metaData == null) {

            if (OperatorToolKit.isJoin(operator.operatorType()) || OperatorToolKit.isCartesian(operator.operatorType())) {
                this.metaData = new RelationMetaData(createAllAtts(getAllBinaryAtts(expression1.getResultMetaData(),
                        expression2.getResultMetaData())));
                // Runs after the concatenation. An alias present in both inputs, such as id on the
                // left and id on the right, appears twice in the result and throws
                // IllegalStateException.
                checkDisjointAliases(metaData, expression1.getResultMetaData(), expression2.getResultMetaData());
            } else if (OperatorToolKit.isUnion(operator.operatorType())) {
                // The union result takes the left input's columns only; the right input's columns
                // are not compared here.
                this.metaData = new RelationMetaData(createAllAtts(getAllSingleAtts(expression1.getResultMetaData())));
            } else {
                throw new UnsupportedOperationException("operator type not support yet : " + operator.toString());
            }

        }

        return metaData;
    }

    private void checkDisjointAliases(JRelationMetaData result, JRelationMetaData mata1, JRelationMetaData meta2)
            throws ConditionException {

        try {
            // Since every result alias comes from one of the inputs, the test is whether it also
            // appears in the other one.
            for (int i = 1; i <= result.getColumnCount(); i++) {
                String aliasName = result.getAttribute(i).getAliasName();
                if (findAttributeIndex(aliasName, mata1) != notFound
                        && findAttributeIndex(aliasName, meta2) != notFound) {
                    throw new IllegalStateException("attribute : " + aliasName + " exits both in input meta1 and meta2");
                }
            }
        } catch (DSException dse) {
            // DSException is rethrown as ConditionException, keeping its error key.
            throw new ConditionException(dse.getErrorKey(), dse);
        }
    }

    /**
     * Copies the columns into an array, then returns the 1-based position of the first exact,
     * case-sensitive alias match, or notFound.
     */
    private int findAttributeIndex(String aliasName, JRelationMetaData relaitonMetaData) throws DSException {
        JAttribute[] atts = new JAttribute[relaitonMetaData.getColumnCount()];
        for (int i = 1; i <= relaitonMetaData.getColumnCount(); i++) {
            atts[i - 1] = relaitonMetaData.getAttribute(i);
        }
        for (int i = 0; i < atts.length; i++) {
            if (aliasName.equals(atts[i].getAliasName())) {
                return i + 1;
            }
        }
        return notFound;
    }

    public void check() throws ConditionException {
    }

    public int expressionType() {
        return ExpressionTypes.BINARY_RELATION_EXPRESSION;
    }

    public String toExpString() throws ConditionException {
        StringBuffer sb = new StringBuffer();
        sb.append("( ");
        sb.append(getExpression1().toExpString());
        sb.append(" ) ");
        sb.append(OperatorTypes.getOpTypeName(getOperator().operatorType()));
        sb.append(" ( ");
        sb.append(getExpression2().toExpString());
        sb.append(" )");
        if (operator.getOperatorInformation() != null) {
            sb.append(" infor: ");
            sb.append(operator.getOperatorInformation().toString());
        }

        return sb.toString();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("( ");
        sb.append(getExpression1().toString());
        sb.append(" ) ");
        try {
            sb.append(OperatorTypes.getOpTypeName(getOperator().operatorType()));
        } catch (ConditionException ex) {
            // toString cannot throw a checked exception, so the ConditionException is wrapped in a
            // RuntimeException.
            throw new RuntimeException(ex);
        }
        sb.append(" ( ");
        sb.append(getExpression2().toString());
        sb.append(" )");

        // Unlike toExpString, this always writes the infor label, with NULL when the operator has
        // no information.
        sb.append(" infor: ");
        if (operator.getOperatorInformation() != null) {
            sb.append(operator.getOperatorInformation().toString());
        } else {
            sb.append("NULL");
        }

        return sb.toString();
    }

    public int hashCode() {
        // Zero means the hash is not computed yet; the value is stored in the volatile field
        // inherited from AExpression.
        if (hashCode == 0) {
            int result = 17;
            // Order matters: swapping the sub-expressions generally changes the hash, which
            // matches equals comparing them by position.
            result = 37 * result + expression1.hashCode();
            result = 37 * result + expression2.hashCode();
            result = 37 * result + operator.hashCode();
            hashCode = result;
        }
        return hashCode;
    }

    public boolean equals(Object o) {

        // Equal only to a binary relation expression whose first, second and operator are each
        // equal in position, so A joined with B does not equal B joined with A.
        if (o instanceof IBinaryRelationExpression) {
            IBinaryRelationExpression anotherExpression = (IBinaryRelationExpression) o;

            if (expression1 != null && anotherExpression.getExpression1() != null
                    && expression1.equals(anotherExpression.getExpression1())) {

                if (expression2 != null && anotherExpression.getExpression2() != null
                        && expression2.equals(anotherExpression.getExpression2())) {

                    if (operator != null && anotherExpression.getOperator() != null
                            && operator.equals(anotherExpression.getOperator())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
