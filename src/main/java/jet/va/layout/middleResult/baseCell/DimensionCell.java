package jet.va.layout.middleResult.baseCell;

import jet.connect.DbValue;
import jet.va.layout.middleResult.cellContent.DataInfo;

/*
 * is for title ,just maybe the value of dimension member
 * 
 */
public interface DimensionCell extends BaseCell,DataInfo{
	/**
	 * Also a DataInfo, so a dimension cell gives data info besides render info.
	 */
	public DbValue[] getCoordinate();
	public DbValue getCurrentMemberValue();
	public String[] getTexts();
	public int[][] getTextsCoordinator();
}
