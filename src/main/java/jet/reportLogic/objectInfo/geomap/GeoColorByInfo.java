/*
 * A color-by setting, created with info type 3, that also keeps a customized gradient color list.
 */
package jet.reportLogic.objectInfo.geomap;

import java.util.List;
import java.util.Vector;

public class GeoColorByInfo extends GeoSettingByInfo
{
	private List customizedGradientColorList = null;

	public GeoColorByInfo()
	{
		super(3);

		this.customizedGradientColorList = new Vector();
	}

	/**
	 * Adds the three customized gradient keys to the keys the parent treats as skipped.
	 */
	protected boolean isSkipProperty(String key)
	{
		return (key.equals("CusGradientStartColor")) || (key.equals("CusGradientEndColor")) || (key.equals("CusGradientColorList")) || (super.isSkipProperty(key));
	}

	public List getCustomizedGradientColorList()
	{
		return this.customizedGradientColorList;
	}

	/**
	 * Stores a copy of the list, and null yields a new empty vector, so the list held here is
	 * never null after construction.
	 */
	public void setCustomizedGradientColorList(List colorList)
	{
		if (colorList == null)
			this.customizedGradientColorList = new Vector();
		else
			this.customizedGradientColorList = new Vector(colorList);
	}
}
