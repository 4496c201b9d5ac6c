package jet.va.layout.middleResult.cellContent.geom;

/**
 * KeyAF 需要画的线
 */
public interface Line extends Shape{
	/**
	 * 获取起始x坐标
	 * @return
	 */
	public int getBX();
	/**
	 * 获取起始y坐标
	 * @return
	 */
	public int getBY();
	/**
	 * 获取终点X坐标
	 * @return
	 */
	public int getEX();
	/**
	 * 获取终点y坐标
	 * @return
	 */
	public int getEY();
}
