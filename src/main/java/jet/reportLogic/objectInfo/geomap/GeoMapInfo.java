/*
 * Stores a geographic map's DisplayAs, MapType and GeographicData as properties in the inherited
 * property store. The data set, normal filter and top group info are kept as plain fields. Numeric
 * properties are written as both an Integer and its string form, and read back by parsing the unit
 * string.
 */
package jet.reportLogic.objectInfo.geomap;

import jet.dataengine.api.expression.IExpression;
import jet.icontrols.PropValueInfo;
import jet.reportLogic.objectInfo.ObjectPropVFInfo;
import jet.reportset.DataSet;

public class GeoMapInfo extends ObjectPropVFInfo
{
	private IExpression normalFilter;
	private DataSet usedDataSet = null;
	private GeoGroupInfo groupInfo;

	/**
	 * Both shorter constructors default the map type to 3.
	 */
	public GeoMapInfo()
	{
		this(3, null);
	}

	public GeoMapInfo(DataSet usedDataSet)
	{
		this(3, usedDataSet);
	}

	public GeoMapInfo(int mapType, DataSet usedDataSet)
	{
		// DisplayAs always starts at 1; only MapType comes from the caller.
		setPropertyValue("DisplayAs", Integer.valueOf(1), String.valueOf(1));
		setPropertyValue("MapType", Integer.valueOf(mapType), String.valueOf(mapType));

		setUsedDataSet(usedDataSet);
	}

	public void setUsedDataSet(DataSet dataset)
	{
		this.usedDataSet = dataset;
	}

	public DataSet getUsedDataSet()
	{
		return this.usedDataSet;
	}

	public IExpression getNormalFilter()
	{
		return this.normalFilter;
	}

	public void setNormalFilter(IExpression filter)
	{
		this.normalFilter = filter;
	}

	public GeoGroupInfo getGroupInfo()
	{
		return this.groupInfo;
	}

	public void setGroupInfo(GeoGroupInfo groupInfo)
	{
		this.groupInfo = groupInfo;
	}

	public int getDisplayAs()
	{
		PropValueInfo value = getPropertyValue("DisplayAs");
		// Integer.parseInt throws NumberFormatException when the unit string is not a whole
		// number.
		return Integer.parseInt(value.toUnitString());
	}

	public void setDisplayAs(int displayAs)
	{
		setPropertyValue("DisplayAs", Integer.valueOf(displayAs), String.valueOf(displayAs));
	}

	public int getMapType()
	{
		PropValueInfo value = getPropertyValue("MapType");
		return Integer.parseInt(value.toUnitString());
	}

	public void setMapType(int mapType)
	{
		setPropertyValue("MapType", Integer.valueOf(mapType), String.valueOf(mapType));
	}

	public String getGeographicData()
	{
		PropValueInfo value = getPropertyValue("GeographicData");
		// An unset GeographicData property reads as an empty string instead of null.
		if (value == null)
			return "";
		return value.toUnitString();
	}

	public void setGeographicData(String filePath)
	{
		setPropertyValue("GeographicData", filePath, filePath);
	}
}
