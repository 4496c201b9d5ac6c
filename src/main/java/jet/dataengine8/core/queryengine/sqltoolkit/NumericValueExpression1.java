/*
 * One link of the signed-term chain, holding a sign, a term and the next link. Each link renders
 * as sign plus term plus the rest, so links "+b" and "-c" give "+b-c". A link whose sign is null
 * renders as an empty string and answers false to both checks, so it acts as an empty tail.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class NumericValueExpression1
{
    public String sign = null;
    public Term term = null;
    public NumericValueExpression1 numExp1 = null;

    public boolean isLocal( NameFinder nf )
    {
        boolean b = false;
        b |= term.isLocal( nf );
        if ( numExp1 != null)
            b |= numExp1.isLocal( nf );

        // Children are still evaluated before the sign test, but a missing sign forces the answer
        // to false whatever they returned.
        if ( sign == null )
            return false;
        return b;
    }

    public boolean isRecordLevel( NameFinder nf )
    {
        boolean b = false;
        b |= term.isRecordLevel( nf );
        if ( numExp1 != null)
            b |= numExp1.isRecordLevel( nf );

        if ( sign == null )
            return false;
        return b;
    }    
    
    public String toString()
    {
        if ( sign == null)
            return "";
        if ( numExp1 != null)
              return sign + term.toString() + numExp1.toString();
        else
            return sign + term.toString() ;
    }

    public String toFmlString()
    {
        if ( sign == null)
            return "";
        if ( numExp1 != null)
              return sign + term.toFmlString() + numExp1.toFmlString();
        else
            return sign + term.toFmlString() ;
    }

    /**
     * Unlike the renderings, names are collected from the term and the rest of the chain even when
     * sign is null.
     */
    public void getMappingNames (Vector vct)
    {
        term.getMappingNames(vct);
        if ( numExp1 != null)
            numExp1.getMappingNames(vct);
    }
    
    public String toRealNameString()
    {
        if ( sign == null)
            return "";
        if ( numExp1 != null)
              return sign + term.toRealNameString() + numExp1.toRealNameString();
        else
            return sign + term.toRealNameString() ;
    }    
    
    public String toMappingNameString()
    {
        if ( sign == null)
            return "";
        
        String sRet = "";
        if ( numExp1 != null)
        	sRet = sign + term.toMappingNameString() + numExp1.toMappingNameString();
        else
        	sRet = sign + term.toMappingNameString() ;

		return sRet;
    }    
}
