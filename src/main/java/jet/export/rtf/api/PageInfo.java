/*
 * Holds the layout of one page: size, four margins and background colour are fixed at
 * construction, while per-side borders and several flags stay adjustable through setters. It is a
 * plain value holder, and the getters return exactly what was stored, with nothing validated or
 * derived.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * 页样式
 * input: java.awt.Color
 */
public final class PageInfo
{
	private int width;
	private int height;
	private int leftMargin;
	private int topMargin;
	private int rightMargin;
	private int bottomMargin;
	private Color backGround;

	/**
	 * All flags start false and change only through their setters.
	 */
	private boolean alParTableBorder = false;
	private boolean surroundHeader = false;
	private boolean surroundFooter = false;
	private boolean front = false;
	private boolean fromText = false;

	private BorderInfo leftBorder;
	private BorderInfo rightBorder;
	private BorderInfo topBorder;
	private BorderInfo bottomBorder;

	/**
	 * Margins are not range-checked, so margins larger than the page are kept as given.
	 */
	public PageInfo(int width,int height,int leftMargin,int topMargin,int rightMargin, int bottomMargin,Color backGround)
	{
		this.width = width;
		this.height = height;
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		this.topMargin = topMargin;
		this.bottomMargin = bottomMargin;
		this.backGround = backGround;
	}

	/**
	 * Borders stay null until this is called, and a null argument is stored as is.
	 */
	public void setBorderInfo(BorderInfo leftBorder,BorderInfo topBorder,BorderInfo rightBorder,BorderInfo bottomBorder)
	{
		this.leftBorder = leftBorder;
		this.topBorder = topBorder;
		this.rightBorder = rightBorder;
		this.bottomBorder = bottomBorder;
	}
	public BorderInfo getLeftBorder()
	{
		return leftBorder;
	}
	public BorderInfo getTopBorder()
	{
		return topBorder;
	}
	public BorderInfo getRightBorder()
	{
		return rightBorder;
	}
	public BorderInfo getBottomBorder()
	{
		return bottomBorder;
	}
	public void setAlParTableBorder(boolean alParTableBorder)
	{
		this.alParTableBorder = alParTableBorder;
	}
	public boolean isAlParTableBorder()
	{
		return alParTableBorder;
	}

	public void setSurroundHeader(boolean surroundHeader)
	{
		this.surroundHeader = surroundHeader;
	}
	public boolean isSurroundHeader()
	{
		return surroundHeader;
	}
	/**
	 * Sets surroundFooter, which isSurroundFooter reads back.
	 */
	public void setSurroundFeader(boolean surroundFeader)
	{
		this.surroundFooter = surroundFeader;
	}
	public boolean isSurroundFooter()
	{
		return this.surroundFooter;
	}
	/**
	 * The argument is stored in front and read back by isFront.
	 */
	public void setIsFront(boolean font)
	{
		this.front = font;
	}
	public boolean isFront()
	{
		return front;
	}

	public void setMeasureFromText(boolean b)
	{
		fromText = b;
	}

	public boolean isFromText()
	{
		return fromText;
	}

	public int getWidth()
	{
		return width;
	}
	public int getHeight()
	{
		return height;
	}
	public int getLeftMargin()
	{
		return leftMargin;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public int getTopMargin()
	{
		return topMargin;
	}
	public int getBottomMargin()
	{
		return bottomMargin;
	}
	public Color getBackGround()
	{
		return backGround;
	}
}
