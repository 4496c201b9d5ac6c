/*
 * Wraps the leaf or parenthesized part of a value expression: a literal, function, column
 * reference, nested ValueExpression, subquery, cast, parameter or mapping name, chosen by the int
 * code in type and held in obj. Each method switches on type, casts obj and forwards the call,
 * recursing through nested ValueExpression trees. isLocal has a side effect for parameters: it
 * looks up the parameter's value through the NameFinder and caches it in paramValue, which
 * toString, getVal and toRealNameString then return. Subqueries and casts are rendered only as the
 * fixed words "SubQuery" and "Cast".
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

/**
 * This class represents ValueExpressionPrimary type in SQL standard.
 */
public class ValueExpressionPrimary {
    /**
     * Codes stored in type. obj must match: Literal, SetFunction, OtherFunction, ColumnReference,
     * ValueExpression, a String parameter name for Parameter, or MappingName; SubQry and Cast
     * objects are never cast here.
     */
    public static final int Lit = 0;
    public static final int SetFunc = 1;
    public static final int OtherFunc = 2;
    public static final int ColRef = 3;
    public static final int ValExp = 4;
    public static final int SubQry = 5;
    public static final int Cast = 6;
    public static final int Parameter = 7;
    public static final int MapName = 8;
    /** The type of ValueExpressionPrimary. */
    public int type = Lit;
    /** The Object obj represents a ValueExpressionPrimary. */
    public Object obj = null;
    /**
     * Value resolved for a Parameter during isLocal; it stays null until isLocal has run on a
     * Parameter.
     */
    public String paramValue = null;
    public ValueExpressionPrimary(){
    }

    public boolean isLocal(NameFinder nf) {
	switch (type) {
	case Lit:
	case SetFunc:
	case SubQry:
	case Cast:
	    return false;
	case OtherFunc:
	    return ((OtherFunction)obj).isLocal(nf);
	case ColRef:
	    return ((ColumnReference)obj).isLocal(nf);
	case ValExp:
	    return ((ValueExpression)obj).isLocal(nf);
	// Caches the resolved value for later rendering, but a parameter never counts as local.
	case Parameter:
	    paramValue=nf.getParameterValue((String)obj);
	    return false;
	case MapName:
	    return ((MappingName)obj).isLocal(nf);
	default:
	    return false;
	}
    }

    public boolean isRecordLevel(NameFinder nf) {
	switch (type) {
	case Lit:
	case SetFunc:
	case SubQry:
	case Cast:
	case Parameter:
	    return false;
	case OtherFunc:
	    return ((OtherFunction)obj).isRecordLevel(nf);
	// A column reference is record level without consulting the name finder.
	case ColRef:
	    return true;
	case ValExp:
	    return ((ValueExpression)obj).isRecordLevel(nf);
	case MapName:
	    return ((MappingName)obj).isRecordLevel(nf);
	default:
	    return false;
	}
    }

    /**
     * Returns obj itself as the referenced column: for ColRef only when its tab is set, for
     * MapName only when its type is 0; every other kind yields null.
     */
    MappingName getCR(){
    switch(type){
    case ColRef:
        return ((ColumnReference)obj).tab!=null?(MappingName)obj:null;
    case MapName:
        return ((MappingName)obj).type==0?(MappingName)obj:null;
    }
    return null;
    }

    String getVal(){
    switch(type){
    case Lit:
        return ((Literal)obj).toString();
    case Parameter:
        return paramValue;
    // A mapping name contributes a value only when its type is 2, in which case its paramVal is
    // returned.
    case MapName:
        return ((MappingName)obj).type==2?((MappingName)obj).paramVal:null;
    }
    return null;
    }

    @Override
    public String toString(){
  	switch(type){
  	case Lit:
  	    return ((Literal)obj).toString();
  	case SetFunc:
	    return ((SetFunction)obj).toString();
  	case OtherFunc:
	    return ((OtherFunction)obj).toString();
  	case ColRef:
  	    return ((ColumnReference)obj).toString();
  	case ValExp:
	    // Nested expressions are wrapped in parentheses so grouping survives rendering;
	    // toFmlString, toRealNameString and toMappingNameString do the same.
	    return "("+((ValueExpression)obj).toString()+")";
  	case SubQry:
	    return "SubQuery";
  	case Cast:
  	    return "Cast";
	case Parameter:
	    return paramValue;
  	case MapName:
	    return ((MappingName)obj).toString();
  	}
  return "Error in ValueExpressionPrimary!!";
   }
   
    public String toFmlString(){
        switch(type){
        case Lit:
            return ((Literal)obj).toFmlString();
        case SetFunc:
            return ((SetFunction)obj).toString();
        case OtherFunc:
            return ((OtherFunction)obj).toFmlString();
        case ColRef:
            return ((ColumnReference)obj).toFmlString();
        case ValExp:
            return "("+((ValueExpression)obj).toFmlString()+")";
        case SubQry:
            return "SubQuery";
        case Cast:
            return "Cast";
        // The formula and mapping-name forms give the parameter name held in obj, not the resolved
        // paramValue, so they do not depend on isLocal having run.
        case Parameter:
            return (String)obj;
        case MapName:
            return ((MappingName)obj).toFmlString();
        }
        return "Error in ValueExpressionPrimary!!";
    }

    public void getMappingNames(Vector v){
        switch(type){
        case SetFunc:
            ((SetFunction)obj).getMappingNames(v);
            break;
        case OtherFunc:
            ((OtherFunction)obj).getMappingNames(v);
            break;
        // Both kinds add obj itself; literals, subqueries, casts and parameters add nothing.
        case ColRef:
        case MapName:
            v.add((MappingName)obj);
            break;
        case ValExp:
            ((ValueExpression)obj).getMappingNames(v);
            break;
        }
    }

    public String toRealNameString(){
        switch(type){
        case Lit:
            return ((Literal)obj).toString();
        case SetFunc:
            return ((SetFunction)obj).toRealNameString();
        case OtherFunc:
            return ((OtherFunction)obj).toRealNameString();
        case ColRef:
            return ((ColumnReference)obj).toRealNameString();
        case ValExp:
            return "("+((ValueExpression)obj).toRealNameString()+")";
        case SubQry:
            return "SubQuery";
        case Cast:
            return "Cast";
        case Parameter:
            return paramValue;
        case MapName:
            return ((MappingName)obj).toRealNameString();
        }
        return "Error in ValueExpressionPrimary!!";
    }

    public String toMappingNameString(){
        switch(type){
        case Lit:
            return ((Literal)obj).toString();
        case SetFunc:
            return ((SetFunction)obj).toMappingNameString();
        case OtherFunc:
            return ((OtherFunction)obj).toMappingNameString();
        case ColRef:
            return ((ColumnReference)obj).toMappingNameString();
        case ValExp:
            return "("+((ValueExpression)obj).toMappingNameString()+")";
        case SubQry:
            return "SubQuery";
        case Cast:
            return "Cast";
        case Parameter:
            return (String)obj;
        case MapName:
            return ((MappingName)obj).toMappingNameString();
        }
        return "Error in ValueExpressionPrimary!!";
    }

}
