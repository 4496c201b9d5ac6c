/*
 * Represents a relation model for XML data as an expression node. The constructor passes name,
 * alias, schema and model unchanged to ARelationModelExpression, check performs no validation, and
 * expressionType reports the XML relation-model code. All getStringValue overloads throw
 * UnsupportedOperationException.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.universe.businesslogic.JUnifiedBusinessView;

/**
 * implemnation of XMLRelationModelExpression
 */
public final class XMLRelationModelExpressionImpl extends ARelationModelExpression {
    //
    // constructor
    //
    public
    XMLRelationModelExpressionImpl ( String pname,
                                     String palias,
                                     JRelationalSchema pschema,
                                     JRelationModel pmodel
    )throws ConditionException,DSException {
        // A ConditionException or DSException from the superclass constructor reaches the caller
        // unchanged.
        super ( pname,palias,pschema,pmodel );
    }



    //
    // interface implemets
    //

    public void check()throws ConditionException {
    }

    /**
     * This type code is distinct from the RDB variant's RDBRELATIONMODELEXP.
     */
    public int expressionType () {
        return ExpressionTypes.XMLRELATIONMODELEXP;
    }

    /**
     * Throws whatever fQualify is, as do the two overloads below, so no string value is ever
     * produced here.
     */
    public String getStringValue(boolean fQualify){
        throw new UnsupportedOperationException();
    }

	public String getStringValue(JUnifiedBusinessView model,boolean fQualify)throws ConditionException{
		throw new UnsupportedOperationException();
	}

	public String getStringValue(boolean fQualify,int inAliaMode)throws ConditionException{
	    throw new UnsupportedOperationException();
	}
}
