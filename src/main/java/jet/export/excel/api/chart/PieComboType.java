/*
 * A pie that splits some points into a second plot, BAR_OF_PIE (1) or PIE_OF_PIE (2) as given to
 * ChartFactory.createPieComboType; the split is set by position, percent or value.
 */
package jet.export.excel.api.chart;

// pie Combo Info
public interface PieComboType  extends PieType {
	public static final byte BAR_OF_PIE=1;                  
	public static final byte   PIE_OF_PIE=2;     
	
	public void  setSplitPos(int pos);
	public void  setSplitPercent(int pValue);
	public void  setSplitValue(double value);
	
	
}
