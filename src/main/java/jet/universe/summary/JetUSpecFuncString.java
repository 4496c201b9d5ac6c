/*
 * String grouping whose direction, case sensitivity and group-name conversion are copied into a
 * SpecFormulaString, with interNum as the number of characters compared.
 */
package jet.universe.summary;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaString;

/**
 * Groups strings by their first or last interNum characters.
 */
public class JetUSpecFuncString extends JetUSpecFuncInfo {

	/**
	 * Which end of the strings is compared.
	 */
	public static final int FIRST = 1;
	public static final int LAST = 2;

	/**
	 * How the group names are written.
	 */
	public static final int GROUPNAME_NOTCONVERT = 1;
	public static final int GROUPNAME_TOUPPERCASE = 2;
	public static final int GROUPNAME_TOLOWERCASE = 3;

	/**
	 * Holds FIRST or LAST. The value is passed on as the interval type without being checked.
	 */
	public JetNumber direction = new JetNumber(this, "Direction", FIRST);

	public JetBoolean caseSensitive = new JetBoolean(this, "CaseSensitive");

	/**
	 * Holds one of the GROUPNAME constants; new groupings write their group names in upper case.
	 */
	public JetNumber convertGroupName = new JetNumber(this, "ConvertGroupName", GROUPNAME_TOUPPERCASE);

	public int getType() {
		return STRING_INTERVALS;
	}

	public int getDirection() {
		return direction.get();
	}

	public void setDirection(int iDirection) {
		direction.set(iDirection);
	}

	public boolean getCaseSensitive() {
		return caseSensitive.get();
	}

	public void setCaseSensitive(boolean b) {
		caseSensitive.set(b);
	}

	public int getConvertGroupName() {
		return convertGroupName.get();
	}

	public void setConvertGroupName(int type) {
		convertGroupName.set(type);
	}

	public SpecFormulaInfo getSpecFormulaInfo() {
		SpecFormulaString info = new SpecFormulaString();
		// Text that is not a whole number gives a length of 0.
		info.setLength(getInterNumAsInt());
		info.setIntervalType(getDirection());
		info.setCaseSensitive(getCaseSensitive());
		info.setConvertGroupName(getConvertGroupName());
		info.setOtherGroupName(getOtherName());
		return info;
	}

	public String getInstancePrefix() {
		return "SpecFuncString";
	}
}
