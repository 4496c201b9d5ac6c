/*
 * Holds the options, as bits in one short, plus a list of excluded object names, that
 * DataContainerInfoFactory fills in and passes to ResourceUtil.parseContainer. Each option has a
 * getter that masks its bit and a setter that ORs the bit in or ANDs it out.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import java.util.List;
import java.util.Vector;

public class DataContainerInfoCondition
{

	public DataContainerInfoCondition()
	{
		flags = 0;
		excludeObjs = new Vector();
		// The value 63 sets bits 1 through 32, so six options start on and only the
		// resource-property (64) and property-set-value (128) options start off.
		flags = 63;
	}

	public boolean isIncludeChildrenDC()
	{
		return (flags & 1) == 1;
	}

	public void setIncludeChildrenDC(boolean value)
	{
		// Clearing ANDs with the bit's complement written as a negative number: -2 is ~1, -3 is
		// ~2, -5 is ~4, and so on in every setter.
		if(value)
			flags |= 1;
		else
			flags &= -2;
	}

	public boolean isOnlyInheritDataDc()
	{
		return (flags & 2) == 2;
	}

	public void setOnlyInheritDataDc(boolean value)
	{
		if(value)
			flags |= 2;
		else
			flags &= -3;
	}

	public boolean isInitializeRsc()
	{
		// True only when template collection (bit 8) is also on, so bit 4 by itself has no effect.
		return isCollectTemplateResource() && (flags & 4) == 4;
	}

	public void setInitializeRsc(boolean value)
	{
		if(value)
			flags |= 4;
		else
			flags &= -5;
	}

	public boolean isInitializeDatasetRsc()
	{
		return (flags & 0x10) == 16;
	}

	public void setInitializeDatasetRsc(boolean value)
	{
		if(value)
			flags |= 0x10;
		else
			flags &= -17;
	}

	public boolean isCollectTemplateResource()
	{
		return (flags & 8) == 8;
	}

	public void setCollectTemplateResource(boolean value)
	{
		if(value)
			flags |= 8;
		else
			flags &= -9;
	}

	public boolean isCollectDataSetResource()
	{
		return (flags & 0x20) == 32;
	}

	public void setCollectDataSetResource(boolean value)
	{
		if(value)
			flags |= 0x20;
		else
			flags &= -33;
	}

	public List getExcludeObjs()
	{
		return excludeObjs;
	}

	public void addExcludeObjs(String obj)
	{
		// Names are compared with equals, so repeated adds keep one copy; getExcludeObjs hands out
		// this same list, and adds made through it skip this check.
		if(!excludeObjs.contains(obj))
			excludeObjs.add(obj);
	}

	public boolean isCollectResourceProperty()
	{
		return (flags & 0x40) == 64;
	}

	public void setCollectResourceProperty(boolean value)
	{
		if(value)
			flags |= 0x40;
		else
			flags &= -65;
	}

	public boolean isCollectPropertySetValue()
	{
		return (flags & 0x80) == 128;
	}

	public void setCollectPropertySetValue(boolean value)
	{
		if(value)
			flags |= 0x80;
		else
			flags &= -129;
	}

	private static final short INCLUDE_CHILDREN_DC = 1;
	private static final short ONLY_INHERIT_DATA_DC = 2;
	private static final short INITIALIZE_RSC = 4;
	private static final short COLLECT_TEMPLATE_RESOURCE = 8;
	private static final short INITIALIZE_DATASET_RSC = 16;
	private static final short COLLECT_DATASET_RESOURCE = 32;
	private static final short COLLECT_RESOURCE_PROPERTY = 64;
	private static final short COLLECT_PROPERTY_SET_VALUE = 128;
	private short flags;
	private List excludeObjs;
}
