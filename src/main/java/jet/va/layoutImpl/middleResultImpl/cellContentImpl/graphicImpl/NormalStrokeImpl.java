/*
 * Holds the line style of a graphic element drawn with a normal stroke: its color, weight and
 * transparency. Each value is set through a plain setter and read back through the NormalStroke
 * getters, with no checks on what is given.
 */
package jet.va.layoutImpl.middleResultImpl.cellContentImpl.graphicImpl;

import guitools.toolkit.Unit;

import java.awt.Color;

import jet.va.layout.middleResult.cellContent.graphic.NormalStroke;

/**
 * 功能：
 * 图元的NormalStroke接口的实现类
 */
public class NormalStrokeImpl
	implements	NormalStroke  
{
	private Color	color = new Color(0x000000);//记录图元为NormalStroke样式的 线条颜色
	/**
	 * Defaults to one pixel converted to layout units; getWeight returns this value, and
	 * setThickness replaces it.
	 */
	private int thickness = Unit.convertPixelToUnit(1);//记录图元为NormalStroke样式的 线条粗细
	private short	transparency = 0;//记录图元为NormalStroke样式的 线条透明度

	/**
	 * 获取该图元的线条颜色
	 * @return 
	 * 线条颜色
	 */
	@Override
	public Color getColor()
	{
		return color;
	}
    /**
     * 返回该图元的线条粗细
     * @return 
     * 代表线条宽度
     */
	@Override
	public int getWeight()
	{
		return thickness;
	}
	/**
	 * 填写该图元的线条颜色
	 */
	public void setColor(Color c)
	{
		color = c;
	}
	/**
	 * 填写该图元的线条粗细
	 */
	public void setThickness(int thickness)
	{
		this.thickness = thickness;
	}
	
	/**
	 * 填写该图元的线段透明度
	 */
	public void setTransparency(short value)
	{
		transparency = value;
	}
	/**
	 * 获取该图元的线条透明度
	 * @return
	 * 线条透明度
	 */
	@Override
	public short getTransparency()
	 {
		return transparency;
	}
}
