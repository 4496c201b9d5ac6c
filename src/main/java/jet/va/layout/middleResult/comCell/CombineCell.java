package jet.va.layout.middleResult.comCell;

import java.util.List;

/**
 * 多个Cell组成的复合Cell
 *
 */
public interface CombineCell extends jet.va.layout.middleResult.Cell {

	/**
	 * 像组成的元素we 
	 * @return
	 */
	public List getChildrenCells();
}
