/*
 * A Stroke that keeps no state and always reports a weight of 0.
 */
package jet.va.layoutImpl.middleResultImpl.cellContentImpl.graphicImpl;

import jet.va.layout.middleResult.cellContent.graphic.Stroke;

/**
 * 功能：
 * 图元的Stroke接口的实现类
 */
public class StrokeImpl
	implements	Stroke  
{
	/**
	 * 返回该图元的线条粗细
	 * @return 线条粗细
	 */
	@Override
	public int getWeight()
	{
		return 0;
	}
}
