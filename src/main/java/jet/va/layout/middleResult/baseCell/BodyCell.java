package jet.va.layout.middleResult.baseCell;

import java.util.List;

import jet.va.vctData.DataTreeNode;

public interface BodyCell extends BaseCell{
	public DataTreeNode getCubeDataInBodyCell();
	/**
	 * Returns a raw List, while DimensionCell.getCoordinate returns DbValue[], so the two can't be
	 * handled alike.
	 */
	public List getCoordinate();
	public int[] getRCIndex(); 
	public String[] getTexts();
	public int[][] getTextsCoordinator();
	public boolean isSinglePointCell();// is only one value in the Body cell
}
