/*
 * Base cell holder for the sheet writer. It keeps position, spans, style and hyperlink, and
 * derives the style index and hyperlink record from them. Subclasses add a value and their own
 * cell type code. Marking an object reusable resets it to defaults, but it keeps its row and
 * column until setRowCol is called again.
 */
package jet.export.excel.imp.xls.objWrapper;

import jet.export.excel.api.CellStyle;
import jet.export.excel.api.HyperLink;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.HLink;
import jet.export.excel.imp.xls.HyperLinkInfo;
import jet.export.excel.imp.xls.Xf;

public class BlankCellObj implements BlankCellWriter{
	protected int r, c;
	protected int rsp=1, csp=1;//使用者设置的值
	protected GlobalWorksheet gws;
	protected HyperLinkInfo link;
	protected CellStyle style;
	protected boolean reuse = false;

	public BlankCellObj(GlobalWorksheet gws) {
		this.gws = gws;
	}

	public boolean canBeReuse(){
		return this.reuse;
	}

	public void setCanBeReuse(boolean canReuse){
		this.reuse = canReuse;
		if( canReuse )
			this.setAsDefault();
	}

	//将颜色，格式还原为默认的用户
	protected void setAsDefault() {
		if( link != null ){
			link.setCanBeReuse(true);
			link = null;
		}
		style = null;
		rsp = csp = 1;
	}
	public void setRowCol(int r, int c){
		this.r = r;
		this.c = c;
	}

	public void setRowSpan(int s) {
		if(s<1) s=1;
		this.rsp = s;
	}

	public void setColSpan(int s) {
		if(s<1) s=1;
		this.csp = s;
	}

	public int getRowSpan() {
		return rsp;
	}

	public int getColSpan() {
		return csp;
	}

	public CellStyle getCellStyle() {
		return style;
	}

	public byte getCellType() {
		return 0;
	}

	public int getCol() {
		return c;
	}

	public HLink getLink() {
		if(link!=null) {
			// The link covers the whole merged range: row 2 with row span 3 and column 4 with
			// column span 2 gives rows 2 to 4 and columns 4 to 5.
			return new HLink(getRow(), getRow()+getRowSpan()-1,
							(short)c, (short)(c+getColSpan()-1),
							link.getLinkString(), link.getType(),link.getToolTip());
		}else{
			return null;
		}
	}

	public HyperLink getHyperLink() {
		return link;
	}

	public int getRow() {
		return r;
	}

	public void setCellStyle(CellStyle cc) {
		this.style = cc;
	}

	public void setHyperLink(HyperLink link) {
		this.link = (HyperLinkInfo)link;
	}

	public short getXfIdx() {
		// Without a style the index is 0; a style that is not an Xf makes the cast throw
		// ClassCastException.
		return (style==null)?0:(short)gws.getXfIndex((Xf)style);
	}

	public boolean isInvalid(){
		return r > 65535 || c > 255;
	}
}
