/*
 * Describes a crosstab layout: row and column header definitions, aggregaters and special
 * aggregates, total descriptions, maximum lengths, and flags for which extra calculations are
 * needed.
 */
package jet.crosstab;

import jet.util.IntVector;

public interface CTCrossTabDef {
	public CTHdrDef[] getRowDefs();

	public CTHdrDef[] getColDefs();

	public CTSpecialAgg[][][] getAggSpecFields();

	public JCTAggregater[][] getAggregaters();

	public Object getXTotalDesc();

	public Object getYTotalDesc();

	public int getMaxRowDefsLength();

	public int getMaxColDefsLength();

	public int getMaxAggDefsLength();

	public boolean isNeedCalRunningTotal();

	public boolean isNeedCalCTF();

	public boolean isNeedCalFML();

	public boolean isNeedCalHdrCTF();

	public boolean isNeedCalSpFuc();
	
	public IntVector[][] getAllAggIndex(int offset);
}
