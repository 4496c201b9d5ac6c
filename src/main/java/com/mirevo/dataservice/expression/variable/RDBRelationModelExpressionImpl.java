/*
 * Represents a relation model from a relational schema as an expression node. The constructor
 * passes name, alias, schema and model straight to ARelationModelExpression, check performs no
 * validation, and expressionType reports the RDB relation-model code. Every getStringValue
 * overload throws UnsupportedOperationException, so this node can't be rendered as a string value
 * through them.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.universe.businesslogic.JUnifiedBusinessView;

/**
 * implemnation of RDBRelationModelExpression
 */
public final class RDBRelationModelExpressionImpl extends ARelationModelExpression {
    //
    // constructor
    //
    public
    RDBRelationModelExpressionImpl ( String pname,
                                     String palias,
                                     JRelationalSchema pschema,
                                     JRelationModel pmodel )throws ConditionException,DSException {
        // Any ConditionException or DSException raised by the superclass constructor reaches the
        // caller unchanged.
        super (  pname,
                 palias,
                 pschema,
                pmodel                );
    }



    //
    // interface implemets
    //

    public void check()throws ConditionException {
    }

    /**
     * This type code is distinct from the XML variant's XMLRELATIONMODELEXP.
     */
    public int expressionType () {
        return ExpressionTypes.RDBRELATIONMODELEXP;
    }
    
    
    /**
     * Throws whatever the arguments are, and so do the model-based and alias-mode overloads below.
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
