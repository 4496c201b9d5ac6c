/*
 * Represents a column reference at the data-container level. All reference state, formatting and
 * hashing come from ReferenceImpl. This class reports its own expression type code, prefixes the
 * expression text with "DataContainerLevel ", and accepts only IDataContainerReference objects as
 * equal. The ReferenceImpl hash uses only fields that equals also compares, so equal objects hash
 * alike.
 */
package com.mirevo.dataservice.expression.variable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.variable.IDataContainerReference;
import jet.dataengine.api.expression.variable.IReference;

/**
 * implemnation of IDataContainerReference
 */
public final class DataContainerReferenceImpl extends ReferenceImpl implements IDataContainerReference {
    //
    // constructor
    //

    public
    DataContainerReferenceImpl ( String name )throws ConditionException {
        super(name);
    }

    public
    DataContainerReferenceImpl ( String name,boolean isqualify )throws ConditionException {
        // The qualify flag is stored by ReferenceImpl and later compared in equals.
        super(name,isqualify );
    }

    //
    // interface implemets
    //


    public int expressionType () {
        return ExpressionTypes.DATACONTAINERREFERENCE;
    }



    public String toExpString () throws ConditionException {
        // For a reference named X with dataType 0 this yields "DataContainerLevel reference
        // (UNKNOWN DATATYPE) - X".
        return "DataContainerLevel " +super.toExpString();
    }

    public boolean equals( Object exp ) {
        // Only IDataContainerReference objects can match. Names and attribute names compare
        // case-insensitively, and every other attribute must match exactly.
        if( !(exp instanceof IDataContainerReference) ) return false;
        else
        {
            try {
            IReference iRef =(IReference)exp;
            if(!name.equalsIgnoreCase(iRef.getName())) return false;
            if(!getAttributeName().equalsIgnoreCase(iRef.getAttributeName()))return false;
            if(dataType != iRef.getDataType()) return false;
            if(getLength() != iRef.getLength()) return false;
            if(getScale() != iRef.getScale())return false;
            if(getPrecision() != iRef.getPrecision()) return false;
            if(isNullable() != iRef.isNullable()) return false;
            if(isCaseSensitive() != iRef.isCaseSensitive()) return false;
            if(isCurrency() != iRef.isCurrency()) return false;
            if(isQualifyName() != iRef.isQualifyName()) return false;
            if(isParenthesized != iRef.isParenthesized()) return false;
            return true;
            }catch( ConditionException e ){
                // If the other object's getters throw ConditionException, an assertion fails when
                // assertions are on; otherwise the two are reported unequal.
                assert (false) : "can't get refence name";
                return false;
            }
        }
    }

}
