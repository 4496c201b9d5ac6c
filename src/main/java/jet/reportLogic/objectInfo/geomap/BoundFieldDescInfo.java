/*
 * Wraps one bound field name stored as the BoundFileName property, and renders it in square
 * brackets for the summary string built by GeoSettingByInfo.
 */
package jet.reportLogic.objectInfo.geomap;

import jet.icontrols.PropValueInfo;
import jet.reportLogic.objectInfo.ObjectPropVFInfo;

public class BoundFieldDescInfo extends ObjectPropVFInfo
{
	public BoundFieldDescInfo(String boundFileName)
	{
		setPropertyValue("BoundFileName", boundFileName, boundFileName);
	}

	public String getBoundFieldName()
	{
		String result = null;
		PropValueInfo vi = getPropertyValue("BoundFileName");
		result = vi.toUnitString();
		return result;
	}

	public String toString()
	{
		return "[" + getBoundFieldName() + "]";
	}
}
