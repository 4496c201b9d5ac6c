/*
 * Base of the interval groupings. It holds the settings every kind shares as properties of this
 * object. Each subclass reports its kind through getType and turns its settings into a formula
 * engine description through getSpecFormulaInfo. interNum is kept as text because the number
 * grouping reads it as a decimal. The other groupings read it as a whole number through
 * getInterNumAsInt.
 */
package jet.universe.summary;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.formula.SpecFormulaInfo;

/**
 * The special function of a summary of the catalog: the summary groups its values into
 * intervals (of strings, date-times or numbers, or by value change) instead of by value. The
 * interval size is interNum; values outside every interval go to a group called otherName.
 */
public abstract class JetUSpecFuncInfo extends JetObject {

	/**
	 * Values returned by getType. Each subclass always returns one fixed constant.
	 */
	public static final int STRING_INTERVALS = 1;
	public static final int DATETIME_INTERVALS = 2;
	public static final int VALUE_CHANGE = 3;
	public static final int NUM_INTERVALS = 4;

	public JetString otherName = new JetString(this, "OtherName");

	/**
	 * Whether the other group has the name given by the user.
	 */
	public JetBoolean cusOtherName = new JetBoolean(this, "CusOtherName");

	public JetString desc = new JetString(this, "Description");

	/**
	 * Defaults to "1", so a new grouping has an interval size of one.
	 */
	public JetString interNum = new JetString(this, "InterNum", "1");

	/**
	 * STRING_INTERVALS, DATETIME_INTERVALS, VALUE_CHANGE or NUM_INTERVALS.
	 */
	public abstract int getType();

	/**
	 * The special function as the formula engine describes it.
	 */
	public abstract SpecFormulaInfo getSpecFormulaInfo();

	/**
	 * interNum as a whole number; 0 when it is none.
	 */
	protected int getInterNumAsInt() {
		try {
			// Surrounding spaces are ignored, so " 3 " gives 3. Text such as "2.5" or "abc" fails
			// to parse, and a null interNum fails at trim; both fall to the catch and give 0.
			return Integer.parseInt(getInterNum().trim());
		}
		catch (RuntimeException e) {
			return 0;
		}
	}

	public String getOtherName() {
		return otherName.get();
	}

	public void setOtherName(String strOtherName) {
		otherName.set(strOtherName);
	}

	public boolean getCusOtherName() {
		return cusOtherName.get();
	}

	public void setCusOtherName(boolean b) {
		cusOtherName.set(b);
	}

	public String getDesc() {
		return desc.get();
	}

	public void setDesc(String strDesc) {
		desc.set(strDesc);
	}

	public String getInterNum() {
		return interNum.get();
	}

	public void setInterNum(String strInterNum) {
		interNum.set(strInterNum);
	}
}
