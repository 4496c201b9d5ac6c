/*
 * Describes a map marker shape through accessors for its latitude/longitude point, icon and shadow
 * image URLs, shadow size, tooltip text, drill-up and drill-down flags, group and location
 * strings, an advanced flag and visibility.
 */
package jet.va.layout.middleResult.cellContent.geom;

/**
 * 定位点
 *
 */
public interface GeoMarker extends SimpleShape {
	public boolean isAdvanced();

	public LatLng getLatLng();
	/**
	 * 标记点图标URL
	 * @return
	 */
	public String getImageURL();
	/**
	 * 标记点阴影图标URL
	 * @return
	 */
	public String getShadowURL();

	public int getShadowWidth();

	public int getShadowHeight();

	/**
	 * Tip
	 * @return
	 */
	public String getTip();

	/**
	 * 是否可以上钻
	 * @return
	 */
	public boolean isCanGoUp();

	/**
	 * 是否可以下钻
	 * @return
	 */
	public boolean isCanGoDown();

	public String getGroupTempInstName();

	public String getLocation();

	/**
	 * 是否不可见？
	 */
	public boolean isInvisible();
}
