/*
 * BETWEEN predicate over three operands that renders as "x BETWEEN lo AND hi". With bNot set it
 * renders as "x NOT  BETWEEN lo AND hi", since " NOT " and " BETWEEN " are concatenated. All three
 * operands are dereferenced, so none may be null.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class PredicateBetween
{
    public boolean bNot = false;
    public RowValueConstructor rowVal1=null;
    public RowValueConstructor rowVal2=null;
    public RowValueConstructor rowVal3=null;

    public boolean isLocal( NameFinder nf ) {
        // Each operand is visited, but the answer is always false, so a BETWEEN predicate is never
        // reported local.
        boolean b = false;
        rowVal1.isLocal( nf );
        rowVal2.isLocal( nf );
        rowVal3.isLocal( nf );
        return false;
    }

    public String toString()
    {
        return rowVal1.toString() + (bNot?" NOT ":"") +
            " BETWEEN " + rowVal2.toString() +
            " AND "+ rowVal3.toString();
    }

    public String toFmlString()
    {
        return rowVal1.toFmlString() + (bNot?" NOT ":"") +
            " BETWEEN " + rowVal2.toFmlString() +
            " AND "+ rowVal3.toFmlString();
    }

    public void getMappingNames (Vector vct )
    {
        rowVal1.getMappingNames(vct);
        rowVal2.getMappingNames(vct);
        rowVal3.getMappingNames(vct);
    }
}
