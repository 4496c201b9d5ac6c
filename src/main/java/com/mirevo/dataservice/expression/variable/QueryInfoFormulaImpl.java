/*
 * Binds a formula to a QueryInfo. Its expression text is the QueryInfo's string form, a dot, and
 * then the FormulaImpl text. Equality requires both a case-insensitive name match and equal
 * QueryInfo objects, while hashing is inherited from FormulaImpl and uses the name only.
 */
package com.mirevo.dataservice.expression.variable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.universe.tools.QueryInfo;

/**
 * implemnation of IQueryInfoFormula
 */
public final class QueryInfoFormulaImpl extends FormulaImpl implements IQueryInfoFormula {

    QueryInfo qinfo = null;

    public
    QueryInfoFormulaImpl (String pName,QueryInfo pqinfo)throws ConditionException{
        super  (pName);
        this.qinfo = pqinfo;
    }

	
	public QueryInfo getQueryInfo()
	 {
		return qinfo;
	 }
	 

    public int expressionType () {
        return ExpressionTypes.QUERYINFOFORMULA;
    }



    public String toExpString () throws ConditionException {
        // qinfo must be non-null here, because its toString is called directly.
        String s = qinfo.toString();
        s = s + "." + super.toExpString();
        return s;
    }

    public boolean equals( Object exp ) {
        if( !(exp instanceof IQueryInfoFormula) ) return false;
        else
            try {
                IQueryInfoFormula str=(IQueryInfoFormula)exp;
                if(!name.equalsIgnoreCase(str.getName())) return false;
                // qinfo.equals decides this check, so QueryInfo's own equality rules apply.
                if(!qinfo.equals(str.getQueryInfo())) return false;
                return true;
            }catch( ConditionException e ){
                assert (false) : "can't get refence name";
                return false;
            }
    }


}
