/*
 * Root of an additive numeric expression: a first term followed by an optional chain of signed
 * terms in NumericValueExpression1. Each rendering joins the term's text with the chain's text,
 * and the boolean checks OR the term's answer with the chain's. term is dereferenced
 * unconditionally, so it must be set before any method is called.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class NumericValueExpression
{
    public Term term = null;
    public NumericValueExpression1 numExp1 = null;

    public boolean isLocal( NameFinder nf )
    {
        boolean b = false;
        // The expression counts as local if any part does; the chain contributes only when
        // present.
        b |= term.isLocal( nf );
        if ( numExp1 != null)
            b |= numExp1.isLocal( nf );

        return b;
    }
    
    public boolean isRecordLevel( NameFinder nf )
    {
        boolean b = false;
        b |= term.isRecordLevel( nf );
        if ( numExp1 != null)
            b |= numExp1.isRecordLevel( nf );

        return b;
    }

    MappingName getCR()
    {
        // A single reference is reported only when there is no signed tail. For "a + b" there is
        // no single reference, so the result is null.
        if ( numExp1 == null )
            return term.getCR();
        return null;
    }

    String getVal()
    {
        if ( numExp1 == null )
            return term.getVal();

        return null;
    }

    public String toString()
    {
        String str = term.toString();
        if ( numExp1 != null)
            str += numExp1.toString();

        return str;
    }

    public String toFmlString()
    {
        String str = term.toFmlString();
        if ( numExp1 != null)
            str += numExp1.toFmlString();

        return str;
    }

    public void getMappingNames( Vector vct )
    {
        term.getMappingNames( vct);
        if ( numExp1 != null)
            numExp1.getMappingNames( vct);
    }
    
    public String toRealNameString()
    {
        String str = term.toRealNameString();
        if ( numExp1 != null)
            str += numExp1.toRealNameString();

        return str;
    }    
    
    public String toMappingNameString()
    {
        String str = term.toMappingNameString();
        if ( numExp1 != null)
            str += numExp1.toMappingNameString();

        return str;
    }    
}
