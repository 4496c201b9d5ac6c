/*
 * A shape-by setting, info type 4, with a string-to-string table of normal values; looking up an
 * unknown key returns null.
 */
package jet.reportLogic.objectInfo.geomap;

import java.util.Hashtable;
import java.util.Map;

public class GeoMarkerShapeBy extends GeoSettingByInfo
{
	private Map normalValues = new Hashtable();

	public GeoMarkerShapeBy()
	{
		super(4);
	}

	public String getNormalValueInUnit(String value)
	{
		return (String) this.normalValues.get(value);
	}

	/**
	 * Hashtable rejects null keys and values with NullPointerException.
	 */
	public void setNormalValue(String key, String value)
	{
		this.normalValues.put(key, value);
	}
}
