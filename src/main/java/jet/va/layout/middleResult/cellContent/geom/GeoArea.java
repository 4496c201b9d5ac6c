package jet.va.layout.middleResult.cellContent.geom;

/**
 * 地图上的区域
 *
 */
public  interface GeoArea  extends SimpleShape{

	/**
	 * Bounding corners in latitude and longitude, separate from the int box from GeomElement.
	 */
	public LatLng getLeftTopLatLng();
	public LatLng getRightBottomLatLng();

	public String getLocation();

	public String getTip();

	/**
	 * 标识该对象是否具有 keydown 事件或 rollover 事件
	 * @return true 或false
	 */
	public boolean isCanGoUp();
	/**
	 * 标识该对象是否具有 keydown 事件或 rollover 事件
	 * @return true 或false
	 */
	public boolean isCanGoDown();
	/**
	 * 获取到临时组名
	 * @return
	 */
	public String getGroupTempInstName();

	public boolean isInvisible();
}
