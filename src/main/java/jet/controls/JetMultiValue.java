/*
 * Stores up to 32 independent on/off items as bits of one Integer value, where bit n belongs to
 * the item named in mapping[n]. An item exists only while its mapping slot is non-null, so setItem
 * and isSelected need the slot named first. addItem does that by naming the slot and then setting
 * the bit. The list and name methods walk the named slots in index order; with slots 0 to 2 named
 * and value 5 (binary 101), the selected indexes are 0 and 2.
 */
package jet.controls;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.util.IntVector;

/**
 * 동시에 Multi 선택이 허용되어야하는 속성 값(style, efect...)들은 JetMultivalue 타입의 변수로 선언되어야한다. 
 */
public class JetMultiValue extends JetProperty{
	/**
	 * One name slot per bit of an int; a null slot means no item at that bit.
	 */
	private String[] mapping = new String[32];

	public JetMultiValue(JetObject parent, String name){
		super(parent, name);
		value = 0;
		defval = 0;
	}

	public String[] getMapping() {
		return mapping;
	}

	public void setMapping(String[] str) {
		mapping = str;
	}

	//value의 한 자리를 off 또는 on 시킨다.
	public boolean setItem(int index, boolean onof) {
		// Only indexes 0 to 31 fit in the int mask, and unnamed slots are refused.
		if(index > 31 || index < 0 || mapping[index] == null){
			return false;
		}

		if(mapping[index] == null){
			return false;
		}

		// For index 2 the mask is 4; turning it on makes value 3 into 7.
		int num1 = (1 << index);
		int num2 = (int)((Integer)value);

		if (onof) {
			num2 = num1 | num2;
		} else {
			// Inverting the mask clears only that bit, so value 7 with index 2 gives 7 & ~4 = 3.
			num1 = ~num1;
			num2 = num2 & num1;
		}

		setObject(num2);

		return true;
	}	

	public boolean addItem(String str, int index, boolean onof) {
		if(index > 31 || index < 0){
			return false;
		}

		if(str == null){
			// A null name is stored as "" so the slot still counts as named.
			str = "";
		}

		mapping[index] = str;
		setItem(index,onof);
		return true;
	}

	public boolean addItem(int index, boolean onof) {
		if(index > 31 || index < 0) {
			return false;
		}
		mapping[index] = "";
		setItem(index,onof);
		return true;
	}

	//Multivalue의 select해당 index Vector에 저장한다.
	public IntVector getSelectedItems() {
		IntVector itr = new IntVector();
		IntVector mul = getAllItems();
		for (int i = 0; i < mul.size(); i++) {
			if (isSelected(mul.elementAt(i))) {
				itr.addElement(mul.elementAt(i));
			}
		}		
		return itr;
	}

	//선택된 항목의 이름을 return한다. 
	public Vector getSelectedItemNames(){
		Vector goo = new Vector();
		IntVector itr = getSelectedItems();
		int len = itr.size();
		for(int i = 0; i < len; i++){
			goo.add(mapping[itr.elementAt(i)]);
		}
		return goo;
	}
	//특정 index의 항목 이름 return
	public String getItemName(int index){
		return mapping[index];
	}	
	//이름이 설정된 항목의 index를 return한다.
	public IntVector getAllItems() {
		IntVector itr = new IntVector();
		for (int i = 0; i < mapping.length; i++) {
			if ( mapping[i] != null ) {
				itr.addElement(i);
			}
		}
		return itr;
	}
	//총 설정할 수 있는 갯수 중 이름이 설정된 것만 return한다. 
	public Vector getAllItemsDispName() {
		Vector goo = new Vector();
		IntVector list = getAllItems();
		int len = list.size();
		for(int i = 0; i < len; i++){
			goo.add(mapping[list.elementAt(i)]);
		}
		return goo;
	}
	//Multi값중 한개의 선택상태 확인.
	public boolean isSelected(int index) {		
		if ( mapping[index] == null ) {
			// An unnamed slot is logged as an error, but only when error logging for level 2 is
			// enabled.
			if(JRLog.isError(2)){
				JRLog.error(2, 2200006, new String[] { index + "", this.getName(), this.getParent().getClass().getName() }, null);
			}
			return false;
		} else {	
			int num1 = 1 << index;
			int num2 = ((Integer)value).intValue();
			// The OR leaves the value unchanged only if the bit is already set: with value 5,
			// index 2 gives 4|5 = 5, which is selected, while index 1 gives 2|5 = 7, which is not.
			if ((num1 | num2) == num2){
				return true;
			} else {
				return false;
			}
		}
	}
	public String toString() {
		// Returns the whole mask as a decimal number, for example "5".
		return isnull ? this.defval.toString() : this.value.toString();
	}

	public void set(String str){
		// A null or empty string keeps the old mask but still marks the property as set.
		// Non-numeric text makes Integer.valueOf throw a NumberFormatException.
		if(str == null || str.length() == 0) {  
		} else {
			value = Integer.valueOf(str);
		}
		isnull = false;
		isAutoValue = false;
	}
}
