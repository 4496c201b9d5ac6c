/*
 * Describes a laid-out cell by grid row and column with spans, position and size, enclosing
 * combine cell and data stream template.
 */
package jet.va.layout.middleResult;

import jet.datastream.DSTemplatible;
import jet.va.layout.middleResult.comCell.CombineCell;

public  interface Cell {
	public  int getRowNumber();
	public  int getColNumber();
	public  int getRowSpan();
	public  int getColSpan();
	public int getX();/*in unit*/
	public int getY();
	public int getWidth();
	public int getHeight();
	public CombineCell getParentCell();
	public DSTemplatible getTemplate();
}
