package jet.va.layout.tools;

/**
 * 坐标管理器
 *
 */
public interface CoordinateManager {

	/**
	 *
	 * @param baseValue
	 * @param unit
	 * @param coordinateHeight
	 */
	public void createCoordinateAxis(int coordinateHeight,int top,int bottom,int vGroupNumber,double baseValue,double unit,int majorNum,int minorNum,boolean startAt);


	public boolean haveCoordinateAxis(String key);
	/**
	 *
	 * @param key
	 * @return 取到了返回axis,
	 */
	public CoordinateAxis getCoordinateAxis(String key);

	/**
	 * 清除所有的坐标轴
	 */
	public void clearAllAxis();
	/**
	 * 清除点key对应的坐标轴
	 * @param key
	 */
	public void removeAxisForKey(String key);

	/**
	 * Builds the key from the same first four arguments createCoordinateAxis takes, for use with
	 * the lookup and remove methods.
	 */
	public String creatAxisKey(int coordinateHeight,int top,int bottom,int vGroupNumber);
}
