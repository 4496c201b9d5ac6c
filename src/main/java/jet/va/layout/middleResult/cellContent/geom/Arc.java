/*
 * Describes an arc shape by its centre point, inner and outer box sizes, and float start and end
 * angles.
 */
package jet.va.layout.middleResult.cellContent.geom;

/**
 * 圆弧对象：可以是弧形、环形、扇形等
 */
public  interface Arc extends Shape{
	public int getCX();
	public int getCY();
	/**
	 * 获取内框长度
	 * @return 内框长度
	 */
	public int getInnerW();
	/**
	 * 获取外框长度
	 * @return
	 */
	public int getOuterW();
	public int getInnerH();
	public int getOuterH();
	public float getStartAngle();
	public float getEndAngle();
}
