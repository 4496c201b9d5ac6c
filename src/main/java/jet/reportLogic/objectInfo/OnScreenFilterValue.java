/*
 * Holds one filter value as a reverse flag, a select-all flag and a list whose elements are String
 * arrays, and renders all three as one line of text.
 */
package jet.reportLogic.objectInfo;

import java.util.Iterator;
import java.util.List;

/**
 * 该类是表示参数的值的结构
 */
public class OnScreenFilterValue implements IOnScreenFilterValue{
	private boolean reverse;
	private boolean selectAll;
	/**
	 * Each element must be a String[]; valuesToString casts every element and throws
	 * ClassCastException on anything else.
	 */
	private List/*String[]*/ values;
	public OnScreenFilterValue(boolean selectAll, List/*String[]*/ values, boolean reverse){
		this.reverse = reverse;
		this.selectAll = selectAll;
		this.values = values;
	}
	public boolean isReverse() {
		return reverse;
	}
	public boolean isSelectAll() {
		return selectAll;
	}
	public List/*String[]*/ getValues() {
		return values;
	}
	protected void setReverse(boolean val){
		reverse = val;
	}
	protected void setSelectAll(boolean val){
		selectAll = val;
	}
	protected void setValues(List/*String[]*/ val){
		values = val;
	}
	
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("reverse=").append(reverse);
		buffer.append(";");
		buffer.append("selectAll=").append(selectAll);
		buffer.append(";");
		buffer.append("values=").append(valuesToString());		
		return buffer.toString();
	}
	/**
	 * Returns null for a null list, which toString appends as "null". Arrays are written back to
	 * back with no separator, so a list holding {"a","b"} and an empty array gives "[[a,b][]]".
	 */
	private String valuesToString(){
		if(values == null) return null;
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		for(Iterator it = values.iterator(); it.hasNext(); ){
			String[] arr = (String[]) it.next();
			buf.append("[");
			if(arr.length > 0){
				buf.append(arr[0]);
				for(int i=1; i<arr.length; i++){
					buf.append(",").append(arr[i]);
				}
			}
			buf.append("]");
		}
		buf.append("]");
		return buf.toString();
	}
}
