/*
 * Describes one line of a flow layout. Elements are added one at a time and read back as a Vector,
 * either unchanged, with XY positions, or positioned by the horizontal and vertical alignment
 * codes defined below. The line also reports its height and its line-break state.
 */
package jet.va.layout.tools;

import java.util.Vector;

import jet.va.layout.middleResult.cellContent.geom.GeomElement;

/**
 * 显示内容的行
 *
 */
public interface ContentLine {

	/**
	 * 添加显示内容
	 * @param element
	 */
	public void addContent(GeomElement element);

	/**
	 * 获取整行的Content
	 * @return
	 */
	public Vector getContents();

	/**
	 * 获取整行的Content,并且含XY坐标
	 * @return
	 */
	public Vector getContentsXY();

	//添加Content的时候，设置floatAlign 和 bottomAlign
	/**
	 *  获取整行的Content,设定每一个Element在本行中的坐标
	 * @return
	 */
	public Vector getContents(short floatAlign,short verticalAlign);

	/**
	 * 获取整行的Content,并且含XY坐标
	 * @return
	 */
	public Vector getContentsXY(short floatAlign,short bottomAlign);

	public int getLineBreakWidth();

	public boolean isLineBreak();

	/**
	 * 获得本行中的高度
	 * @return
	 */
	public  int getLineHeight();

	/**
	 * The vertical and horizontal code sets both use the values 0 to 2, so a bare number can't
	 * tell which set it belongs to.
	 */
	public final short BOTTOM_VERTICAL_ALIGNMENT = 0;
	public final short TOP_VERTICAL_ALIGNMENT = 1;
	public final short CENTER_VERTICAL_ALIGNMENT = 2;

	public final short LEFT_HORIZONTAL_ALIGNMENT = 0;
	public final short RIGHT_HORIZONTAL_ALIGNMENT = 1;
	public final short JUSTIFY_HORIZONTAL_ALIGNMENT = 2;
  }
