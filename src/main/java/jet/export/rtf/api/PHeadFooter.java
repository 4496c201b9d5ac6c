package jet.export.rtf.api;

import java.awt.Color;

/**
 * 页眉页脚接口
 */
public interface PHeadFooter
{
	/**
	 * Set the height of head or foot
	 * @param height int
	 */
	public void setHeight(int height);
	/**
	 * Set the background color of the head or foot
	 * @param bkColor Color
	 */
	public void fill(Color bkColor);
	/**
	 * Set the border of the head or foot
	 * @param left     LineInfo 左边线，如果为null，将取得页的左边线
	 * @param top      LineInfo 上边线，如果为null，将取得页的上边线
	 * @param right    LineInfo 右边线，如果为null，将取得页的右边线
	 * @param bottom   LineInfo 下边线，如果为null，将取得页的下边线
	 */
	public void setBorderInfo(LineInfo left,LineInfo top, LineInfo right, LineInfo bottom);
	/**
	 * Set the bottom lineInfo of the head or foot
	 * @param line LineInfo 下边线,将忽略其他边线
	 */
	public void setBottomLine(LineInfo line);
}
