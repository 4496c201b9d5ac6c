/*
 * Settings for starting a new group when a value changes: increase says whether the change counts
 * as a rise, and tolerance is stored as an int. clone copies both, along with the shared
 * other-group name and null-group flag.
 */
package jet.formula;

public class SpecFormulaValueChange extends SpecFormulaInfo {

	private boolean increase;
	private int tolerance;

	@Override
	public int getType() {
		return VALUE_CHANGE;
	}
	
	/**
	 * @return 是否是增量变化
	 */
	public boolean isIncrease() {
		return increase;
	}

	/**
	 * @param increase 是否是增量变化
	 */
	public void setIncrease(boolean increase) {
		this.increase = increase;
	}

	public int getTolerance() {
		return tolerance;
	}

	public void setTolerance(int tolerance) {
		this.tolerance = tolerance;
	}

	@Override
	public SpecFormulaValueChange clone() {
		SpecFormulaValueChange clone= new SpecFormulaValueChange();
		clone.setIncrease(this.isIncrease());
		clone.setTolerance(this.getTolerance());
		clone.setOtherGroupName(this.getOtherGroupName());
		clone.setKeepNullGroup(this.isKeepNullGroup());
		return clone;
	}

}
