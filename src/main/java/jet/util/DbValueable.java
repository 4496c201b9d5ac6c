/*
 * Declares comparison, null test and cloning, with GREATER, EQUAL and LESS set to 1, 0 and -1.
 */
package jet.util;

public interface DbValueable {
	static int GREATER = 1;
	static int EQUAL = 0;
	static int LESS = -1;

	int compareTo(DbValueable o) ; 
	boolean isNull() ; 
	Object clone() ;
}
