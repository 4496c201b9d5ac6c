/*
 * Holds size legend editor data: dimension values, measure values, percentages and the measure SQL
 * type.
 */
package jet.va.legendLogic;

import jet.connect.DbValue;

public interface SizeInfo {
	public DbValue[] getDimensionValueList();
	
	public double[] getMeasureValuseList();
	
	public double[] getPercentageValueList();

	public int getMeasureSqltype();
}
