/*
 * Represents one group level of a geographic map, keyed by group key and expression, with optional
 * marker and area settings. A link to the next group lets levels form a singly linked chain that
 * ends at a null next group.
 */
package jet.reportLogic.objectInfo.geomap;

import jet.reportLogic.objectInfo.AbstractGroupInfo;

public class GeoGroupInfo extends AbstractGroupInfo
{
	/**
	 * Null marks the last group in the chain.
	 */
	private GeoGroupInfo nextGroupInfo = null;
	private GeoMarkerInfo markerInfo;
	private GeoAreaInfo areaInfo;

	public GeoGroupInfo(String groupKey, String groupExp)
	{
		super(groupKey, groupExp);
	}

	public GeoGroupInfo(String groupKey, String groupExp, GeoMarkerInfo markerInfo, GeoAreaInfo areaInfo)
	{
		super(groupKey, groupExp);

		setMarkerInfo(markerInfo);
		setAreaInfo(areaInfo);
	}

	public GeoGroupInfo getNextGroupInfo()
	{
		return this.nextGroupInfo;
	}

	public void setNextGroupInfo(GeoGroupInfo nextGroupInfo)
	{
		this.nextGroupInfo = nextGroupInfo;
	}

	public GeoMarkerInfo getMarkerInfo()
	{
		return this.markerInfo;
	}

	public void setMarkerInfo(GeoMarkerInfo markerInfo)
	{
		this.markerInfo = markerInfo;
	}

	public GeoAreaInfo getAreaInfo()
	{
		return this.areaInfo;
	}

	public void setAreaInfo(GeoAreaInfo areaInfo)
	{
		this.areaInfo = areaInfo;
	}
}
