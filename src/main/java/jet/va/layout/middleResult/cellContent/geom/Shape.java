/*
 * Describes a positioned element that carries combination data along with an outline stroke and a
 * fill.
 */
package jet.va.layout.middleResult.cellContent.geom;

import jet.va.layout.middleResult.cellContent.DataInfo;
import jet.va.layout.middleResult.cellContent.graphic.Fill;
import jet.va.layout.middleResult.cellContent.graphic.Stroke;

/**
 * 一般的形状
 */
public  interface Shape extends GeomElement,DataInfo{

	/**
	 * 获取轮廓组成
	 * @return
	 */
	public Stroke getStroke();

	/**
	 * Covers the interior; the outline is given separately by the stroke.
	 */
	public Fill getFill();

}
