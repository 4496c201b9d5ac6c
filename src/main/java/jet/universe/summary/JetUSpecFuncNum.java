/*
 * Number grouping that reads interNum as a BigDecimal, so fractional sizes such as "0.5" are kept.
 */
package jet.universe.summary;

import java.math.BigDecimal;

import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaNum;

/**
 * Groups numbers into intervals of interNum.
 */
public class JetUSpecFuncNum extends JetUSpecFuncInfo {

	public int getType() {
		return NUM_INTERVALS;
	}

	public SpecFormulaInfo getSpecFormulaInfo() {
		SpecFormulaNum info = new SpecFormulaNum();
		try {
			info.setInterval(new BigDecimal(getInterNum().trim()));
		}
		catch (RuntimeException e) {
			// Text that does not parse gives a zero interval, passed as an Integer rather than a
			// BigDecimal.
			info.setInterval(new Integer(0));
		}
		info.setOtherGroupName(getOtherName());
		return info;
	}

	public String getInstancePrefix() {
		return "SpecFuncNum";
	}
}
