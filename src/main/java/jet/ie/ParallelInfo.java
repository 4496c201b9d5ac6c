/*
 * Holds a size with two int arrays of that length and a name table; setParaSize replaces both
 * arrays.
 */
package jet.ie;

import java.util.Hashtable;

public class ParallelInfo {
	
	protected int size;
	
	protected int[] paraLen;
	protected int[] paraPos;
	
	protected Hashtable nameIndex = new Hashtable();

	public void setParaSize(int size) {
		this.size = size;
		paraLen = new int[size];
		paraPos = new int[size];
	}
	
}
