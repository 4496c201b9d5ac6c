/*
 * Leaf of a numeric expression, chosen by type: a wrapped value expression, a numeric literal
 * string or a function text, plus optional trailing text in extra. When type is ValuePrimary, the
 * calls delegate to the ValueExpressionPrimary; otherwise they treat obj as a String. Any non-null
 * extra makes isLocal and isRecordLevel report false, and extra is appended to every rendering
 * except toFmlString.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class NumericPrimary
{
    public static final int ValuePrimary = 0;
    public static final int NumLit  = 1;
    public static final int NumericFunc = 2;

    public int type = ValuePrimary;
    /**
     * Holds a ValueExpressionPrimary for ValuePrimary and a String for NumLit and NumericFunc;
     * every cast below relies on that pairing.
     */
    public Object obj = null;
    public String extra = null;

    public NumericPrimary() {
        type = ValuePrimary;
    }

    public boolean isLocal( NameFinder nf )
    {
		// Trailing text rules the primary out, and literals and functions also report false, so
		// only a value expression without extra can return true.
		if ( extra != null )
			return false;
		switch (type) {
			case ValuePrimary:
				return ((ValueExpressionPrimary) obj).isLocal(nf);
			case NumLit:
				break;
			case NumericFunc: {
				break;
			}
		}

		return false;
    }

	public boolean isRecordLevel( NameFinder nf )
	{
		if ( extra != null )
			return false;
		switch (type) {
			case ValuePrimary:
				return ((ValueExpressionPrimary) obj).isRecordLevel(nf);
			case NumLit:
				break;
			case NumericFunc: {
				break;
			}
		}

		return false;
	}

    /**
     * Only a value-expression primary can expose a single name reference; literals and functions
     * yield null.
     */
    MappingName getCR()
    {
        switch ( type) {
            case ValuePrimary:
            	return ((ValueExpressionPrimary)obj).getCR();
            default:
                return null;
        }
    }

    /**
     * Literal text comes back as stored, value expressions delegate, and function primaries give
     * null.
     */
    String getVal()
    {
        switch( type ) {
        	case ValuePrimary:
        		return ((ValueExpressionPrimary)obj).getVal();
        	case NumLit:
        		return (String)obj;
        	default:
        		return null;
        }
    }

    public String toString()
    {
        switch ( type) {
            case ValuePrimary:
               return ((ValueExpressionPrimary)obj).toString() + (extra == null ? "" : extra );
            case NumLit:
            case NumericFunc:
               return (String)obj + (extra == null ? "" : extra );
        }
        // Reached only when type is outside the three codes.
        return "Error in NumericPrimary!!";
    }

    public String toFmlString()
    {
        switch ( type) {
            case ValuePrimary:
               // Formula output drops extra: a NumLit "5" with extra "x" renders as "5x" from
               // toString but as "5" here.
               return ((ValueExpressionPrimary)obj).toFmlString();
            case NumLit:
            case NumericFunc:
               return (String)obj;
        }
        return "Error in NumericPrimary!!";

    }

    /**
     * Literals and functions add no names, because function text is a plain String whose arguments
     * are not visited.
     */
    public void getMappingNames (Vector vct)
    {
       switch ( type) {
           case ValuePrimary:
               ((ValueExpressionPrimary)obj).getMappingNames(vct);
               break;
           case NumLit:
           case NumericFunc:
               break;
       }
    }

    public String toRealNameString()
    {
        switch ( type) {
            case ValuePrimary:
               return ((ValueExpressionPrimary)obj).toRealNameString() + (extra == null ? "" : extra );
            case NumLit:
            case NumericFunc:
               return (String)obj + (extra == null ? "" : extra );
        }
        return "Error in NumericPrimary!!";

    }    
    
    public String toMappingNameString()
    {
        switch ( type) {
            case ValuePrimary:
               return ((ValueExpressionPrimary)obj).toMappingNameString() + (extra == null ? "" : extra );
            case NumLit:
            case NumericFunc:
               return (String)obj + (extra == null ? "" : extra );
        }
        return "Error in NumericPrimary!!";

    }    
}
