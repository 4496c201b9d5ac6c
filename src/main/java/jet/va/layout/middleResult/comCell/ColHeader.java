package jet.va.layout.middleResult.comCell;

/**
 * 多个BaseColHeader组成的Combine Cell
 *
 */
public interface ColHeader extends CombineCell{
	
	/**
	 * 获取BaseCell的全部行数
	 * @return
	 */
	public int getTotalBaseRowNumber();
	
	/**
	 * 获取指定的BaseCell的高度或宽度？！
	 * @param index
	 * @return
	 */
	public int getHighOfBaseRow(int index);
}
