/*
 * Serves as the base for the label, size, color and shape settings of map layers. The info type
 * chosen at construction picks the toString prefix. The optional bound field list and member
 * mapping are stored as given, not copied.
 */
package jet.reportLogic.objectInfo.geomap;

import java.util.List;
import java.util.Map;

import jet.reportLogic.objectInfo.ObjectPropVFInfo;

public class GeoSettingByInfo extends ObjectPropVFInfo
{
	public static final int LABELBY_OBJECT = 1;
	public static final int SIZEBY_OBJECT = 2;
	public static final int COLORBY_OBJECT = 3;
	public static final int SHAPEBY_OBJECT = 4;
	private int infoType = -1;

	private List boundFieldDescInfoList = null;

	private Map memberMapping = null;

	public GeoSettingByInfo(int infoType)
	{
		this.infoType = infoType;
	}

	public int getInfoType()
	{
		return this.infoType;
	}

	public void setBoundFieldDescInfoList(List infoList)
	{
		this.boundFieldDescInfoList = infoList;
	}

	public List getBoundFieldDescInfoList()
	{
		return this.boundFieldDescInfoList;
	}

	public void setMemberMapping(Map mapping)
	{
		this.memberMapping = mapping;
	}

	public Map getMemberMapping()
	{
		return this.memberMapping;
	}

	/**
	 * Adds MemberKeys and MemberValues to the keys the parent treats as skipped.
	 */
	protected boolean isSkipProperty(String key)
	{
		return (key.equals("MemberKeys")) || (key.equals("MemberValues")) || (super.isSkipProperty(key));
	}

	public String toString()
	{
		String b = "";
		switch (this.infoType)
		{
		case 1:
			b = "LabelBy:{";
			break;
		case 2:
			b = "SizeBy:{";
			break;
		case 3:
			b = "ColorBy:{";
			break;
		case 4:
			b = "ShapeBy:{";
			break;
		default:
			return "ErrorType";
		}

		// A null field list counts as empty, and every element must be a BoundFieldDescInfo.
		// Example: type 2 with fields rendering as [a] and [b] gives SizeBy:{[a][b]}, while an
		// unknown type such as -1 gives ErrorType.
		int size = this.boundFieldDescInfoList == null ? 0 : this.boundFieldDescInfoList.size();
		for (int i = 0; i < size; i++)
		{
			BoundFieldDescInfo bfdi = (BoundFieldDescInfo) this.boundFieldDescInfoList.get(i);
			b = b + bfdi.toString();
		}
		b = b + "}";

		return b;
	}
}
