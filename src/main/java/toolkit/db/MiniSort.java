/*
 * Sorts a Vector in place with a Shell sort and returns that same Vector. The order comes from a
 * SortCompareInterface or, when none is given, from this class's own comparison. That comparison
 * reads each element as a String, a File name or its toString text, optionally upper-cased. The
 * static sort overloads build a sorter and call getResult at once.
 */
package toolkit.db;

import java.io.File;
import java.util.Vector;

import jet.dataengine.util.DSLog;

public class MiniSort implements SortCompareInterface{
	private Vector 		items;
	private SortCompareInterface compareTo = null;
	private boolean 	debug = false;
	private boolean 	caseInsensitive = true;
	
	
	public MiniSort(Vector items, SortCompareInterface compareTo, boolean debug, boolean caseInsensitive){
		this.items = items;
		this.compareTo = compareTo;
		this.debug = debug;
		this.caseInsensitive = caseInsensitive;
		// A null comparator makes this instance the comparator, so the case and order flags then
		// drive the ordering.
		if (this.compareTo == null)
			this.compareTo = this;
	}
	
	public MiniSort(Vector items, SortCompareInterface compareTo, boolean debug){
		this(items, compareTo, false, true);
	}
	
	
	public MiniSort(Vector items, SortCompareInterface compareTo){
		this(items, compareTo, false);
	}
	
	
	// Shell sort using the gap sequence 2^k - 1.
	public Vector getResult(){
		if (items == null || compareTo == null)
			return items;
			
		int nLength = items.size();
		if (nLength < 2)
			return items;
		
		// The gap table gets masks[n] = 2^(n+1) - 1 until a gap reaches the length; for 10 items
		// it holds 1, 3, 7, 15, and its 20 slots reach 2^20 - 1.
		int masks [] = new int[20];
		
		int mask = 1;
		int nMask = 0;
		
		--nMask;
		while (true){
			mask = mask << 1;
			masks[++nMask] = mask- 1;
			if (mask -1 >= nLength)
				break;
		}
		
		// The last gap, which is at least the length, is dropped and the rest reversed, so 10
		// items get M = {7, 3, 1} and 2 items get only {1}.
		int M [] = new int[nMask];
		
		--nMask;
		for (int i = 0, j = nMask; j >=0; --j, ++i)
			M[i] = masks[j];
		
		for (int r = 0; ; r++){
			mask = M[r];
			for (int i = 0; i < mask; ++i)
				for (int j = i+mask; j < nLength; j+=mask){
					Object v = items.elementAt(j);
					
					int k = j - mask;
					while (compareTo.isExchangeSortOrder(v, items.elementAt(k))){
						items.setElementAt(items.elementAt(k), k + mask);
						k -= mask;
						if (k<0)
							break;
					}
					
					items.setElementAt(v, k + mask);
				}
			
			// The last pass always uses gap 1, a plain insertion sort, so the Vector ends fully
			// ordered.
			if (mask <= 1)
				break;
		}
		
		return items;
	}
	
	
	public static Vector sort(Vector items, SortCompareInterface compareTo, boolean debug, boolean caseInsensitive){
		return new MiniSort(items, compareTo, debug, caseInsensitive).getResult();
	}
	
	public static Vector sort(Vector items, SortCompareInterface compareTo, boolean debug){
		return MiniSort.sort(items, compareTo, debug, true);
	}
	
	public static Vector sort(Vector items, SortCompareInterface compareTo){
		return MiniSort.sort(items, compareTo, false);
	}
	
	public static Vector sort(Vector items, boolean debug, boolean caseInsensitive){
		return MiniSort.sort(items, null, debug, caseInsensitive);
	}
	
	public static Vector sort(Vector items){
		return MiniSort.sort(items, false, true);
	}
	
	
	public boolean isExchangeSortOrder (Object first, Object second) {
		try{
			if (first == null || second == null)
				return false;
			
			String a,b;
			if (first instanceof String) {
				a = (String) first;
				b = (String) second;
			}
			else if (first instanceof File && second instanceof File) {
				a = ((File) first).getName();
				b = ((File) second).getName();
			}
			else {
				a = first.toString();
				b = second.toString();
			}
			
			if (caseInsensitive) {
				a = a.toUpperCase();
				b = b.toUpperCase();
			}
			
			// the debug flag selects descending order
			if (debug) {
				if (a.compareTo(b) > 0)
					return true;
			}
			else {
				if (a.compareTo(b) < 0)
					return true;
			}
		}catch (Throwable e) {
			DSLog.getDSLog(JdbcScalarFunctions.class.getName()).debug(e.getMessage());
		}
		return false;
	}
	
	
	public boolean isLargerOrEqual (Object first, Object second) {
			return false;
	}
	
	public boolean isLessOrEqual (Object first, Object second) {
		return false;
	}
	
}
