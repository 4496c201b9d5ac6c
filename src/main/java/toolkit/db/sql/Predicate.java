/*
 * Wraps one SQL predicate whose kind is chosen by type, stores the concrete predicate object in
 * obj and passes each operation to it through a cast. Text results are cached in expression and
 * fmlExpression, and locality in localId, so a later isLocal call without a finder returns the
 * last answer computed. Not every kind is handled by every operation: EXISTS and UNIQUE add no
 * mapping names, and only comparison, LIKE and NULL predicates supply getSTW data.
 */
package toolkit.db.sql;

import java.util.Vector;

public class Predicate {

	/**
	 * Kind codes 0 to 9, and type decides which predicate class obj must hold; IN, for example,
	 * needs a PredicateIn.
	 */
	public final static int COMPARISON = 0;
	public final static int QANTIFIED = 1;
	public final static int BETWEEN = 2;
	public final static int IN = 3;
	public final static int LIKE = 4;
	public final static int NULL = 5;
	public final static int EXISTS = 6;
	public final static int UNIQUE = 7;
	public final static int MATCH = 8;
	public final static int OVERLAPS = 9;
	
	public int type = COMPARISON;
	public boolean localId = false;
	public boolean localResolved = false;
	public String expression = null;
	public boolean expResolved = false;
	public String fmlExpression = null;
	public boolean fmlResolved = false;
	
	public Object obj = null;
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
	
	public String getExpression() {
		// Each call overwrites the cached expression. An unmatched type returns the text cached
		// earlier, or null if none.
		switch( type) {
			case COMPARISON: expression=((PredicateComparison) obj).toString();break;
			case QANTIFIED: expression=((PredicateQuantified) obj).toString();break;
			case BETWEEN: expression=((PredicateBetween) obj).toString();break;
			case IN: expression=((PredicateIn) obj).toString();break;
			case LIKE: expression=((PredicateLike) obj).toString();break;
			case NULL: expression=((PredicateNull) obj).toString();break;
			case EXISTS: expression=((PredicateExists) obj).toString();break;
			case UNIQUE:expression=((PredicateUnique) obj).toString();break;	

			case MATCH:expression=((PredicateMatch) obj).toString();break;	
			case OVERLAPS:expression=((PredicateOverlaps) obj).toString();break;	

		}
		return expression;
	}
	
	public boolean isLocal(NameFinder snf) {
		// With no finder the cached result of the previous call is returned, or false if isLocal
		// has never run with a finder.
		if( snf==null) return localId;

		switch( type) {
			case COMPARISON: localId=((PredicateComparison) obj).isLocal( snf);break;
			case QANTIFIED: localId=((PredicateQuantified) obj).isLocal( snf);break;
			case BETWEEN: localId=((PredicateBetween) obj).isLocal( snf);break;
			case IN: localId=((PredicateIn) obj).isLocal( snf);break;
			case LIKE: localId=((PredicateLike) obj).isLocal( snf);break;
			case NULL: localId=((PredicateNull) obj).isLocal( snf);break;
			case EXISTS: localId=((PredicateExists) obj).isLocal( snf);break;
			case UNIQUE: localId=((PredicateUnique) obj).isLocal( snf);break;

			case MATCH:localId=((PredicateMatch) obj).isLocal( snf);break;	
			case OVERLAPS:localId=((PredicateOverlaps) obj).isLocal( snf);break;


		}
		return localId;
	}

	public void getSTW(Vector vct) { 
		// For other kinds the vector is left unchanged.
		switch( type) {
			case COMPARISON: ((PredicateComparison) obj).getSTW( vct); break;
			case LIKE: ((PredicateLike) obj).getSTW( vct); break;
			case NULL: ((PredicateNull) obj).getSTW( vct); break;
		}
	}
	
	public String toString() {
		// Same as getExpression, so calling toString also refreshes the cached expression.
		return getExpression();
	}
	
	public String toFmlString() {
		// As in getExpression, an unmatched type returns the formula text cached earlier.
		switch( type) {
			case COMPARISON: fmlExpression=((PredicateComparison) obj).toFmlString();break;
			case QANTIFIED: fmlExpression=((PredicateQuantified) obj).toFmlString();break;
			case BETWEEN: fmlExpression=((PredicateBetween) obj).toFmlString();break;
			case IN: fmlExpression=((PredicateIn) obj).toFmlString();break;
			case LIKE: fmlExpression=((PredicateLike) obj).toFmlString();break;
			case NULL: fmlExpression=((PredicateNull) obj).toFmlString();break;

			case EXISTS: fmlExpression=((PredicateExists) obj).toFmlString();break;
			case UNIQUE:fmlExpression=((PredicateUnique) obj).toFmlString();break;

			case MATCH:fmlExpression=((PredicateMatch) obj).toFmlString();break;	
			case OVERLAPS:fmlExpression=((PredicateOverlaps) obj).toFmlString();break;
		}
		return fmlExpression;
	}

	public void getMappingNames(Vector vct) {
		// EXISTS and UNIQUE have no case here and add nothing to the vector.
		switch( type) {
			case COMPARISON: ((PredicateComparison) obj).getMappingNames( vct);break;
			case QANTIFIED: ((PredicateQuantified) obj).getMappingNames( vct);break;
			case BETWEEN: ((PredicateBetween) obj).getMappingNames( vct);break;
			case IN: ((PredicateIn) obj).getMappingNames( vct);break;
			case LIKE: ((PredicateLike) obj).getMappingNames( vct);break;
			case NULL: ((PredicateNull) obj).getMappingNames( vct); break;
			
			case MATCH:((PredicateMatch) obj).getMappingNames( vct); break;
			case OVERLAPS:((PredicateOverlaps) obj).getMappingNames( vct); break;

		}
	}
	
	/**
	 * Returns the row value constructor of a NULL predicate, or null for any other predicate type.
	 */
	public RowValueConstructor getRowValueFromNullPredicate() {
	    switch (type) {
	    case NULL:
	        return ((PredicateNull)obj).rowVal;
	    default:
	        return null;
	    }
	}
}
