package jet.va.layoutImpl.middleResultImpl.cellContentImpl.graphicImpl;

import java.awt.Color;

import jet.va.layout.middleResult.cellContent.graphic.SolidFill;

/**
 * 功能：
 * 图元的SolidFill接口的实现类
 */
public class SolidFillImpl
	implements SolidFill 
{
	private Color color = new Color(0xff00ff);//记录图元为solidfill样式的 填充颜色
	private short transparency = 0;//记录图元为solidfill样式的 填充透明度

	/**
	 * 获取该图元的填充颜色
	 * @return 填充颜色
	 */
	@Override
	public Color getColor()
	{
		return color;
	}
	/**
	 * 获取该图元的填充透明度
	 * @return  透明度
	 */
	@Override
	public short getTransparency()
	{
		return transparency;
	}
	/**
	 * 填写该图元的填充颜色
	 */
	public void setColor(Color c)
	{
		// The color is stored as given, and getColor returns exactly this reference, including
		// null.
		color = c;
	}
	/**
	 * 填写该图元的填充透明度
	 */
	public void setTransparency(short t)
	{
		// No range check is applied to the transparency value.
		transparency = t;
	}
}
