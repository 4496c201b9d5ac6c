/*
 * Binds a column reference to a QueryInfo. Reference state and hashing come from ReferenceImpl.
 * This class adds the QueryInfo, prefixes the expression text with the QueryInfo's string form and
 * a dot, and extends equality to require equal QueryInfo objects. Only IQueryInfoReference objects
 * can compare equal to it.
 */
package com.mirevo.dataservice.expression.variable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.universe.tools.QueryInfo;

/**
 * implemnation of IQueryInfoReference
 */
public final class QueryInfoReferenceImpl extends ReferenceImpl implements IQueryInfoReference {

    QueryInfo qinfo = null;

    public
    QueryInfoReferenceImpl( String name,QueryInfo pqinfo )throws ConditionException {
        super(name);
        this.qinfo = pqinfo;
    }
    private boolean qualifyName = false;

    public
    QueryInfoReferenceImpl( String name,boolean qualify,QueryInfo pqinfo )throws ConditionException {
        // The qualify flag is stored by ReferenceImpl, which is where isQualifyName reads it.
        super(name,qualify);
        this.qinfo = pqinfo;
    }


	
	public QueryInfo getQueryInfo()
	 {
		return qinfo;
	 }
	 

    public int expressionType () {
        return ExpressionTypes.QUERYINFOREFERENCE;
    }



    public String toExpString () throws ConditionException {
        // For a QueryInfo that prints as Q and a reference X with dataType 0, the text is
        // "Q.reference (UNKNOWN DATATYPE) - X". qinfo must be non-null here.
        String s = qinfo.toString();
        s = s + "." + super.toExpString();
        return s;
    }

    public boolean equals( Object exp ) {
        if( !(exp instanceof IQueryInfoReference) ) return false;
        else
            try {
                IQueryInfoReference str=(IQueryInfoReference)exp;
                if(!name.equalsIgnoreCase(str.getName())) return false;
                if(!getAttributeName().equalsIgnoreCase(str.getAttributeName()))return false;
                if(dataType != str.getDataType()) return false;
                if(getLength() != str.getLength()) return false;
                if(getScale() != str.getScale())return false;
                if(getPrecision() != str.getPrecision()) return false;
                if(isNullable() != str.isNullable()) return false;
                if(isCaseSensitive() != str.isCaseSensitive()) return false;
                if(isCurrency() != str.isCurrency()) return false;
                if(isQualifyName() != str.isQualifyName()) return false;
                if(isParenthesized != str.isParenthesized()) return false;
                // The QueryInfo is compared last, after every attribute that ReferenceImpl
                // compares.
                if(!qinfo.equals(str.getQueryInfo())) return false;
                return true;
            }catch( ConditionException e ){
                // A ConditionException from the other object fails an assertion when assertions
                // are on; otherwise the two are treated as unequal.
                assert (false) : "can't get refence name";
                return false;
            }
    }

}
