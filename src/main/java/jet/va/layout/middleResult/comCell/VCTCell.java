package jet.va.layout.middleResult.comCell;

/**
 * 单唯数据交叉显示区域：
 * key0.owningValue("abc") 这样的单唯数据交叉的定位单元，
 * 该单元中包含了到包含colker的区域的cell。
 * 
 */
public interface VCTCell extends CombineCell{
	
	/**
	 * 获取ColHeader
	 * @return
	 */
	public ColHeader getColHeader();

	/**
	 * 获取ColbottomHeader
	 * @return
	 */
	public ColBottomHeader getColbotHeader();

	/**
	 * 获取RowHeadel
	 * @return
	 */
	public RowHeader getRowHeader();
	
	/**
	 * 获取VCTBody
	 * @return
	 */
	public VCTBody getVCTBody();

	/**
	 * Reports emptiness separately from the four parts returned by the getters above.
	 */
	public boolean isEmpty(); 
}
