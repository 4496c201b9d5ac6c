/*
 * Holds an on-screen filter value and records which parts were set: include/exclude, select-all
 * and the value list. Include is stored inverted, as the super class's reverse flag. Change bits
 * in changeFlags are only ever OR-ed in and never cleared. isIncludeChged, isSelectAllChged and
 * isValuseChged test those bits.
 */
package jet.reportLogic.objectInfo.vctobject;

import java.util.Iterator;
import java.util.List;

import jet.reportLogic.objectInfo.OnScreenFilterValue;

public class VCTOnScreenFilterValueInfo extends OnScreenFilterValue{
	
	/**
	 * Bit set of the flags below. The no-argument constructor leaves it at 0, which means nothing
	 * has changed.
	 */
	private int changeFlags = 0;

	private static final int flagIncludeChged = 0x1;
	private static final int flagSelectAllChged = 0x2;
	private static final int flagValuesChged = 0x4;
	
	public VCTOnScreenFilterValueInfo(){
		super(true, null, true);
	}
	
	public VCTOnScreenFilterValueInfo(boolean selectAll, List valueList, boolean isInclude){
		// Include is passed inverted, so isInclude, which returns the negation of isReverse, gives
		// back the isInclude argument.
		super(selectAll, valueList, !isInclude);
	
		// All three bits are set, giving 7, because every part was supplied explicitly.
		changeFlags = changeFlags | flagIncludeChged | flagSelectAllChged | flagValuesChged;
	}
	
	/**
	 * @return Returns the includeChged.
	 */
	public boolean isIncludeChged() {
		return (changeFlags & flagIncludeChged) == flagIncludeChged;
	}
	/**
	 * @return Returns the selectAllChged.
	 */
	public boolean isSelectAllChged() {
		return (changeFlags & flagSelectAllChged) == flagSelectAllChged;
	}
	/**
	 * @return Returns the valuesChged.
	 */
	public boolean isValuseChged() {
		return (changeFlags & flagValuesChged) == flagValuesChged;
	}
	
	/**
	 * @param include The include to set.
	 */
	public void setInclude(boolean include) {
		// Stored inverted, to match isInclude below; only the include bit is added.
		super.setReverse( !include );
		changeFlags = changeFlags | flagIncludeChged;
	}
	
	
	
	/**
	 * @param selectAll The selectAll to set.
	 */
	public void setSelectAll(boolean selectAll) {
		super.setSelectAll(selectAll);
		changeFlags = changeFlags | flagSelectAllChged;
	}
	/* (non-Javadoc)
	 * @see jet.reportLogic.objectInfo.OnScreenFilterValue#setValues(java.util.List)
	 */
	public void setValues(List values) {
		super.setValues(values);
		// After the no-argument constructor followed by setValues only, changeFlags is 4, and
		// toString prints "chgflag=4".
		changeFlags = changeFlags | flagValuesChged;
	}
	
	public boolean isInclude(){
		return !isReverse();
	}
	

	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("include=");
		sb.append(isInclude());
		sb.append(";selectAll=");
		sb.append(isSelectAll());
		sb.append(";values=");
		sb.append(formatValues());
		sb.append(";chgflag=");
		sb.append(changeFlags);
		return sb.toString();
	}
	
	private String formatValues(){
		List values = getValues();
		// A null list yields null, which toString appends as the text "null".
		if ( values == null){
			return null;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		Iterator it = values.iterator();
		while(it.hasNext()){
			// Every element must be a String array. For the values {"a","b"} and {} the result is
			// "[[a,b][]]"; inner arrays have no separator between them.
			String [] value = (String [] )it.next();
			sb.append("[");
			if ( value.length > 0){
				sb.append(value[0]);
				for( int i = 1; i< value.length; i ++){
					sb.append(",");
					sb.append(value[i]);
				}
			}
			sb.append("]");
		}
		sb.append("]");
		return sb.toString();
	}

}
