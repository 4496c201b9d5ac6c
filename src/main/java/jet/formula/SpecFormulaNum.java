/*
 * Settings for grouping numbers into ranges: an interval width and a start point, which defaults
 * to a BigDecimal zero. clone shares the same Number objects with the original.
 */
package jet.formula;

import java.math.BigDecimal;

public class SpecFormulaNum extends SpecFormulaInterval {

	private Number startPoint = new BigDecimal(DEFAULT_NUM_STARTPOINT);
	/**
	 * Has no default and stays null until setInterval is called.
	 */
	private Number interval;

	@Override
	public int getType() {
		return SpecFormulaInfo.NUM_INTERVALS;
	}

	public Number getInterval() {
		return interval;
	}

	public void setInterval(Number interval) {
		this.interval = interval;
	}

	/**
	 * 参考点,分组次序为分组区间的起始点,默认值为0
	 */
	public Number getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(Number startPoint) {
		this.startPoint = startPoint;
	}

	@Override
	public SpecFormulaInfo clone() {
		SpecFormulaNum clone = new SpecFormulaNum();
		clone.setStartPoint(this.getStartPoint());
		clone.setInterval(this.getInterval());
		clone.setKeepNullGroup(this.isKeepNullGroup());
		clone.setOtherGroupName(this.getOtherGroupName());
		return clone;

	}
}
