/*
 * Describes an axis that maps a double data value to an int coordinate once init has run, and
 * reports its unit, axis bounds and data bounds.
 */
package jet.va.layout.tools;

/**
 * 定义坐标轴相关方法
 *
 */
public interface CoordinateAxis {

	/**
	 * 执行所有算法对其进行初始化
	 */
	public void init();

	/**
	 * 依据需要有返回值
	 * @param value
	 * @return
	 */
	public int getCoordinatePoint(double value);

	public double getUnit();


	public double getAxisMaxValue();

	public double getAxisMinValue();

	public double getDataMinValue();


	public double getDataMaxValue();

}
