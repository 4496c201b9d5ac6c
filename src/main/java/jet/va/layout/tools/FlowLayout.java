package jet.va.layout.tools;

import java.util.Vector;

import jet.va.layout.middleResult.cellContent.geom.GeomElement;

/**
 * 流动布局，可自动转行，也可转到其他行
 *
 */
public interface FlowLayout { 

	/**
	 * 获取整个布局中内容
	 * @return
	 */
	public Vector getLineContents();

	public int getLineBreakWidth();

	/**
	 * 当一个行中的Block
	 * @return
	 */
	public ContentLine getFinishedLine();

	/**
	 * 是否向其他行中转
	 * @param element
	 * @return
	 */
	public boolean isBreak(GeomElement element);
	public boolean isLineBreak();


	/**
	 * Overload without alignment arguments; the variant below takes floatAlign and bottomAlign.
	 */
	public Vector getLineContentsXY();
	/**
	 * 获取整个布局中内容，并且含有XY信息
	 * @return
	 */
	public Vector getLineContentsXY(short floatAlign,short bottomAlign);


	/**
	 * 获取当前的y坐标
	 * @return
	 */
	public int getCurrentY();

	/**
	 * 本element是否可以加入本布局
	 * @param element
	 * @return
	 */
	public  boolean canAdd(GeomElement element);


	/**
	 * 向流布局中添加元素
	 * @param element
	 */
	public void addElement(GeomElement element);


	/**
	 * Break mode codes 0 to 2: width only, height only, or both.
	 */
	public final short FLOW_BREAK_WIDTH = 0;

	public final short FLOW_BREAK_HEIGHT = 1;
	public final short FLOW_BREAK_ALL = 2;
}
