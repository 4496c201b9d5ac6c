package jet.va.layout.middleResult.baseCell;

import jet.connect.DbValue;

/*
 * realy not basecell in fact
 * 
 */
public interface AxisCell  extends BaseCell{
	/**
	 * Max and min take the same MinorType, so bounds are read in matching pairs.
	 */
	public DbValue getMaxValue(short MinorType);
	public DbValue getMinValue(short MinorType);
}
