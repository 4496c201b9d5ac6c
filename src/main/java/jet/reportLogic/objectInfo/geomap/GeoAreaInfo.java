/*
 * Holds the color-by and label-by settings and a behavior list for a map's areas. The behavior
 * list is one vector owned by this object, and only its contents are ever replaced.
 */
package jet.reportLogic.objectInfo.geomap;

import java.util.List;
import java.util.Vector;

import jet.reportLogic.objectInfo.ObjectPropVFInfo;

public class GeoAreaInfo extends ObjectPropVFInfo
{
	private GeoSettingByInfo colorBy;
	private GeoSettingByInfo labelBy;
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

	public List getBehaviorList()
	{
		return this.behaviorList;
	}

	/**
	 * Copies the given list's contents into the existing vector. The identity check stops clear()
	 * from emptying the list before it is copied when the caller passes back the getter's own
	 * list. Null just empties the list.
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
		return new int[] { 17 };
	}
}
