package jet.va.layout.middleResult.comCell;

/**
 * 多个BaseRowHeader组成的Combine Cell
 *
 */
public interface RowHeader extends CombineCell {
	
	/**
	 * 获取BaseCell的全部，列数
	 * @return
	 */
	public int getTotalBasecolNumber();
	
	/**
	 * 获取指定的BaseColHeader的宽度
	 * @param index
	 * @return
	 */
	public int getWidthOfBaseCol(int index);

}
