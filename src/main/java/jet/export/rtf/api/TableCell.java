/*
 * Interface for one table cell: margins, width, borders, a diagonal line, shading, alignment,
 * content as paragraphs or an image, and merging with the neighbouring cell across columns or rows
 * in either direction.
 */
package jet.export.rtf.api;

import java.io.IOException;

/**
 * 脚本表格列
 */
public interface TableCell extends BaseObj
{
	public final static byte Diagonal_TL_BR 	 = 0;
	public final static byte Diagonal_TR_BL  	 = 1;

	public final static byte VER_AL_TOP 		 = 0;
	public final static byte VER_AL_CENTER  	 = 1;
	public final static byte VER_AL_BOTTOM  	 = 2;

	/**
	 * The horizontal codes are not in visual order: right is 1 and center is 2, which matches the
	 * HOR_AL_ values in TextField.
	 */
	public final static byte HOR_AL_LEFT 	 = 0;
	public final static byte HOR_AL_CENTER  	 = 2;
	public final static byte HOR_AL_RIGHT  	 = 1;


	public void setMargin(int LM, int TM, int RM,int BM);

	public void setCellWidth(int left,int top);

	public void setBorder(BorderInfo left,BorderInfo top,BorderInfo right,BorderInfo bottom);
	public void setDiagonalLine(byte type);

	public void setShading(ShadeInfo shadeInfo);
	public void setVerAlignment(byte ver);
	public void setHorAlignment(byte hor);

	public void addPargraph(Paragraph pg);
	public void setImage(ImageInfo imageInfo) throws IOException;

	public void mergeToNextColumn();
	public void mergeToPreceColumn();
	public void mergeToNextRow();
	public void mergeToPreceRow();
	boolean canBeReuse();
}
