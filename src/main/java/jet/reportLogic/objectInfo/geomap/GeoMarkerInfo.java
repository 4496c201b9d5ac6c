/*
 * Holds the label, color, size and shape settings and a behavior list for map markers. The color
 * and shape fields are typed as GeoSettingByInfo but are only set through setters taking
 * GeoColorByInfo and GeoMarkerShapeBy, which is what lets their getters cast back.
 */
package jet.reportLogic.objectInfo.geomap;

import java.util.List;
import java.util.Vector;

import jet.reportLogic.objectInfo.ObjectPropVFInfo;

public class GeoMarkerInfo extends ObjectPropVFInfo
{
	private GeoSettingByInfo labelBy;
	private GeoSettingByInfo colorBy;
	private GeoSettingByInfo sizeBy;
	private GeoSettingByInfo shapeBy;
	private Vector behaviorList = new Vector();

	public GeoColorByInfo getColorBy()
	{
		return (GeoColorByInfo) this.colorBy;
	}

	public void setColorBy(GeoColorByInfo geoColorBy)
	{
		this.colorBy = geoColorBy;
	}

	public GeoSettingByInfo getLabelBy()
	{
		return this.labelBy;
	}

	public void setLableBy(GeoSettingByInfo geoBy)
	{
		this.labelBy = geoBy;
	}

	public GeoSettingByInfo getSizeBy()
	{
		return this.sizeBy;
	}

	public void setSizeBy(GeoSettingByInfo geoSizeBy)
	{
		this.sizeBy = geoSizeBy;
	}

	public GeoMarkerShapeBy getShapeBy()
	{
		return (GeoMarkerShapeBy) this.shapeBy;
	}

	public void setShapeBy(GeoMarkerShapeBy geoBy)
	{
		this.shapeBy = geoBy;
	}

	public List getBehaviorList()
	{
		return this.behaviorList;
	}

	/**
	 * The identity check keeps clear() from wiping this object's own vector before it is copied.
	 * Null leaves the list empty.
	 */
	public void setBehaviorList(List behaviorList)
	{
		if (behaviorList == this.behaviorList)
			return;
		this.behaviorList.clear();
		if (behaviorList != null)
			this.behaviorList.addAll(behaviorList);
	}

	public static int[] getSupportEventTypes()
	{
		return new int[]{17};
	}
}
