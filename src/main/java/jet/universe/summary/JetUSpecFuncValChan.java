/*
 * Value-change grouping that passes its direction and interNum, as a whole-number tolerance, into
 * a SpecFormulaValueChange.
 */
package jet.universe.summary;

import jet.controls.JetBoolean;
import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaValueChange;

/**
 * Starts a new group whenever the value rises (increase) or falls by interNum or more.
 */
public class JetUSpecFuncValChan extends JetUSpecFuncInfo {

	/**
	 * Defaults to true, so a new grouping watches for rises.
	 */
	public JetBoolean increase = new JetBoolean(this, "Increase", true);

	public int getType() {
		return VALUE_CHANGE;
	}

	public boolean getIncrease() {
		return increase.get();
	}

	public void setIncrease(boolean b) {
		increase.set(b);
	}

	public SpecFormulaInfo getSpecFormulaInfo() {
		SpecFormulaValueChange info = new SpecFormulaValueChange();
		info.setIncrease(getIncrease());
		// The tolerance is a whole number, so "0.5" becomes 0.
		info.setTolerance(getInterNumAsInt());
		info.setOtherGroupName(getOtherName());
		return info;
	}

	public String getInstancePrefix() {
		return "SpecFuncValChan";
	}
}
