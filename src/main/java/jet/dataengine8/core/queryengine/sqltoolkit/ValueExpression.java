/*
 * Wraps one SQL value expression of one of four kinds, recorded as an int code in type, and holds
 * the matching concrete expression object in obj. Every method switches on type, casts obj to the
 * class for that kind and forwards the call, so type and obj must be set together. The to...String
 * methods render the same tree in different name forms, while isLocal, isRecordLevel and
 * getMappingNames let callers inspect the names the expression uses.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

/**
 * This class represents ValueExpression type in SQL standard.
 */
public class ValueExpression {
    /**
     * Codes stored in type; each selects the class obj must hold: CharValueExpression,
     * NumericValueExpression, DateTimeValueExpression or IntervalValueExpression. A mismatched obj
     * makes the methods below throw ClassCastException.
     */
    public static final int StringValue = 0;
    public static final int NumericValue = 1;
    public static final int DateTimeValue = 2;
    public static final int IntervalValue = 3;
    /** The type of ValueExpression. */
    public int type = StringValue;
    /** The Object obj represents a ValueExpression. */
    public Object obj = null;
    public ValueExpression(){
    }

    public boolean isLocal(NameFinder nf) {
	switch (type) {
	case StringValue:
	    return ((CharValueExpression)obj).isLocal(nf);
	case NumericValue:
	    return ((NumericValueExpression)obj).isLocal(nf);
	case DateTimeValue:
	    return ((DateTimeValueExpression)obj).isLocal(nf);
	case IntervalValue:
	    return ((IntervalValueExpression)obj).isLocal(nf);
	default:
	    return false;
	}
    }

    /**
     * Only numeric expressions are asked; the other three kinds and any unknown code report false.
     */
    public boolean isRecordLevel(NameFinder nf) {
	switch (type) {
	case StringValue:
	    return false;
	case NumericValue:
	    return ((NumericValueExpression)obj).isRecordLevel(nf);
	case DateTimeValue:
	    return false;
	case IntervalValue:
	    return false;
	default:
	    return false;
	}
    }

    /**
     * getCR and getVal give an answer only for numeric expressions and return null for every other
     * kind.
     */
    MappingName getCR(){
        switch(type){
    	case NumericValue:
    	    return ((NumericValueExpression)obj).getCR();
    	default:
    	    return null;
    	}
    }

    String getVal(){
        switch(type) {
    	case NumericValue:
    	    return ((NumericValueExpression)obj).getVal();
    	default:
    	    break;
    	}
    	return null;
        }
    @Override
    public String toString(){
 	switch(type){
 	case StringValue:
 	    return ((CharValueExpression)obj).toString();
 	case NumericValue:
 	    return ((NumericValueExpression)obj).toString();
 	case DateTimeValue:
 	    return ((DateTimeValueExpression)obj).toString();
 	case IntervalValue:
 	    return ((IntervalValueExpression)obj).toString();
 	}
 // Reached only when type holds a code outside the four constants; toFmlString, toRealNameString
 // and toMappingNameString return the same marker text.
 return "Error in ValueExpression!!";
     }

    /**
     * Appends the mapping names used by the expression to v; interval expressions add nothing.
     */
    public void getMappingNames(Vector v){
        switch(type){
        case StringValue:
            ((CharValueExpression)obj).getMappingNames(v);
            break;
        case NumericValue:
            ((NumericValueExpression)obj).getMappingNames(v);
            break;
        case DateTimeValue:
            ((DateTimeValueExpression)obj).getMappingNames(v);
            break;
        }
    }

    public String toFmlString(){
        switch(type){
        case StringValue:
            return ((CharValueExpression)obj).toFmlString();
        case NumericValue:
            return ((NumericValueExpression)obj).toFmlString();
        case DateTimeValue:
            return ((DateTimeValueExpression)obj).toFmlString();
        case IntervalValue:
            // Interval expressions fall back to plain toString in this and the next two
            // renderings.
            return ((IntervalValueExpression)obj).toString();
        }
        return "Error in ValueExpression!!";
    }

    /**
     * Only numeric expressions have a distinct real-name rendering; string and date-time ones
     * reuse toString.
     */
    public String toRealNameString() {
	 switch(type){
	 case StringValue:
	     return ((CharValueExpression)obj).toString();
	 case NumericValue:
	     return ((NumericValueExpression)obj).toRealNameString();
	 case DateTimeValue:
	     return ((DateTimeValueExpression)obj).toString();
	 case IntervalValue:
	     return ((IntervalValueExpression)obj).toString();
	 }
	 return "Error in ValueExpression!!";
	}
    /**
     * String and date-time expressions reuse their formula rendering here; only numeric ones have
     * a dedicated mapping-name form.
     */
    public String toMappingNameString(){
        switch(type){
        case StringValue:
            return ((CharValueExpression)obj).toFmlString();
        case NumericValue:
            return ((NumericValueExpression)obj).toMappingNameString();
        case DateTimeValue:
            return ((DateTimeValueExpression)obj).toFmlString();
        case IntervalValue:
            return ((IntervalValueExpression)obj).toString();
        }
        return "Error in ValueExpression!!";
    }

}
