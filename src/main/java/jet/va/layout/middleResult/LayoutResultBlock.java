/*
 * Reports total row and column counts and the current result block as a VCTCell.
 */
package jet.va.layout.middleResult;

import jet.va.layout.middleResult.comCell.VCTCell;

public  interface LayoutResultBlock {
	public  int getTotalRowNumbers();
	public  int getTotalColNumbers();
	public VCTCell getCurrentResultBlock();
}
