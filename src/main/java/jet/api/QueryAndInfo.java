/*
 * Collects AND conditions as flat groups of four trimmed strings and returns them either as an
 * array copy or as the live list.
 */
package jet.api;

import java.util.Vector;

public class QueryAndInfo {
	Vector vExpression = new Vector();
	
	/**
	 * Each call appends exactly four slots, keeping null as null and trimming the rest, so value i
	 * of group k sits at index 4*k+i.
	 */
	public void add(String s1, String s2, String s3, String s4) {
		
		vExpression.add( s1==null?null:s1.trim());
		vExpression.add( s2==null?null:s2.trim());
		vExpression.add( s3==null?null:s3.trim());
		vExpression.add( s4==null?null:s4.trim());
	}
	
	public String[] getAndInfo() {
		
		int size = vExpression.size();
		
		// An empty list yields null, not a zero-length array.
		if ( size == 0 )
			return null;
			
		String[] sResult = new String[size];
		
		for ( int i = 0; i < size; i++ )
			sResult[i] = (String) vExpression.elementAt(i);
			
		return sResult;
	}
		
	/**
	 * Returns the backing Vector itself, so changes made through it show up in later getAndInfo
	 * calls.
	 */
	Vector getAndInfoVector() {
		return vExpression;
	}
}
