package jet.va.layout.middleResult.comCell;

/**
 * 由多个BaseBody组成的Combine Cell
 *
 */
public interface VCTBody extends CombineCell {
	/**
	 * 获取BaseCell的全部，列数
	 * @return
	 */
	public int getTotalBasecolNumber();

	/**
	 * 获取某一指定的列的宽度
	 * @param index
	 * @return
	 */
	public int getWidthOfBaseCol(int index);

	/**
	 * 获取跨越BaseCell的全部行数
	 * @return
	 */
public int getTotalBaseRowNumber();

	/**
	 * 获取某一指定的高度
	 * @param index
	 * @return
	 */
	public int getHighOfBaseRow(int index);

	/**
	 * 是否被整体强制画出。
	 */
	public boolean isPaintAsWholeBody();

	/**
	 * 是否被行整体强制画出。
	 */
	public  boolean isPaintAsWholeRow();

	/**
	 * 是否按列整体强制画出。
	 */
	public boolean isPaintAsWholeCol();

	/**
	 * 是否被单独画出。
	 */
	public  boolean isPaintSeperately();

	/**
	 * 是不是跨Body的Cell。
	 * @return boolean true,跨 false,不跨
	 */
	public boolean isCrossBodyCell();

	/**
	 * 是否能向四个方向(上、下、左、右)弹开,
	 */
	public short spreadCellDirection();
}
