/*
 * Wraps one search-condition predicate: the concrete node sits in obj, and type chooses which
 * class it is cast to. Every method switches on type and forwards to that node for rendering,
 * locality, name collection and the STW call. getExpression, toFmlString and isLocal also store
 * their answer in expression, fmlExpression and localId. A later isLocal with a null finder
 * returns the stored localId, so a call with a real finder must come first for that answer to mean
 * anything. A type outside 0..9 leaves the stored value unchanged.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class Predicate
{
	/**
	 * Type codes, each selecting the Predicate class that obj must hold.
	 */
	public static final int COMPARISON = 0;
	public static final int QANTIFIED = 1;
	public static final int BETWEEN = 2;
	public static final int IN = 3;
	public static final int LIKE = 4;
	public static final int NULL = 5;
	public static final int EXISTS = 6;
	public static final int UNIQUE = 7;
	public static final int MATCH = 8;
	public static final int OVERLAPS = 9;

	public int type = COMPARISON;
	public boolean localId = false;
	public boolean localResolved = false;
	public String expression = null;
	public boolean expResolved = false;
	public String fmlExpression = null;
	public boolean fmlResolved = false;
	/**
	 * Must match type, so type IN pairs with a PredicateIn; a mismatch raises ClassCastException
	 * at the first cast.
	 */
	public Object obj = null;
	
	public void setType( int type )
	{
        this.type = type;
	}

	public int getType()
	{
       return this.type;
	}

    public String getExpression()
    {
        // Rebuilds the text on every call and caches it in expression; toString returns the same
        // text.
        switch ( type ) {
            case COMPARISON:
                expression = ((PredicateComparison)obj).toString();
                break;
            case QANTIFIED:
                expression = ((PredicateQuantified)obj).toString();
                break;
            case BETWEEN:
                expression = ((PredicateBetween)obj).toString();
                break;
            case IN:
                expression = ((PredicateIn)obj).toString();
                break;
            case LIKE:
                expression = ((PredicateLike)obj).toString();
                break;
            case NULL:
                expression = ((PredicateNull)obj).toString();
                break;
            case EXISTS:
                expression = ((PredicateExists)obj).toString();
                break;
            case UNIQUE:
                expression = ((PredicateUnique)obj).toString();
                break;
            case MATCH:
                expression = ((PredicateMatch)obj).toString();
                break;
            case OVERLAPS:
                expression = ((PredicateOverlaps)obj).toString();
                break;
        }

        return expression;
    }

	public boolean isLocal( NameFinder nf )
	{
		// With no finder, the last computed answer is reused; before any call with a finder, this
		// is the default false.
		if ( nf == null )
			return localId;

		switch ( type ) {
            case COMPARISON:
                localId = ((PredicateComparison)obj).isLocal( nf );
                break;
            case QANTIFIED:
               localId = ((PredicateQuantified)obj).isLocal( nf );
               	break;
            case BETWEEN:
               localId = ((PredicateBetween)obj).isLocal( nf );
               	break;
            case IN:
                localId = ((PredicateIn)obj).isLocal( nf );
                break;
            case LIKE:
                localId = ((PredicateLike)obj).isLocal( nf );
                break;
            case NULL:
                localId = ((PredicateNull)obj).isLocal( nf );
                break;
            case EXISTS:
                localId = ((PredicateExists)obj).isLocal( nf );
                break;
            case UNIQUE:
                localId = ((PredicateUnique)obj).isLocal( nf );
                break;
            case MATCH:
                localId = ((PredicateMatch)obj).isLocal( nf );
                break;
            case OVERLAPS:
                localId = ((PredicateOverlaps)obj).isLocal( nf );
                break;
		}

		return localId;
	}

	public void getSTW (Vector vct )
	{
		// Only comparison, LIKE and NULL predicates take part; every other type leaves vct
		// untouched.
		switch ( type ) {
			case COMPARISON:
				((PredicateComparison)obj).getSTW( vct );
				break;
			case LIKE:
				((PredicateLike)obj).getSTW( vct );
				break;
			case NULL:
				((PredicateNull)obj).getSTW( vct );
				break;
			default:
		}
	}
	public String toString()
	{
		return getExpression();
	}

    public String toFmlString()
    {
        // Uses the same dispatch as getExpression but produces formula syntax, cached in
        // fmlExpression.
        switch ( type) {
            case COMPARISON:
                fmlExpression = ((PredicateComparison)obj).toFmlString();
                break;
            case QANTIFIED:
               fmlExpression = ((PredicateQuantified)obj).toFmlString();
                break;
            case BETWEEN:
               fmlExpression = ((PredicateBetween)obj).toFmlString();
                break;
            case IN:
                fmlExpression = ((PredicateIn)obj).toFmlString();
                break;
            case LIKE:
                fmlExpression = ((PredicateLike)obj).toFmlString();
                break;
            case NULL:
                fmlExpression = ((PredicateNull)obj).toFmlString();
                break;
            case EXISTS:
                fmlExpression = ((PredicateExists)obj).toFmlString();
                break;
            case UNIQUE:
                fmlExpression = ((PredicateUnique)obj).toFmlString();
                break;
            case MATCH:
                fmlExpression = ((PredicateMatch)obj).toFmlString();
                break;
            case OVERLAPS:
                fmlExpression = ((PredicateOverlaps)obj).toFmlString();
                break;
        }

        return fmlExpression;
    }

    public void getMappingNames (Vector vct )
    {
        // EXISTS and UNIQUE predicates contribute no names here, and neither does an unknown type.
        switch ( type) {
            case COMPARISON:
            	((PredicateComparison)obj).getMappingNames(vct);
                break;
            case QANTIFIED:
               ((PredicateQuantified)obj).getMappingNames( vct);
               	break;
            case BETWEEN:
               ((PredicateBetween)obj).getMappingNames( vct );
               	break;
            case IN:
                ((PredicateIn)obj).getMappingNames( vct );
                break;
            case LIKE:
                ((PredicateLike)obj).getMappingNames( vct);
                break;
            case NULL:
                ((PredicateNull)obj).getMappingNames( vct );
                break;
            case MATCH:
                ((PredicateMatch)obj).getMappingNames( vct );
                break;
            case OVERLAPS:
                ((PredicateOverlaps)obj).getMappingNames( vct );
                break;
        }
    }
    
    public RowValueConstructor getRowValueFromNullPredicate()
    {
    	// Returns the rowVal operand held by a NULL predicate; every other type gives null.
    	if ( type == NULL )
    		return ((PredicateNull) obj).rowVal;
    	else
    		return null;
    }
}
